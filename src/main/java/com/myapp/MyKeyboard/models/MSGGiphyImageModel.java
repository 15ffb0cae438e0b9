package com.myapp.MyKeyboard.models;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * One rendition of a GIF: its url and size in pixels. Gson also accepts the sizes as quoted
 * numbers.
 */
public class MSGGiphyImageModel {
    @SerializedName("url")
    String url;

    @SerializedName("width")
    int width;

    @SerializedName("height")
    int height;

    public String getUrl() {
        return url;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof MSGGiphyImageModel)) {
            return false;
        }
        MSGGiphyImageModel other = (MSGGiphyImageModel) obj;
        return width == other.width && height == other.height && Objects.equals(url, other.url);
    }

    @Override
    public int hashCode() {
        return Objects.hash(url, width, height);
    }
}
