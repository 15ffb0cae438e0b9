/*
 * Top-level model of a translation response: its "data" object is parsed into a
 * GoogleTranslateTextResponseList, whose "translations" array holds the translated results.
 */
package com.myapp.MyKeyboard.models;

import com.google.gson.annotations.SerializedName;

public class GoogleTranslateBaseResponseModel {
    @SerializedName("data")
    private GoogleTranslateTextResponseList mGoogleTranslateTextResponseList;

    public GoogleTranslateTextResponseList getGoogleTranslateTextResponseList() {
        return mGoogleTranslateTextResponseList;
    }

    public void setGoogleTranslateTextResponseList(GoogleTranslateTextResponseList googleTranslateTextResponseList) {
        mGoogleTranslateTextResponseList = googleTranslateTextResponseList;
    }
}
