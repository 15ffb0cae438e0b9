/*
 * Holds the three Giphy analytics entries that Gson fills from the "onclick", "onload" and
 * "onsent" keys, each an MSGGiphyAnalyticsData wrapping one URL. Only getters are offered, and
 * equality and hashing both use all three entries.
 */
package com.myapp.MyKeyboard.models;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * Giphy API Analytics Model Class
 */

public class MSGGiphyAnalytics {

    /**
     * Getting Giphy Onclick api url
     */
    @SerializedName("onclick")
    MSGGiphyAnalyticsData onClickAnalytics;

    /**
     * Getting Giphy OnLoad Api Url
     */
    @SerializedName("onload")
    MSGGiphyAnalyticsData onLoadAnalytics;

    /**
     * Getting Giphy Onsent Api Url
     */
    @SerializedName("onsent")
    MSGGiphyAnalyticsData onSentAnalytics;


    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof MSGGiphyAnalytics)) {
            return false;
        }
        MSGGiphyAnalytics msgGiphyAnalytics = (MSGGiphyAnalytics) obj;
        // Objects.equals allows null entries, so a response missing "onsent" on both sides still
        // compares equal.
        return Objects.equals(getOnLoadAnalytics(), msgGiphyAnalytics.getOnLoadAnalytics())
                && Objects.equals(getOnClickAnalytics(), msgGiphyAnalytics.getOnClickAnalytics())
                && Objects.equals(getOnSentAnalytics(), msgGiphyAnalytics.getOnSentAnalytics());
    }

    public MSGGiphyAnalyticsData getOnClickAnalytics() {
        return onClickAnalytics;
    }

    public MSGGiphyAnalyticsData getOnLoadAnalytics() {
        return onLoadAnalytics;
    }

    public MSGGiphyAnalyticsData getOnSentAnalytics() {
        return onSentAnalytics;
    }

    @Override
    public int hashCode() {
        // Hashes the same three entries that equals compares, so equal objects share a hash.
        return Objects.hash(getOnLoadAnalytics(), getOnClickAnalytics(), getOnSentAnalytics());
    }
}
