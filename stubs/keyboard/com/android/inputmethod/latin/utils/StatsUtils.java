// Stand-in for the keyboard engine (LatinIME fork): not the real engine
package com.android.inputmethod.latin.utils;

import android.view.inputmethod.InputMethodSubtype;

import com.android.inputmethod.latin.RichInputMethodManager;
import com.android.inputmethod.latin.settings.SettingsValues;

/** Usage statistics hooks; the stand-in collects none. */
public final class StatsUtils {
    private StatsUtils() {
    }

    public static void onCreate(SettingsValues settingsValues, RichInputMethodManager richImm) {
    }

    public static void onCreateInputView() {
    }

    public static void onStartInputView(int inputType, int displayOrientation, boolean restarting) {
    }

    public static void onFinishInputView() {
    }

    public static void onSubtypeChanged(InputMethodSubtype oldSubtype, InputMethodSubtype newSubtype) {
    }
}
