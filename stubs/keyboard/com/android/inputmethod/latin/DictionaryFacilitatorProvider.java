// Stand-in for the keyboard engine (LatinIME fork): not the real engine
package com.android.inputmethod.latin;

public final class DictionaryFacilitatorProvider {
    private DictionaryFacilitatorProvider() {
    }

    public static DictionaryFacilitator getDictionaryFacilitator(boolean isNeededForSpellChecking) {
        return new DictionaryFacilitator();
    }
}
