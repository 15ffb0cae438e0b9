// Stand-in for the keyboard engine (LatinIME fork): not the real engine
package com.android.inputmethod.latin.suggestions;

import com.android.inputmethod.latin.SuggestedWords;

public interface SuggestionStripViewAccessor {
    void setNeutralSuggestionStrip();

    void showSuggestionStrip(SuggestedWords suggestedWords);
}
