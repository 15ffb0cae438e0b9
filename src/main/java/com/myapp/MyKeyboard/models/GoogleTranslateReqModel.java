/*
 * Request parameters for a text translation, serialized under the short keys "key", "source",
 * "target" and "q". The constructor takes the text first, then the source and target languages,
 * and fills in the key itself.
 */
package com.myapp.MyKeyboard.models;

import com.google.gson.annotations.SerializedName;

public class GoogleTranslateReqModel {
    @SerializedName("key")
    private String apiKey;

    @SerializedName("source")
    private String srcLanguage;

    @SerializedName("target")
    private String destLanguage;

    @SerializedName("q")
    private String textToTranslate;

    public GoogleTranslateReqModel(String textToTranslate, String srcLanguage, String destLanguage) {
        this.textToTranslate = textToTranslate;
        this.srcLanguage = srcLanguage;
        this.destLanguage = destLanguage;
        // The key is always set to this fixed value here, so a different key must be supplied
        // through setApiKey before the request is sent.
        this.apiKey = "YOUR_GOOGLE_API_KEY";
    }

    public String getApiKey() {
        return apiKey;
    }

    public String getDestLanguage() {
        return destLanguage;
    }

    public String getSrcLanguage() {
        return srcLanguage;
    }

    public String getTextToTranslate() {
        return textToTranslate;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public void setDestLanguage(String destLanguage) {
        this.destLanguage = destLanguage;
    }

    public void setSrcLanguage(String srcLanguage) {
        this.srcLanguage = srcLanguage;
    }

    public void setTextToTranslate(String textToTranslate) {
        this.textToTranslate = textToTranslate;
    }
}
