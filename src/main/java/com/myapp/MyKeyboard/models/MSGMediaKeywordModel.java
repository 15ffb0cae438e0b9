/*
 * Describes one media item for a keyword: id, URL, thumbnail, location name, size, anchor, an
 * aspect-ratio lock and its renditions in MSGMediaOptionsModel. All of these are public fields
 * that Gson fills.
 */
package com.myapp.MyKeyboard.models;

import com.google.gson.annotations.SerializedName;

/**
 * Model for Media Keyword Data
 */

public class MSGMediaKeywordModel {

    @SerializedName("id")
    public String id;

    @SerializedName("url")
    public String url;

    @SerializedName("thumbnail")
    public String thumbnail;

    @SerializedName("location_name")
    public String locationName;

    @SerializedName("media_options")
    public MSGMediaOptionsModel mediaOptions;

    /**
     * This is a primitive boolean, so it is false when the key is absent.
     */
    @SerializedName("lock_aspect_ratio")
    public boolean lockAspectRatio;

    @SerializedName("anchor")
    public String anchor;

    @SerializedName("width")
    public int width;

    @SerializedName("height")
    public int height;
}
