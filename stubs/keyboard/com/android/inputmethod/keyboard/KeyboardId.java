// Stand-in for the keyboard engine (LatinIME fork): not the real engine
package com.android.inputmethod.keyboard;

import android.text.InputType;
import android.text.TextUtils;
import android.view.inputmethod.EditorInfo;

/** Which key pad is shown: d_4 is the editor's mode, mElementId the page (letters, symbols...). */
public final class KeyboardId {
    public static final int MODE_TEXT = 0;
    public static final int MODE_URL = 1;
    public static final int MODE_EMAIL = 2;
    public static final int MODE_PHONE = 4;
    public static final int MODE_NUMBER = 5;

    public static final int ELEMENT_ALPHABET = 0;
    public static final int ELEMENT_ALPHABET_MANUAL_SHIFTED = 1;
    public static final int ELEMENT_ALPHABET_AUTOMATIC_SHIFTED = 2;
    public static final int ELEMENT_ALPHABET_SHIFT_LOCKED = 3;
    public static final int ELEMENT_SYMBOLS = 5;
    public static final int ELEMENT_SYMBOLS_SHIFTED = 6;
    public static final int ELEMENT_NUMBER = 9;

    public final int d_4;
    public final int mElementId;

    public KeyboardId(int mode, int elementId) {
        d_4 = mode;
        mElementId = elementId;
    }

    /** The mode for an editor's input type. */
    public static int modeOf(EditorInfo editorInfo) {
        final int inputType = editorInfo == null ? InputType.TYPE_CLASS_TEXT : editorInfo.inputType;
        switch (inputType & InputType.TYPE_MASK_CLASS) {
            case InputType.TYPE_CLASS_NUMBER:
            case InputType.TYPE_CLASS_DATETIME:
                return MODE_NUMBER;
            case InputType.TYPE_CLASS_PHONE:
                return MODE_PHONE;
            default:
                final int variation = inputType & InputType.TYPE_MASK_VARIATION;
                if (variation == InputType.TYPE_TEXT_VARIATION_URI) return MODE_URL;
                if (variation == InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                        || variation == InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS) return MODE_EMAIL;
                return MODE_TEXT;
        }
    }

    /** A letters page (shifted or not). */
    public boolean h() {
        return mElementId < ELEMENT_SYMBOLS;
    }

    /** Whether two editors get the same key pad: same input type, options and private options. */
    public static boolean e(EditorInfo a, EditorInfo b) {
        if (a == null && b == null) return true;
        if (a == null || b == null) return false;
        return a.inputType == b.inputType && a.imeOptions == b.imeOptions
                && TextUtils.equals(a.privateImeOptions, b.privateImeOptions);
    }
}
