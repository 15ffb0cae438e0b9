/*
 * Holds the "meta" block of a Giphy response, with its status code, message and response id, all
 * set by Gson and read through getters.
 */
package com.myapp.MyKeyboard.models;

import com.google.gson.annotations.SerializedName;

/**
 * model class for meta data of giphy categories
 */

public class MSGGiphyMetaData {
    /**
     * This is a primitive int, so it stays 0 when "status" is absent.
     */
    @SerializedName("status")
    int giphyApiStatus;

    @SerializedName("msg")
    String giphyApiMessage;

    @SerializedName("response_id")
    String giphyResponseId;

    public MSGGiphyMetaData() {
    }

    public String getGiphyApiMessage() {
        return giphyApiMessage;
    }

    public int getGiphyApiStatus() {
        return giphyApiStatus;
    }

    public String getGiphyResponseId() {
        return giphyResponseId;
    }

}
