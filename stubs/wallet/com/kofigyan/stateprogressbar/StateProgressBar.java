// Stand-in for the kofigyan StateProgressBar: not the real library.
package com.kofigyan.stateprogressbar;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Shows the step names in order on one line.
 */
public class StateProgressBar extends AppCompatTextView {

    public StateProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStateDescriptionData(String[] stateDescriptionData) {
        setText(TextUtils.join("  >  ", stateDescriptionData));
    }
}
