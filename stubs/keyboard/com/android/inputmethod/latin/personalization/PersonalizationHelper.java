// Stand-in for the keyboard engine (LatinIME fork): not the real engine
package com.android.inputmethod.latin.personalization;

import android.content.Context;

/** The stand-in keeps no user history dictionaries on disk, so there is nothing to remove. */
public final class PersonalizationHelper {
    private PersonalizationHelper() {
    }

    public static void removeAllUserHistoryDictionaries(Context context) {
    }
}
