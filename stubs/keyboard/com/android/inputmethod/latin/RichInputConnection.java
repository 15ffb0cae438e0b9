// Stand-in for the keyboard engine (LatinIME fork): not the real engine
package com.android.inputmethod.latin;

import android.content.ClipDescription;
import android.inputmethodservice.InputMethodService;
import android.net.Uri;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import androidx.core.view.inputmethod.InputConnectionCompat;
import androidx.core.view.inputmethod.InputContentInfoCompat;

import com.myapp.MyKeyboard.services.MSGKeyboardAppClass;

/**
 * Edits the current editor. The connection is fetched from the service at each use and never
 * kept: the service hands out its own search fields' connections while a search mode is on.
 */
public final class RichInputConnection {
    /** How much text before the cursor counts as what was typed. */
    private static final int LOOKBACK = 1024;

    private final InputMethodService parent;

    public RichInputConnection(InputMethodService parent) {
        this.parent = parent;
    }

    private InputConnection ic() {
        return parent.getCurrentInputConnection();
    }

    public boolean isConnected() {
        return ic() != null;
    }

    public CharSequence getTextBeforeCursor(int n) {
        final InputConnection ic = ic();
        return ic == null ? null : ic.getTextBeforeCursor(n, 0);
    }

    /** The text before the cursor (up to 1024 chars), "" when there is none. */
    public String getSuggestionString() {
        final CharSequence text = getTextBeforeCursor(LOOKBACK);
        return text == null ? "" : text.toString();
    }

    public void commitText(CharSequence text) {
        final InputConnection ic = ic();
        if (ic != null) ic.commitText(text, 1);
    }

    public void commitCompletion(CompletionInfo completionInfo) {
        final InputConnection ic = ic();
        if (ic != null) ic.commitCompletion(completionInfo);
    }

    public void commitTranslationText(String text) {
        commitText(text);
    }

    /** Ends any composing region; the stand-in commits as it types, so the text stays as it is. */
    public void commitTyped() {
        final InputConnection ic = ic();
        if (ic != null) ic.finishComposingText();
    }

    public boolean canDeleteCharacters() {
        final CharSequence before = getTextBeforeCursor(1);
        return !TextUtils.isEmpty(before) || hasSelection();
    }

    private boolean hasSelection() {
        final InputConnection ic = ic();
        return ic != null && !TextUtils.isEmpty(ic.getSelectedText(0));
    }

    /**
     * Deletes the selection, or the one character (a whole surrogate pair) before the cursor. With
     * nothing before the cursor a DEL key event goes to the editor instead.
     */
    public void deleteOneCharacter() {
        final InputConnection ic = ic();
        if (ic == null) return;
        if (hasSelection()) {
            ic.commitText("", 1);
            return;
        }
        final CharSequence before = ic.getTextBeforeCursor(2, 0);
        if (TextUtils.isEmpty(before)) {
            ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
            ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
            return;
        }
        final int length = before.length();
        final boolean surrogatePair = length == 2 && Character.isSurrogatePair(before.charAt(0), before.charAt(1));
        ic.deleteSurroundingText(surrogatePair ? 2 : 1, 0);
    }

    public void deleteTextBeforeCursor(int length) {
        final InputConnection ic = ic();
        if (ic != null && length > 0) ic.deleteSurroundingText(length, 0);
    }

    public void performEditorAction(int actionId) {
        final InputConnection ic = ic();
        if (ic != null) ic.performEditorAction(actionId);
    }

    public int getCursorCapsMode(int inputType) {
        final InputConnection ic = ic();
        return ic == null ? 0 : ic.getCursorCapsMode(inputType);
    }

    /**
     * Sends a file (image, GIF, sticker) to the editor as rich content. The type comes from the
     * content resolver, else from mimeType when that is one. It goes to the app's editor even while
     * the keys go to one of the keyboard's own search fields.
     */
    public boolean commitContent(Uri contentUri, String mimeType, String description) {
        final boolean app = parent instanceof MSGKeyboardAppClass && ((MSGKeyboardAppClass) parent).getEditorInputConnection() != null;
        final InputConnection ic = app ? ((MSGKeyboardAppClass) parent).getEditorInputConnection() : ic();
        final EditorInfo editorInfo = app ? ((MSGKeyboardAppClass) parent).getEditorInfo() : parent.getCurrentInputEditorInfo();
        if (ic == null || editorInfo == null) return false;
        String type = parent.getContentResolver().getType(contentUri);
        if (type == null) type = mimeType != null && mimeType.contains("/") ? mimeType : "image/*";
        final InputContentInfoCompat content = new InputContentInfoCompat(contentUri,
                new ClipDescription(description == null ? "" : description, new String[]{type}), null);
        return InputConnectionCompat.commitContent(ic, editorInfo, content,
                InputConnectionCompat.INPUT_CONTENT_GRANT_READ_URI_PERMISSION, null);
    }

    public boolean resetCachesUponCursorMoveAndReturnSuccess(int newSelStart, int newSelEnd,
                                                             boolean shouldFinishComposition) {
        if (shouldFinishComposition) commitTyped();
        return true;
    }

    public void tryFixLyingCursorPosition() {
    }
}
