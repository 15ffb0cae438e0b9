/*
 * Wraps the "url" string of one media format inside MSGSourceModel.
 */
package com.myapp.MyKeyboard.models;

import com.google.gson.annotations.SerializedName;

public class MSGMediaModel {
    @SerializedName("url")
    public String url;
}
