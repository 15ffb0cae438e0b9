/*
 * Response model for a paid-suggestions request: the "paid_suggestions" array becomes a list of
 * MSGAdMarketPlacePaidSuggestionModel, and "original_qt" is kept as a string. Both fields are
 * public, so callers can read them directly or through the accessors, and the list is null when
 * the key is absent.
 */
package com.myapp.MyKeyboard.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MSGAdMarketPlaceResponseModel {

    @SerializedName("paid_suggestions")
    public List<MSGAdMarketPlacePaidSuggestionModel> msgAdMarketPlacePaidSuggestionModel;

    @SerializedName("original_qt")
    public String originalQt;

    public List<MSGAdMarketPlacePaidSuggestionModel> getMsgAdMarketPlacePaidSuggestionModel() {
        return msgAdMarketPlacePaidSuggestionModel;
    }

    public String getOriginalQt() {
        return originalQt;
    }

    public void setMsgAdMarketPlacePaidSuggestionModel(List<MSGAdMarketPlacePaidSuggestionModel> msgAdMarketPlacePaidSuggestionModel) {
        this.msgAdMarketPlacePaidSuggestionModel = msgAdMarketPlacePaidSuggestionModel;
    }

    public void setOriginalQt(String originalQt) {
        this.originalQt = originalQt;
    }
}
