/*
 * Holds one rendition size, with its gif, png and mp4 URLs as MSGMediaModel entries and its height
 * and width.
 */
package com.myapp.MyKeyboard.models;

import com.google.gson.annotations.SerializedName;

public class MSGSourceModel {
    @SerializedName("gif")
    public MSGMediaModel gif;

    @SerializedName("png")
    public MSGMediaModel png;

    @SerializedName("mp4")
    public MSGMediaModel mp4;

    @SerializedName("height")
    public int height;

    @SerializedName("width")
    public int width;

}
