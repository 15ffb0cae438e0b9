package com.myapp.MyKeyboard.models;

import com.google.gson.annotations.SerializedName;

/**
 * Paging block of a GIF response: the total number of results.
 */
public class MSGGiphyPaginationModel {
    @SerializedName("total_count")
    int totalCount;

    public int getTotalCount() {
        return totalCount;
    }
}
