/*
 * Holds the "translations" array found inside a translation response's "data" object, one
 * GoogleTranslateTextResponseTranslation per element. Gson fills the list, and the accessors
 * return and replace that same list.
 */
package com.myapp.MyKeyboard.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class GoogleTranslateTextResponseList {
    @SerializedName("translations")
    private ArrayList<GoogleTranslateTextResponseTranslation> mGoogleTranslateTextResponseTranslations;

    public ArrayList<GoogleTranslateTextResponseTranslation> getGoogleTranslateTextResponseTranslations() {
        return mGoogleTranslateTextResponseTranslations;
    }

    public void setGoogleTranslateTextResponseTranslations(ArrayList<GoogleTranslateTextResponseTranslation> googleTranslateTextResponseTranslations) {
        mGoogleTranslateTextResponseTranslations = googleTranslateTextResponseTranslations;
    }
}
