// Stand-in for the keyboard engine (LatinIME fork): not the real engine
package com.android.inputmethod.latin.inputlogic;

import android.text.InputType;
import android.view.inputmethod.EditorInfo;

import com.android.inputmethod.keyboard.Keyboard;
import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.android.inputmethod.latin.DictionaryFacilitator;
import com.android.inputmethod.latin.RichInputConnection;
import com.android.inputmethod.latin.Suggest;
import com.android.inputmethod.latin.SuggestedWords;
import com.android.inputmethod.latin.common.InputPointers;
import com.android.inputmethod.latin.settings.SettingsValues;
import com.android.inputmethod.latin.suggestions.SuggestionStripViewAccessor;
import com.myapp.MyKeyboard.services.MSGKeyboardAppClass;

import d.a.a.c.d_2;
import d.a.a.c.e_2;

/**
 * Applies input events to the editor: characters are committed at once, delete (-5) removes
 * one, Enter runs the editor's action (or types a new line), a picked suggestion replaces the
 * word before the cursor. The strip's words come from that word (see Suggest).
 */
public final class InputLogic {
    private static final int CODE_DELETE = -5;
    private static final int IME_ACTION_CUSTOM_LABEL = EditorInfo.IME_MASK_ACTION + 1;
    private static final int MAX_WORD_LENGTH = 48;

    private final MSGKeyboardAppClass service;
    private final DictionaryFacilitator dictionaryFacilitator;
    public final RichInputConnection mConnection;
    public final Suggest mSuggest;
    private SuggestedWords suggestedWords = SuggestedWords.getEmptyInstance();
    private int sequenceNumber;

    public InputLogic(MSGKeyboardAppClass service, SuggestionStripViewAccessor suggestionStripViewAccessor,
                      DictionaryFacilitator dictionaryFacilitator) {
        this.service = service;
        this.dictionaryFacilitator = dictionaryFacilitator;
        mConnection = new RichInputConnection(service);
        mSuggest = new Suggest(dictionaryFacilitator);
    }

    public void startInput(String combiningSpec, SettingsValues settingsValues) {
        resetWordComposer();
    }

    public void finishInput() {
        resetWordComposer();
    }

    /**
     * Unlike LatinIME, no word is composed and nothing is auto-corrected: each character is
     * committed at once, and the shift mode, script id and handler arguments go unused.
     */
    public e_2 onCodeInput(SettingsValues settingsValues, d_2 event, int keyboardShiftMode,
                           int currentKeyboardScriptId, MSGKeyboardAppClass.InputHandler handler) {
        final e_2 inputTransaction = new e_2(event);
        if (event.d == CODE_DELETE) {
            mConnection.deleteOneCharacter();
            contentsChanged(inputTransaction, e_2.SHIFT_UPDATE_LATER);
        } else if (event.b == '\n') {
            learnWordBeforeCursor(settingsValues);
            performEnter();
            contentsChanged(inputTransaction, e_2.SHIFT_UPDATE_NOW);
        } else if (event.b > 0) {
            if (settingsValues.mSpacingAndPunctuations.isWordSeparator(event.b)) {
                learnWordBeforeCursor(settingsValues);
            }
            mConnection.commitText(new String(Character.toChars(event.b)));
            contentsChanged(inputTransaction, e_2.SHIFT_UPDATE_NOW);
        }
        // Other key codes (shift, symbols, emoji, voice...) change no text: the switcher and the
        // service handle them.
        return inputTransaction;
    }

    public e_2 onTextInput(SettingsValues settingsValues, d_2 event, int keyboardShiftMode,
                           MSGKeyboardAppClass.InputHandler handler) {
        final e_2 inputTransaction = new e_2(event);
        if (event.c != null && event.c.length() > 0) {
            mConnection.commitText(event.c);
            contentsChanged(inputTransaction, e_2.SHIFT_UPDATE_NOW);
        }
        return inputTransaction;
    }

