/*
 * A single no-argument hook that fires when some event occurs.
 */
package com.myapp.callbacks;

public interface EventCallback {
    void onEvent();
}
