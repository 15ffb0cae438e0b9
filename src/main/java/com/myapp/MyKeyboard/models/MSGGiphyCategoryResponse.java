/*
 * Maps a Giphy categories response. Gson puts the "data" array into a list of
 * MSGGiphyCategoryModel and the "meta" object into MSGGiphyMetaData, and the setters let code
 * build a response by hand.
 */
package com.myapp.MyKeyboard.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * model class for giphy categories api response
 */

public class MSGGiphyCategoryResponse {

    /**
     * No default list is assigned, so this stays null when "data" is absent.
     */
    @SerializedName("data")
    List<MSGGiphyCategoryModel> giphyCategoryList;

    @SerializedName("meta")
    MSGGiphyMetaData metaData;

    public MSGGiphyCategoryResponse() {
    }

    public List<MSGGiphyCategoryModel> getGiphyCategoryList() {
        return giphyCategoryList;
    }

    public MSGGiphyMetaData getMetaData() {
        return metaData;
    }

    public void setGiphyCategoryList(List<MSGGiphyCategoryModel> giphyCategoryList) {
        this.giphyCategoryList = giphyCategoryList;
    }

    public void setMetaData(MSGGiphyMetaData metaData) {
        this.metaData = metaData;
    }

}
