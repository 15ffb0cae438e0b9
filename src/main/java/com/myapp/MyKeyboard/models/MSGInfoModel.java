package com.myapp.MyKeyboard.models;

import com.google.gson.annotations.SerializedName;

/**
 * Model Class for "info" object of IAU API response.
 */
public class MSGInfoModel {

    /**
     * Interactive units last modified time
     */
    @SerializedName("last_modified")
    public String lastModified;

    /**
     * Cache expiry time in second
     */
    @SerializedName("valid_for_seconds")
    public int validForSeconds;

    /**
     * Held as a String, unlike validForSeconds, so a numeric value needs parsing before use.
     */
    @SerializedName("cache_delay")
    public String cacheDelay;

}
