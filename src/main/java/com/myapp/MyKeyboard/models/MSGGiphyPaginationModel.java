package com.myapp.MyKeyboard.models;

import com.google.gson.annotations.SerializedName;

/**
 * Paging block of a GIF response: the total number of results, how many came back and from which
 * offset.
 */
public class MSGGiphyPaginationModel {
    @SerializedName("total_count")
    int totalCount;

    @SerializedName("count")
    int count;

    @SerializedName("offset")
    int offset;

    public int getTotalCount() {
        return totalCount;
    }
}
