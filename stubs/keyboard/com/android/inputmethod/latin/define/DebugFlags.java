// Stand-in for the keyboard engine (LatinIME fork): not the real engine
package com.android.inputmethod.latin.define;

import android.content.SharedPreferences;

public final class DebugFlags {
    private DebugFlags() {
    }

    public static void init(SharedPreferences prefs) {
    }
}
