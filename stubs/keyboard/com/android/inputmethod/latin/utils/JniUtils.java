// Stand-in for the keyboard engine (LatinIME fork): not the real engine
package com.android.inputmethod.latin.utils;

/** The stand-in engine is pure Java: there is no native library to load. */
public final class JniUtils {
    private JniUtils() {
    }

    public static void loadNativeLibrary() {
    }
}
