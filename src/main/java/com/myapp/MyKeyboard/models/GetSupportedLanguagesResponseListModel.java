/*
 * Gson model for the object holding the "languages" array of a supported-languages response; each
 * element becomes a GetSupportedLanguagesResponseLanguageModel. The getter returns the stored list
 * itself, so changes to that list affect this model.
 */
package com.myapp.MyKeyboard.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class GetSupportedLanguagesResponseListModel {
    @SerializedName("languages")
    ArrayList<GetSupportedLanguagesResponseLanguageModel> getSupportedLanguagesResponseLanguageModels;

    public ArrayList<GetSupportedLanguagesResponseLanguageModel> getGetSupportedLanguagesResponseLanguageModels() {
        return getSupportedLanguagesResponseLanguageModels;
    }

    public void setGetSupportedLanguagesResponseLanguageModels(ArrayList<GetSupportedLanguagesResponseLanguageModel> getSupportedLanguagesResponseLanguageModels) {
        this.getSupportedLanguagesResponseLanguageModels = getSupportedLanguagesResponseLanguageModels;
    }
}
