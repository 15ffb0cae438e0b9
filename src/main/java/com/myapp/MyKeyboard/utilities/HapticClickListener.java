/*
 * Plays haptic feedback on the clicked view first, then passes the click to an optional callback;
 * with a null callback only the haptic runs.
 */
package com.myapp.MyKeyboard.utilities;

import android.view.View;

import com.android.inputmethod.latin.AudioAndHapticFeedbackManager;

public class HapticClickListener implements View.OnClickListener {

    private ClickCallback callback;

    public HapticClickListener(ClickCallback callback){
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        AudioAndHapticFeedbackManager.getInstance().performHapticFeedback(v);
        if (callback != null) callback.onClicked(v);
    }

    public interface ClickCallback {
        void onClicked(View v);
    }
}
