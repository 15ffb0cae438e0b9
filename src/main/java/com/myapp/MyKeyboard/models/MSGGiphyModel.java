package com.myapp.MyKeyboard.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Giphy Api Model Class
 */

public class MSGGiphyModel {

    /**
     * List of Giphy related data
     */
    @SerializedName("data")
    List<MSGGiphyData> msgGiphyList;

    /**
     * Giphy Api related Meta Data
     */
    @SerializedName("meta")
    MSGGiphyMetaData msgGiphyMetaData;

    /**
     * Giphy Api Pagination Data
     */
    @SerializedName("pagination")
    MSGGiphyPaginationModel msgGiphyPaginationModel;

    public MSGGiphyModel() {
    }

    /**
     * List parsed from "data". It is null when the key is missing, so callers need a null check
     * before iterating.
     */
    public List<MSGGiphyData> getMsgGiphyList() {
        return msgGiphyList;
    }

    public MSGGiphyMetaData getMsgGiphyMetaData() {
        return msgGiphyMetaData;
    }

    /**
     * Paging details from "pagination"; null when the response carries none.
     */
    public MSGGiphyPaginationModel getMsgGiphyPaginationModel() {
        return msgGiphyPaginationModel;
    }

}
