package com.myapp.MyKeyboard.utilities;

import android.text.TextUtils;

import com.myapp.app.AppInitializer;

import java.util.Locale;

/**
 * The keyboard's language: the code of the active input subtype, saved under
 * live_PREF_SAVED_LANGUAGE (KeyboardUtils.getSavedLanguage reads it), else the device's.
 */
public class LocaleUtil {

    /**
     * The device's language code, such as "en".
     */
    public static String getDeviceLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * Saves the language of a tag such as "en-US" or "en_US" as "en". When refresh is set and the
     * language changed, language-bound suggestions are dropped and reloaded on the next input.
     */
    public static void setLanguage(String languageTag, boolean refresh) {
        if (TextUtils.isEmpty(languageTag)) {
            return;
        }
        String language = Locale.forLanguageTag(languageTag.replace('_', '-')).getLanguage();
        if (TextUtils.isEmpty(language)) {
            return;
        }
        String saved = (String) PrefsHelper.getValue("live_PREF_SAVED_LANGUAGE", String.class, AppInitializer.getAppContext());
        PrefsHelper.putValue("live_PREF_SAVED_LANGUAGE", language, AppInitializer.getAppContext());
        if (refresh && !language.equals(saved)) {
            KeywordSuggestionManager.clearCache();
            KeywordSuggestionManager.getInstance().setNewSession(true);
        }
    }
}
