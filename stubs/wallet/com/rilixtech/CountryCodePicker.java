// Stand-in for the rilixtech country code picker: not the real library.
package com.rilixtech;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * The calling code is typed in ("+44"); it starts at +1. Only its digits count.
 */
public class CountryCodePicker extends AppCompatEditText {

    private static final String DEFAULT_CODE = "1";

    public CountryCodePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_PHONE);
        setCountryForPhoneCode(Integer.parseInt(DEFAULT_CODE));
    }

    public String getSelectedCountryCode() {
        String digits = String.valueOf(getText()).replaceAll("[^0-9]", "");
        return digits.isEmpty() ? DEFAULT_CODE : digits;
    }

    public String getSelectedCountryCodeWithPlus() {
        return "+" + getSelectedCountryCode();
    }

    public void setCountryForPhoneCode(int phoneCode) {
        setText("+" + phoneCode);
    }
}
