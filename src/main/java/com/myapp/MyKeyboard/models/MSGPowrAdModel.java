/*
 * Holds one Powr ad as Gson reads it: name, version, duration, preview image, description,
 * published date, and the "href" link stored as the video link.
 */
package com.myapp.MyKeyboard.models;

import com.google.gson.annotations.SerializedName;

/**
 * Contains details of a Powr ad
 */

public class MSGPowrAdModel {

    @SerializedName("name")
    public String powrAdName;

    @SerializedName("version")
    public String powrAdVersion;

    /**
     * This is a primitive int, so it is 0 when "duration" is absent.
     */
    @SerializedName("duration")
    public int powrAdDuration;

    @SerializedName("preview")
    public String powrAdPreviewImage;

    @SerializedName("description")
    public String powrAdDescription;

    @SerializedName("published")
    public String powrAdPublishedDate;

    @SerializedName("href")
    public String powrAdVideoLink;

}
