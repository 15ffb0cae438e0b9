// Stand-in for the keyboard engine (LatinIME fork): not the real engine
package com.android.inputmethod.latin.utils;

import android.view.inputmethod.InputMethodSubtype;

public final class SubtypeLocaleUtils {
    private SubtypeLocaleUtils() {
    }

    /** The subtype's "CombiningRules" extra value, or null. */
    public static String getCombiningRulesExtraValue(InputMethodSubtype subtype) {
        return subtype == null ? null : subtype.getExtraValueOf("CombiningRules");
    }
}
