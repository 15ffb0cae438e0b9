/*
 * Long-click listener that plays haptic feedback on the view first, then returns whatever the
 * subclass's onLongPressed returns as the result of onLongClick.
 */
package com.myapp.MyKeyboard.utilities;

import android.view.View;

import com.android.inputmethod.latin.AudioAndHapticFeedbackManager;

public abstract class HapticLongClickListener implements View.OnLongClickListener {
    public abstract boolean onLongPressed(View v);

    @Override
    public boolean onLongClick(View v) {
        AudioAndHapticFeedbackManager.getInstance().performHapticFeedback(v);
        return onLongPressed(v);
    }

}
