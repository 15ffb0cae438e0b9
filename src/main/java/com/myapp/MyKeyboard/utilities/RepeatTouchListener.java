/*
 * Turns a press into repeated clicks. On ACTION_DOWN it clicks once with haptic feedback and
 * schedules the repeater after initialDelay. The repeater clicks the pressed view every interval
 * milliseconds until ACTION_UP or ACTION_CANCEL removes it. The main-looper handler and
 * pressedView are shared between onTouch and the repeater.
 */
package com.myapp.MyKeyboard.utilities;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.android.inputmethod.latin.AudioAndHapticFeedbackManager;

public class RepeatTouchListener implements View.OnTouchListener {
    private Handler handler = new Handler(Looper.getMainLooper());

    private final int interval;
    private final View.OnClickListener clickListener;

    private View pressedView;
    private int initialDelay;

    public RepeatTouchListener(int initialDelay, int interval, View.OnClickListener clickListener) {
        if (clickListener == null) throw new IllegalArgumentException("null runnable");
        // Zero is allowed for both delays, and a zero interval makes the repeater repost itself
        // immediately on each run.
        if (initialDelay < 0 || interval < 0) throw new IllegalArgumentException("negative interval");

        this.initialDelay = initialDelay;
        this.interval = interval;
        this.clickListener = clickListener;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Removing pending runs first keeps a second down event from starting a second
                // repeat chain.
                handler.removeCallbacks(repeater);
                handler.postDelayed(repeater, initialDelay);
                pressedView = v;
                v.setPressed(true);
                AudioAndHapticFeedbackManager.getInstance()
                        .performHapticFeedback(v);

                clickListener.onClick(v);
                return true;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                handler.removeCallbacks(repeater);
                pressedView.setPressed(false);
                pressedView = null;
                return true;
        }

        // Other actions, such as moves, are not consumed.
        return false;
    }

    private Runnable repeater = new Runnable() {
        @Override
        public void run() {
            // Reposting before clicking times each interval from the start of the run; with 400
            // and 100, clicks come at 0, 400, 500, 600 ms and so on.
            handler.postDelayed(repeater, interval);
            clickListener.onClick(pressedView);

        }
    };
}
