/*
 * Picks two renditions from a Giphy "images" object: "fixed_width" as the preview and
 * "downsized_large" as the copy to share. Each is an MSGGiphyImageModel, and both take part in
 * equality and hashing.
 */
package com.myapp.MyKeyboard.models;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class MSGGiphyImage {

    @SerializedName("fixed_width")
    MSGGiphyImageModel giphyPreview;

    @SerializedName("downsized_large")
    MSGGiphyImageModel giphyToShare;

    public MSGGiphyImage() {
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof MSGGiphyImage)) {
            return false;
        }

        MSGGiphyImage msgGiphyImage = (MSGGiphyImage) obj;
        // Objects.equals treats a rendition that is missing on both sides as a match.
        return Objects.equals(getGiphyToShare(), msgGiphyImage.getGiphyToShare())
                && Objects.equals(getGiphyPreview(), msgGiphyImage.getGiphyPreview());
    }

    public MSGGiphyImageModel getGiphyPreview() {
        return giphyPreview;
    }

    public MSGGiphyImageModel getGiphyToShare() {
        return giphyToShare;
    }

    @Override
    public int hashCode() {
        return Objects.hash(getGiphyToShare(), getGiphyPreview());
    }
}
