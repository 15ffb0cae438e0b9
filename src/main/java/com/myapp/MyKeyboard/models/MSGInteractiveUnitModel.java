/*
 * Carries one interactive unit as parsed by Gson: its id, type string, tracking flags, title,
 * media and deep-link URLs for Android and iOS, view and click strings, and size. The fields are
 * public and set directly. Equality and hashing use only the id, so sets and maps treat units with
 * the same id as one unit.
 */
package com.myapp.MyKeyboard.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Model class for IAU data
 */

public class MSGInteractiveUnitModel {

    @SerializedName("id")
    public String id;

    @SerializedName("iaut")
    public String iaut;

    /**
     * Read through doTrackImpressions(), a method that shares the field's name; doTrackClicks
     * follows the same pattern.
     */
    @SerializedName("track_impressions")
    public boolean doTrackImpressions;

    @SerializedName("track_clicks")
    public boolean doTrackClicks;

    public boolean doTrackImpressions() {
        return doTrackImpressions;
    }

    public boolean doTrackClicks() {
        return doTrackClicks;
    }


    @SerializedName("title")
    public String title;

    @SerializedName("url")
    public String url;

    /**
     * Has no SerializedName, so Gson fills it only from a "keyword" key; drawableId likewise maps
     * by its own name.
     */
    public String keyword;

    @SerializedName("matching_keywords")
    public ArrayList<String> matchingKeywordsList;

    @SerializedName("media_link_url")
    public String mediaLinkUrl;

    @SerializedName("media_link_url_dynamic")
    public String medialLinkUrlDynamic;

    @SerializedName("android_deeplink_url")
    public String androidDeepLinkUrl;

    @SerializedName("android_deeplink_url_dynamic")
    public String androidDeepLinkUrlDynamic;

    @SerializedName("android_package_name")
    public String androidPackageName;

    @SerializedName("ios_deeplink_url")
    public String iosDeeplinkUrl;

    @SerializedName("ios_deeplink_url_dynamic")
    public String iosDeepLinkUrlDynamic;

    /**
     * The JSON key "custom_target" is stored in the field named appNextActionId.
     */
    @SerializedName("custom_target")
    public String appNextActionId;

    @SerializedName("viewed")
    public String viewed;

    @SerializedName("clicked")
    public String clicked;

    public int drawableId;

    @SerializedName("width")
    public int width;

    @SerializedName("height")
    public int height;

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof MSGInteractiveUnitModel)) {
            return false;
        }
        MSGInteractiveUnitModel msgInteractiveUnitModel = (MSGInteractiveUnitModel) obj;
        // Only the id is compared, so units that differ in every other field still count as equal.
        return this.id.equals(msgInteractiveUnitModel.id);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id);
    }
}