    /** Replaces the word before the cursor with the picked one and a space. */
    public e_2 onPickSuggestionManually(SettingsValues settingsValues, SuggestedWords.SuggestedWordInfo info,
                                        int keyboardShiftMode, int currentKeyboardScriptId,
                                        MSGKeyboardAppClass.InputHandler handler) {
        final e_2 inputTransaction = new e_2(d_2.i(info));
        if (info.mKind == SuggestedWords.SuggestedWordInfo.KIND_APP_DEFINED) {
            mConnection.commitCompletion(info.mApplicationSpecifiedCompletionInfo);
        } else if (info.mKind == SuggestedWords.SuggestedWordInfo.KIND_PUNCTUATION) {
            mConnection.commitText(info.mWord);
        } else {
            mConnection.deleteTextBeforeCursor(getWordBeforeCursor().length());
            mConnection.commitText(info.mWord + " ");
            if (shouldLearn(settingsValues)) dictionaryFacilitator.addToUserHistory(info.mWord);
        }
        contentsChanged(inputTransaction, e_2.SHIFT_UPDATE_NOW);
        return inputTransaction;
    }

    private static void contentsChanged(e_2 inputTransaction, int shiftUpdate) {
        inputTransaction.f();
        inputTransaction.h();
        inputTransaction.d(shiftUpdate);
    }

    /** Runs the editor's action (Go, Search, Send...), or types a new line when it has none. */
    private void performEnter() {
        final EditorInfo editorInfo = service.getCurrentInputEditorInfo();
        final int actionId = getImeOptionsActionId(editorInfo);
        if (actionId == IME_ACTION_CUSTOM_LABEL) {
            mConnection.performEditorAction(editorInfo.actionId);
        } else if (actionId != EditorInfo.IME_ACTION_NONE && actionId != EditorInfo.IME_ACTION_UNSPECIFIED) {
            mConnection.performEditorAction(actionId);
        } else {
            mConnection.commitText("\n");
        }
    }

    private static int getImeOptionsActionId(EditorInfo editorInfo) {
        if (editorInfo == null || (editorInfo.imeOptions & EditorInfo.IME_FLAG_NO_ENTER_ACTION) != 0) {
            return EditorInfo.IME_ACTION_NONE;
        }
        if (editorInfo.actionLabel != null) return IME_ACTION_CUSTOM_LABEL;
        return editorInfo.imeOptions & EditorInfo.IME_MASK_ACTION;
    }

    private static boolean shouldLearn(SettingsValues settingsValues) {
        return settingsValues.mUsePersonalizedDicts && !settingsValues.mInputAttributes.mIsPasswordField;
    }

    private void learnWordBeforeCursor(SettingsValues settingsValues) {
        if (shouldLearn(settingsValues)) {
            dictionaryFacilitator.addToUserHistory(getWordBeforeCursor());
        }
    }

    /** The letters, digits, apostrophes and hyphens just before the cursor ("" after a space). */
    String getWordBeforeCursor() {
        final CharSequence before = mConnection.getTextBeforeCursor(MAX_WORD_LENGTH);
        if (before == null) return "";
        int start = before.length();
        while (start > 0) {
            final int cp = Character.codePointBefore(before, start);
            if (!Character.isLetterOrDigit(cp) && cp != '\'' && cp != '-') break;
            start -= Character.charCount(cp);
        }
        return before.subSequence(start, before.length()).toString();
    }

    /** Builds the strip's words from the word before the cursor and posts them to the strip. */
    public void performUpdateSuggestionStripSync(SettingsValues settingsValues, int inputStyle) {
        service.inputHandler.postShowSuggestions(buildSuggestedWords(settingsValues, inputStyle), false);
    }

    private SuggestedWords buildSuggestedWords(SettingsValues settingsValues, int inputStyle) {
        if (!settingsValues.needsToLookupSuggestions()) return SuggestedWords.getEmptyInstance();
        return mSuggest.getSuggestedWords(getWordBeforeCursor(), inputStyle, ++sequenceNumber);
    }

