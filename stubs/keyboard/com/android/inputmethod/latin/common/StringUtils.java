// Stand-in for the keyboard engine (LatinIME fork): not the real engine
package com.android.inputmethod.latin.common;

import java.util.Locale;

public final class StringUtils {
    private StringUtils() {
    }

    /** A one-code-point string; values outside the code point range give a single char. */
    public static String newSingleCodePointString(int codePoint) {
        if (Character.charCount(codePoint) == 1) {
            return String.valueOf((char) codePoint);
        }
        return new String(Character.toChars(codePoint));
    }

    /** "hELLO wORLD" gives "Hello world". */
    public static String capitalizeFirstAndDowncaseRest(String s, Locale locale) {
        if (s == null || s.isEmpty()) return s;
        final int cutoff = s.offsetByCodePoints(0, 1);
        return s.substring(0, cutoff).toUpperCase(locale) + s.substring(cutoff).toLowerCase(locale);
    }
}
