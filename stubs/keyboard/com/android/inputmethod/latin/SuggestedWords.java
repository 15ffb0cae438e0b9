// Stand-in for the keyboard engine (LatinIME fork): not the real engine
package com.android.inputmethod.latin;

import android.text.TextUtils;
import android.view.inputmethod.CompletionInfo;

import java.util.ArrayList;

/** The words shown on the suggestion strip, best first. */
public class SuggestedWords {
    public static final int INPUT_STYLE_NONE = 0;
    public static final int INPUT_STYLE_TYPING = 1;

    private static final SuggestedWords EMPTY = new SuggestedWords(
            new ArrayList<SuggestedWordInfo>(0), null, null, false, false, false, INPUT_STYLE_NONE, -1);

    public final int mInputStyle;
    protected final ArrayList<SuggestedWordInfo> mSuggestedWordInfoList;

    /**
     * Only the word list and input style are kept; the typed word, raw suggestions, auto-correct
     * flag, obsolete flag and sequence number are ignored, whereas LatinIME's SuggestedWords keeps
     * them.
     */
    public SuggestedWords(ArrayList<SuggestedWordInfo> suggestedWordInfoList,
                          ArrayList<SuggestedWordInfo> rawSuggestions,
                          SuggestedWordInfo typedWordInfo, boolean typedWordValid,
                          boolean willAutoCorrect, boolean isObsoleteSuggestions,
                          int inputStyle, int sequenceNumber) {
        mSuggestedWordInfoList = suggestedWordInfoList;
        mInputStyle = inputStyle;
    }

    public static SuggestedWords getEmptyInstance() {
        return EMPTY;
    }

    public boolean isEmpty() {
        return mSuggestedWordInfoList.isEmpty();
    }

    public int size() {
        return mSuggestedWordInfoList.size();
    }

    public String getWord(int index) {
        return mSuggestedWordInfoList.get(index).mWord;
    }

    public SuggestedWordInfo getInfo(int index) {
        return mSuggestedWordInfoList.get(index);
    }

    public boolean isPunctuationSuggestions() {
        return false;
    }

    public static ArrayList<SuggestedWordInfo> getFromApplicationSpecifiedCompletions(
            CompletionInfo[] infos) {
        final ArrayList<SuggestedWordInfo> result = new ArrayList<>();
        for (CompletionInfo info : infos) {
            if (info == null || TextUtils.isEmpty(info.getText())) continue;
            result.add(new SuggestedWordInfo(info.getText().toString(), SuggestedWordInfo.KIND_APP_DEFINED, info));
        }
        return result;
    }

    /** A fixed list of punctuation marks, shown on the neutral strip when prediction is off. */
    public static final class PunctuationSuggestions extends SuggestedWords {
        public PunctuationSuggestions(String... marks) {
            super(toInfos(marks), null, null, false, false, false, INPUT_STYLE_NONE, -1);
        }

        private static ArrayList<SuggestedWordInfo> toInfos(String... marks) {
            final ArrayList<SuggestedWordInfo> infos = new ArrayList<>();
            for (String mark : marks) {
                infos.add(new SuggestedWordInfo(mark, SuggestedWordInfo.KIND_PUNCTUATION, null));
            }
            return infos;
        }

        @Override
        public boolean isPunctuationSuggestions() {
            return true;
        }
    }

    public static final class SuggestedWordInfo {
        public static final int KIND_TYPED = 0;
        public static final int KIND_COMPLETION = 1;
        public static final int KIND_PUNCTUATION = 5;
        public static final int KIND_APP_DEFINED = 6;

        public final String mWord;
        public final int mKind;
        public final CompletionInfo mApplicationSpecifiedCompletionInfo;

        public SuggestedWordInfo(String word, int kind, CompletionInfo completionInfo) {
            mWord = word;
            mKind = kind;
            mApplicationSpecifiedCompletionInfo = completionInfo;
        }

        @Override
        public String toString() {
            return mWord;
        }
    }
}
