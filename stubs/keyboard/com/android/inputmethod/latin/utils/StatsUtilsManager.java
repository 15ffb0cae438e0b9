// Stand-in for the keyboard engine (LatinIME fork): not the real engine
package com.android.inputmethod.latin.utils;

import android.content.Context;

import com.android.inputmethod.latin.DictionaryFacilitator;
import com.android.inputmethod.latin.settings.SettingsValues;

/** Usage statistics hooks; the stand-in collects none. */
public class StatsUtilsManager {
    private static final StatsUtilsManager INSTANCE = new StatsUtilsManager();

    public static StatsUtilsManager getInstance() {
        return INSTANCE;
    }

    public void onCreate(Context context, DictionaryFacilitator dictionaryFacilitator) {
    }

    public void onLoadSettings(Context context, SettingsValues settingsValues) {
    }

    public void onStartInputView() {
    }

    public void onFinishInputView() {
    }

    public void onDestroy(Context context) {
    }
}
