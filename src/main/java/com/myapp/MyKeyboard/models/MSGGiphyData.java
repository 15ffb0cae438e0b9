/*
 * Describes one Giphy result as Gson reads it. It holds the "type" and "url" strings, the image
 * renditions under "images" and the analytics URLs under "analytics". Only getters are public, so
 * the values come from deserialization.
 */
package com.myapp.MyKeyboard.models;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * Model Class for Giphy Data
 */

public class MSGGiphyData {

    /**
     * Giphy List data Type
     */
    @SerializedName("type")
    String giphyType;

    /**
     * Giphy List data Url
     */
    @SerializedName("url")
    String giphyUrl;

    /**
     * Giphy Image Model Data
     */
    @SerializedName("images")
    MSGGiphyImage giphyImageData;

    /**
     * Giphy Api Analytics Model data
     */
    @SerializedName("analytics")
    MSGGiphyAnalytics msgGiphyAnalytics;

    public MSGGiphyData() {
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof MSGGiphyData)) {
            return false;
        }

        MSGGiphyData msgGiphyData = (MSGGiphyData) obj;
        // Identity rests on the type and URL alone. The image and analytics objects are ignored,
        // so two results with the same type and URL are equal even if their renditions differ.
        return getGiphyType().equals(msgGiphyData.getGiphyType())
                && getGiphyUrl().equals(msgGiphyData.getGiphyUrl());
    }

    public MSGGiphyImage getGiphyImageData() {
        return giphyImageData;
    }

    public String getGiphyType() {
        return giphyType;
    }

    public String getGiphyUrl() {
        return giphyUrl;
    }

    public MSGGiphyAnalytics getMsgGiphyAnalytics() {
        return msgGiphyAnalytics;
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares.
        return Objects.hash(getGiphyType(), getGiphyUrl());
    }
}
