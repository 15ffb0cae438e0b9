// Stand-in for the keyboard engine (LatinIME fork): not the real engine
package com.android.inputmethod.latin;

import android.text.TextUtils;
import android.view.inputmethod.InputMethodSubtype;

import java.util.Locale;

/** An InputMethodSubtype (possibly null) with its locale. */
public final class RichInputMethodSubtype {
    private final InputMethodSubtype subtype;

    public RichInputMethodSubtype(InputMethodSubtype subtype) {
        this.subtype = subtype;
    }

    public InputMethodSubtype getRawSubtype() {
        return subtype;
    }

    public Locale getLocale() {
        if (subtype == null) return Locale.getDefault();
        final String tag = !TextUtils.isEmpty(subtype.getLanguageTag())
                ? subtype.getLanguageTag() : subtype.getLocale().replace('_', '-');
        return TextUtils.isEmpty(tag) ? Locale.getDefault() : Locale.forLanguageTag(tag);
    }
}
