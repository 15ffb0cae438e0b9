// Stand-in for the keyboard engine (LatinIME fork): not the real engine
package com.android.inputmethod.latin;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/** Builds the strip's words: the typed word first, then its completions from the user history. */
public final class Suggest {
    public static final int MAX_COMPLETIONS = 2;

    public interface OnGetSuggestedWordsCallback {
        void onGetSuggestedWords(SuggestedWords suggestedWords);
    }

    private final DictionaryFacilitator dictionaryFacilitator;

    public Suggest(DictionaryFacilitator dictionaryFacilitator) {
        this.dictionaryFacilitator = dictionaryFacilitator;
    }

    /**
     * The threshold is dropped in this stub, which never auto-corrects. AOSP Suggest keeps it to
     * decide whether the top suggestion auto-corrects.
     */
    public void setAutoCorrectionThreshold(float threshold) {
    }

    public void setPlausibilityThreshold(float threshold) {
    }

    public SuggestedWords getSuggestedWords(String typedWord, int inputStyle, int sequenceNumber) {
        if (typedWord == null || typedWord.isEmpty()) {
            return SuggestedWords.getEmptyInstance();
        }
        final ArrayList<SuggestedWords.SuggestedWordInfo> infos = new ArrayList<>();
        final SuggestedWords.SuggestedWordInfo typed = new SuggestedWords.SuggestedWordInfo(
                typedWord, SuggestedWords.SuggestedWordInfo.KIND_TYPED, null);
        infos.add(typed);
        final Set<String> shown = new HashSet<>();
        shown.add(typedWord);
        for (String completion : dictionaryFacilitator.getCompletions(typedWord, Integer.MAX_VALUE)) {
            if (infos.size() > MAX_COMPLETIONS) break;
            final String word = matchCase(typedWord, completion);
            if (shown.add(word)) {
                infos.add(new SuggestedWords.SuggestedWordInfo(
                        word, SuggestedWords.SuggestedWordInfo.KIND_COMPLETION, null));
            }
        }
        return new SuggestedWords(infos, null, typed, false, false, false, inputStyle, sequenceNumber);
    }

    /** "Hel" + "hello" gives "Hello": the typed part keeps the case the user typed. */
    private static String matchCase(String typed, String word) {
        return typed + word.substring(typed.length());
    }
}
