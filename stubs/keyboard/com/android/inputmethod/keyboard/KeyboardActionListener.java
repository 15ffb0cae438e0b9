// Stand-in for the keyboard engine (LatinIME fork): not the real engine
package com.android.inputmethod.keyboard;

import com.android.inputmethod.latin.common.InputPointers;

/** What the key pad reports to the input method service. */
public interface KeyboardActionListener {
    void onPressKey(int primaryCode, int repeatCount, boolean isSinglePointer);

    void onReleaseKey(int primaryCode, boolean withSliding);

    void onCodeInput(int primaryCode, int x, int y, boolean isKeyRepeat);

    void onTextInput(String rawText);

    void onStartBatchInput();

    void onUpdateBatchInput(InputPointers batchPointers);

    void onEndBatchInput(InputPointers batchPointers);

    void onCancelBatchInput();

    void onFinishSlidingInput();

    boolean onCustomRequest(int requestCode);

    void onCancelInput();
}
