/*
 * Process-wide singleton that records whether interaction is active and when it last was, so
 * isRecentlyActive can compare the elapsed time against a timeout in seconds.
 */
package com.myapp.MyKeyboard.utilities;

import com.myapp.state.KeyboardState;

import java.util.concurrent.TimeUnit;

public class InteractionTimer {
    private static InteractionTimer instance;

    private boolean active = false;
    private long lastActiveTime;
    private long timeoutSeconds = 1000L;

    public static InteractionTimer getInstance() {
        if (instance == null) {
            instance = new InteractionTimer();
        }

        return instance;
    }

    public boolean isActive() {
        return this.active;
    }

    public boolean isRecentlyActive() {
        DebugLog.logWithTag("Sam Time", ""+TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis() - lastActiveTime));
        // Elapsed milliseconds are truncated to whole seconds before comparing, so with a
        // 600-second timeout 599.9 s still counts as recent; the result is false whenever active
        // is false.
        return TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis() - this.lastActiveTime) < this.timeoutSeconds && this.active;
    }

    public void setActive(boolean active) {
        // KeyboardState is updated only when the flag actually changes; a repeat call with true
        // just refreshes the timestamp, and one with false does nothing.
        if (this.active != active) {

                this.active = active;
                KeyboardState.getInstance().
                        applyKeyboardEnabled(Boolean.TRUE);
                KeyboardState.getInstance().requestClose();
        }
        if (this.active) {
            this.lastActiveTime = System.currentTimeMillis();
        }
    }

    public void setTimeoutSeconds(long timeoutSeconds) {
        // Timeout is capped at 600 seconds
        if (timeoutSeconds <= 600L) {
            this.timeoutSeconds = timeoutSeconds;
        } else {
            this.timeoutSeconds = 600L;
        }
    }
}
