// Stand-in for the keyboard engine (LatinIME fork): not the real engine
package com.android.inputmethod.latin.settings;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.inputmethod.EditorInfo;

import com.android.inputmethod.latin.InputAttributes;

import java.util.Locale;

/** The keyboard's settings, with the usual defaults (there is no settings screen). */
public class SettingsValues {
    public final Locale mLocale;
    public final int mDisplayOrientation;
    public final boolean mHasHardwareKeyboard;
    public final InputAttributes mInputAttributes;
    public final SpacingAndPunctuations mSpacingAndPunctuations = new SpacingAndPunctuations();

    /**
     * Fixed values: LatinIME reads these from the user's preferences and resources, so no setting
     * can change here.
     */
    public final boolean mIncludesOtherImesInLanguageSwitchList = false;
    public final boolean mUsePersonalizedDicts = true;
    public final boolean mUseContactsDict = false;
    public final String mAccount = null;
    public final boolean mAutoCorrectionEnabledPerUserSettings = false;
    public final float mAutoCorrectionThreshold = 0.185f;
    public final float mPlausibilityThreshold = 0.065f;
    public final boolean mKeyPreviewPopupOn = true;
    public final int mKeyPreviewPopupDismissDelay = 70;
    public final boolean mSlidingKeyInputPreviewEnabled = true;
    public final boolean mGestureInputEnabled = false;
    public final boolean mGestureTrailEnabled = false;
    public final boolean mGestureFloatingPreviewTextEnabled = false;
    public final boolean mBigramPredictionEnabled = true;
    public final boolean mShowsVoiceInputKey = false;
    public final boolean mSoundOn = false;
    public final boolean mVibrateOn = true;
    public final boolean mAutoCap = true;
    private final boolean mSuggestionsEnabledPerUserSettings = true;

    public SettingsValues(Resources res, Locale locale, InputAttributes inputAttributes) {
        mLocale = locale;
        mInputAttributes = inputAttributes;
        // A null Resources is accepted here and gives portrait with no hardware keyboard; LatinIME
        // builds its SettingsValues from preferences and resources.
        final Configuration conf = res != null ? res.getConfiguration() : null;
        mDisplayOrientation = conf != null ? conf.orientation : Configuration.ORIENTATION_PORTRAIT;
        mHasHardwareKeyboard = conf != null && Settings.readHasHardwareKeyboard(conf);
    }

    public boolean isSuggestionsEnabledPerUserSettings() {
        return mSuggestionsEnabledPerUserSettings;
    }

    public boolean isApplicationSpecifiedCompletionsOn() {
        return mInputAttributes.mApplicationSpecifiedCompletionOn;
    }

    public boolean needsToLookupSuggestions() {
        return mInputAttributes.mShouldShowSuggestions && isSuggestionsEnabledPerUserSettings();
    }

    public boolean isSameInputType(EditorInfo editorInfo) {
        return mInputAttributes.isSameInputType(editorInfo);
    }

    public boolean hasSameOrientation(Configuration configuration) {
        return mDisplayOrientation == configuration.orientation;
    }

    public String dump() {
        return "SettingsValues: locale=" + mLocale + " orientation=" + mDisplayOrientation
                + " hardwareKeyboard=" + mHasHardwareKeyboard + " " + mInputAttributes;
    }
}
