/*
 * Holds the LocationId reply: a location id, how many seconds and meters it stays valid for, and a
 * nested LocationOfInterest with filter, emoji and sticker flags.
 */
package com.myapp.MyKeyboard.models;

import com.google.gson.annotations.SerializedName;

/**
 * Contains details returned by LocationId API call
 */

public class MSGLocationIdModel {

    @SerializedName("location_id")
    public String locationId;

    @SerializedName("valid_for_seconds")
    public int validForSeconds;

    @SerializedName("valid_for_meters")
    public int validForMeters;

    /**
     * It is a static nested class, so Gson can create it without an enclosing instance.
     */
    public static class LocationOfInterest {
        @SerializedName("filter")
        public boolean filter;
        @SerializedName("emoji")
        public boolean emoji;

        @SerializedName("sticker")
        public boolean sticker;
    }

    @SerializedName("location_of_interest")
    public LocationOfInterest locationOfInterest;
}