    public void getSuggestedWords(SettingsValues settingsValues, Keyboard keyboard, int keyboardShiftMode,
                                  int inputStyle, int sequenceNumber, Suggest.OnGetSuggestedWordsCallback callback) {
        callback.onGetSuggestedWords(buildSuggestedWords(settingsValues, inputStyle));
    }

    /** Shows the words for the word the cursor now touches, if any. */
    public void restartSuggestionsOnWordTouchedByCursor(SettingsValues settingsValues,
                                                        boolean forStartInput, int currentKeyboardScriptId) {
        if (!getWordBeforeCursor().isEmpty()) {
            performUpdateSuggestionStripSync(settingsValues, SuggestedWords.INPUT_STYLE_TYPING);
        }
    }

    /** Non-zero (the TextUtils caps mode) when the next letter should be capitalized. */
    public int getCurrentAutoCapsState(SettingsValues settingsValues) {
        if (!settingsValues.mAutoCap) return 0;
        final EditorInfo editorInfo = service.getCurrentInputEditorInfo();
        if (editorInfo == null || (editorInfo.inputType & InputType.TYPE_MASK_CLASS) != InputType.TYPE_CLASS_TEXT) {
            return 0;
        }
        return mConnection.getCursorCapsMode(editorInfo.inputType);
    }

    public int getCurrentRecapitalizeState() {
        return -1;
    }

    /** True when the selection moved, so the shift state is looked at again. */
    public boolean onUpdateSelection(int oldSelStart, int oldSelEnd, int newSelStart, int newSelEnd,
                                     SettingsValues settingsValues) {
        // LatinIME also reworks its composing word here; this stub only reports whether either end
        // of the selection moved.
        return oldSelStart != newSelStart || oldSelEnd != newSelEnd;
    }

    public void setSuggestedWords(SuggestedWords suggestedWords) {
        this.suggestedWords = suggestedWords;
    }

    /**
     * Only the cached strip words are dropped; there is no word composer to reset, unlike
     * LatinIME.
     */
    public void resetWordComposer() {
        suggestedWords = SuggestedWords.getEmptyInstance();
    }

    public boolean retryResetCachesAndReturnSuccess(boolean tryResumeSuggestions, int remainingTries,
                                                    MSGKeyboardAppClass.InputHandler handler) {
        // One attempt only: the tries and handler are ignored, while LatinIME posts a retry
        // through its handler when the reset fails.
        return mConnection.resetCachesUponCursorMoveAndReturnSuccess(-1, -1, false);
    }

    public void onUpdateTailBatchInputCompleted(SettingsValues settingsValues, SuggestedWords suggestedWords,
                                                KeyboardSwitcher keyboardSwitcher) {
    }

    public void onOrientationChange(SettingsValues settingsValues) {
    }

    /**
     * Empty here, while LatinIME finishes and restarts input when the subtype changes.
     */
    public void onSubtypeChanged(String combiningSpec, SettingsValues settingsValues) {
    }

    /** There is no private command performer for gestures. */
    public Object getPrivateCommandPerformer() {
        return null;
    }

    /**
     * Gesture batch input is ignored in these empty bodies, whereas LatinIME builds gesture
     * suggestions from them.
     */
    public void onStartBatchInput(SettingsValues settingsValues, KeyboardSwitcher keyboardSwitcher,
                                  MSGKeyboardAppClass.InputHandler handler) {
    }

    public void onUpdateBatchInput(InputPointers batchPointers) {
    }

    public void onEndBatchInput(InputPointers batchPointers) {
    }

    public void onCancelBatchInput(MSGKeyboardAppClass.InputHandler handler) {
    }

    /** Nothing is composed: text is committed as it is typed. */
    public int getComposingStart() {
        return -1;
    }

    public int getComposingLength() {
        return 0;
    }
}
