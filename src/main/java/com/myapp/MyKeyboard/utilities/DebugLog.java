package com.myapp.MyKeyboard.utilities;

import android.util.Log;

/**
 * Debug logging through android.util.Log. Messages without a tag go under "DebugLog"; null
 * messages are logged as "null".
 */
public class DebugLog {
    private static final String DEFAULT_TAG = "DebugLog";

    public static void logWithTag(String tag, String message) {
        Log.d(tag == null ? DEFAULT_TAG : tag, String.valueOf(message));
    }

    public static void logMessage(String message) {
        logWithTag(DEFAULT_TAG, message);
    }

    public static void logWarning(String tag, String message) {
        Log.w(tag == null ? DEFAULT_TAG : tag, String.valueOf(message));
    }
}
