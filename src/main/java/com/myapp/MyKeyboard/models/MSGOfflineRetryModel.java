package com.myapp.MyKeyboard.models;

import com.google.gson.annotations.SerializedName;

/**
 * Wraps the single "offline_retry" value. A response without that key yields 0.
 */
public class MSGOfflineRetryModel {

    // Get offline_retry value from response
    @SerializedName("offline_retry")
    public int offlineRetry;
}
