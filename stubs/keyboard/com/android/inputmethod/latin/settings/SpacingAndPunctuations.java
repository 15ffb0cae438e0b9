// Stand-in for the keyboard engine (LatinIME fork): not the real engine
package com.android.inputmethod.latin.settings;

import com.android.inputmethod.latin.SuggestedWords;

/** The punctuation list shown on the neutral strip when next-word prediction is off. */
public final class SpacingAndPunctuations {
    public final SuggestedWords mSuggestPuncList = new SuggestedWords.PunctuationSuggestions(
            "!", "?", ",", ":", ";", "\"", "(", ")", "'", "-", "/", "@", "_");

    /** Characters after which the word before them is finished. */
    public boolean isWordSeparator(int codePoint) {
        return !Character.isLetterOrDigit(codePoint) && codePoint != '\'' && codePoint != '-';
    }
}
