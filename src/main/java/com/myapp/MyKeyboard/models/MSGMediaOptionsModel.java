/*
 * Groups the renditions of one media item, read from the "source", "box_180", "box_210", "box_260"
 * and "box_320w" keys. Each is an MSGSourceModel with its own formats and size.
 */
package com.myapp.MyKeyboard.models;

import com.google.gson.annotations.SerializedName;

public class MSGMediaOptionsModel {

    @SerializedName("source")
    public MSGSourceModel source;

    @SerializedName("box_180")
    public MSGSourceModel box180;

    @SerializedName("box_210")
    public MSGSourceModel box210;

    @SerializedName("box_260")
    public MSGSourceModel box260;

    @SerializedName("box_320w")
    public MSGSourceModel box320w;
}
