/*
 * Gson model of one content item in a category: its URL, texts, size and media variants. Equality
 * and hashing use only id, so two items with the same id match in sets and maps even if their
 * other fields differ. isContentEmpty chooses a media format from the URL and reports whether any
 * of the five size variants lacks that format.
 */
package com.myapp.MyKeyboard.models;

import com.google.gson.annotations.SerializedName;
import com.myapp.MyKeyboard.utilities.KeyboardUtils;

public class MSGCategoryContentModel {
    @SerializedName("url")
    public String url;
    @SerializedName("track_impressions")
    public boolean doTrackImpressions;
    @SerializedName("id")
    public String id;
    @SerializedName("title")
    public String title;
    @SerializedName("description")
    public String desc;
    @SerializedName("media_options")
    public MSGMediaOptionsModel mediaOptions;
    @SerializedName("lock_aspect_ratio")
    public boolean lockAspectRatio;
    @SerializedName("height")
    public int height;
    @SerializedName("width")
    public int width;
    @SerializedName("thumbnail")
    public String thumbnail;
    @SerializedName("anchor")
    public String anchor;
    @SerializedName("location")
    public String location;

    public MSGCategoryContentModel() {
    }

    public boolean doTrackImpressions() {
        return doTrackImpressions;
    }

    /**
     * Two items whose ids are both null compare equal, and hashCode gives 0 for both, so the two
     * methods stay consistent.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        MSGCategoryContentModel other = (MSGCategoryContentModel) obj;

        if (this.id != null ? !this.id.equals(other.id) : other.id != null) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }

    /**
     * The URL decides the branch: a GIF URL checks the gif entries, a sticker URL checks the png
     * entries, and any other URL checks mp4. One null entry among source, box180, box210, box260
     * and box320w makes the result true. mediaOptions and its five boxes are dereferenced without
     * checks, so they must be non-null.
     */
    public boolean isContentEmpty() {
        boolean isContentEmpty;
        if (KeyboardUtils.isGifUrl(this.url)) {
            isContentEmpty = this.mediaOptions.source.gif == null ||
                    this.mediaOptions.box180.gif == null ||
                    this.mediaOptions.box210.gif == null ||
                    this.mediaOptions.box260.gif == null ||
                    this.mediaOptions.box320w.gif == null;
        } else if (KeyboardUtils.isStickerUrl(this.url)) {
            isContentEmpty = this.mediaOptions.source.png == null ||
                    this.mediaOptions.box180.png == null ||
                    this.mediaOptions.box210.png == null ||
                    this.mediaOptions.box260.png == null ||
                    this.mediaOptions.box320w.png == null;
        } else {
            isContentEmpty = this.mediaOptions.source.mp4 == null ||
                    this.mediaOptions.box180.mp4 == null ||
                    this.mediaOptions.box210.mp4 == null ||
                    this.mediaOptions.box260.mp4 == null ||
                    this.mediaOptions.box320w.mp4 == null;
        }
        return isContentEmpty;
    }
}
