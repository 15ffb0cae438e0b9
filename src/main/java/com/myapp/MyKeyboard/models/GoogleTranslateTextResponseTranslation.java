/*
 * Gson fills translatedText from the JSON key of the same name. With no setter, the field stays
 * null when that key is absent.
 */
package com.myapp.MyKeyboard.models;

import com.google.gson.annotations.SerializedName;

/**
 * One translation result.
 */
public class GoogleTranslateTextResponseTranslation {
    @SerializedName("translatedText")
    private String translatedText;

    public String getTranslatedText() {
        return translatedText;
    }
}
