// Stand-in for the keyboard engine (LatinIME fork): not the real engine
package com.android.inputmethod.latin.touchinputconsumer;

import android.view.inputmethod.EditorInfo;

import com.android.inputmethod.keyboard.Keyboard;
import com.android.inputmethod.latin.DictionaryFacilitator;
import com.android.inputmethod.latin.SuggestedWords;
import com.android.inputmethod.latin.common.InputPointers;

import java.util.Locale;

/** Receives gesture events; the stand-in keyboard has no gesture typing, so it ignores them. */
public class GestureConsumer {
    public static final GestureConsumer NULL_GESTURE_CONSUMER = new GestureConsumer();

    public static GestureConsumer newInstance(EditorInfo editorInfo, Object privateCommandPerformer,
                                              Locale locale, Keyboard keyboard) {
        return NULL_GESTURE_CONSUMER;
    }

    public void onGestureStarted(Locale locale, Keyboard keyboard) {
    }

    public void onGestureCanceled() {
    }

    public void onGestureCompleted(InputPointers batchPointers) {
    }

    public void onImeSuggestionsProcessed(SuggestedWords suggestedWords, int composingStart,
                                          int composingLength, DictionaryFacilitator dictionaryFacilitator) {
    }
}
