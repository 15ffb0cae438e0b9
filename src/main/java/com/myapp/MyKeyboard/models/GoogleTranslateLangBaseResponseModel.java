/*
 * Top-level model of a supported-languages response: its "data" object is parsed into
 * GetSupportedLanguagesResponseListModel, which in turn holds the "languages" array. The getter
 * and setter read and replace that object directly.
 */
package com.myapp.MyKeyboard.models;

import com.google.gson.annotations.SerializedName;

public class GoogleTranslateLangBaseResponseModel {

    @SerializedName("data")
    private GetSupportedLanguagesResponseListModel getSupportedLanguagesResponseListModel;

    public GetSupportedLanguagesResponseListModel getGetSupportedLanguagesResponseListModel() {
        return getSupportedLanguagesResponseListModel;
    }

    public void setGetSupportedLanguagesResponseListModel(GetSupportedLanguagesResponseListModel getSupportedLanguagesResponseListModel) {
        this.getSupportedLanguagesResponseListModel = getSupportedLanguagesResponseListModel;
    }
}
