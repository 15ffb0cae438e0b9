/*
 * Three no-argument hooks that signal start, stop and reset.
 */
package com.myapp.callbacks;

public interface StateCallback {

    void onStart();

    void onStop();

    void onReset();
}
