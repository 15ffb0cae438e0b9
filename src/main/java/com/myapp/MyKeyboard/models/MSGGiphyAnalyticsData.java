/*
 * Wraps the single "url" string of one Giphy analytics entry, which Gson fills through the
 * no-argument constructor.
 */
package com.myapp.MyKeyboard.models;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * GiphyAnalytics model class holding an analytics url
 */

public class MSGGiphyAnalyticsData {
    /**
     * Api url required for giphy analytics
     */
    @SerializedName("url")
    String giphyAnalyticsUrl;

    public MSGGiphyAnalyticsData() {
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof MSGGiphyAnalyticsData)) {
            return false;
        }

        MSGGiphyAnalyticsData msgGiphyData = (MSGGiphyAnalyticsData) obj;
        // Equality compares only the URL strings, so two entries with the same address are equal,
        // and hashCode uses that same single value.
        return getGiphyAnalyticsUrl().equals(msgGiphyData.getGiphyAnalyticsUrl());
    }

    public String getGiphyAnalyticsUrl() {
        return giphyAnalyticsUrl;
    }

    @Override
    public int hashCode() {
        return Objects.hash(getGiphyAnalyticsUrl());
    }
}
