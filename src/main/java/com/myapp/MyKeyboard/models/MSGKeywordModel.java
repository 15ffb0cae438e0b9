package com.myapp.MyKeyboard.models;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

/**
 * Model class to capture iau data per keyword
 */
public class MSGKeywordModel {

    @SerializedName("keyword")
    String keyword;

    /**
     * Keys come straight from the JSON object. The map is null when "iau_sources" is absent.
     */
    @SerializedName("iau_sources")
    Map<String, MSGIAUSource> iauSources;

    /**
     * Boxed Boolean, so a missing "content_available" stays null and can be told apart from an
     * explicit false.
     */
    @SerializedName("content_available")
    Boolean contentAvailable;


    /**
     * Getter for IAU sources
     *
     * @return iau source structure
     */
    public Map<String, MSGIAUSource> getIAUSources() {
        return iauSources;
    }

    /**
     * Getter for keyword
     *
     * @return String keyword
     */
    public String getKeyword() {
        return keyword;
    }

    /**
     * May be used to find out if there was content for this keyword inside the iau_sources
     *
     * @return Boolean representation of content_available
     */
    public Boolean isContentAvailable() {
        return contentAvailable;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
