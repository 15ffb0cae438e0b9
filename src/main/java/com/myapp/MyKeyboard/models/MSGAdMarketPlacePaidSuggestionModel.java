/*
 * Gson model of one paid suggestion entry: an id, the suggestion text, an image URL, and the URLs
 * for clicks and impressions. The fields are private and reached only through plain getters and
 * setters. The int id is 0 when the key is absent.
 */
package com.myapp.MyKeyboard.models;

import com.google.gson.annotations.SerializedName;

public class MSGAdMarketPlacePaidSuggestionModel {
    @SerializedName("id")
    private int id;

    @SerializedName("image_url")
    private String imageUrl;

    @SerializedName("click_url")
    private String clickUrl;

    /**
     * The JSON key is "term" even though the field is named adText.
     */
    @SerializedName("term")
    private String adText;

    @SerializedName("impression_url")
    private String impressionUrl;

    public String getAdText() {
        return adText;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public int getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getImpressionUrl() {
        return impressionUrl;
    }

    public void setAdText(String adText) {
        this.adText = adText;
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setImpressionUrl(String impressionUrl) {
        this.impressionUrl = impressionUrl;
    }
}
