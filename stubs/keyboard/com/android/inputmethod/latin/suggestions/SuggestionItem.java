// Stand-in for the keyboard engine (LatinIME fork): not the real engine
package com.android.inputmethod.latin.suggestions;

import android.widget.inline.InlineContentView;

/** One inflated autofill chip and whether it is pinned to the strip's end. */
public final class SuggestionItem {
    public final InlineContentView mView;
    public final boolean mIsPinned;

    public SuggestionItem(InlineContentView view, boolean isPinned) {
        mView = view;
        mIsPinned = isPinned;
    }
}
