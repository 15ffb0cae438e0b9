/*
 * EditText that, when inflated from XML, gets its font from Util.setTypeface using its typeface
 * attribute; built from code alone it has no attributes and keeps the default font.
 */
package com.cylenex.cylenex.typeface;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

@SuppressLint("AppCompatCustomView")
public class AnyEditTextView extends EditText {

	public AnyEditTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		Util.setTypeface(attrs, this);
	}

	public AnyEditTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		Util.setTypeface(attrs, this);
	}
	public AnyEditTextView(Context context) {
		super(context);
	}

}
