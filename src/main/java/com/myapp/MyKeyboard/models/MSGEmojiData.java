/*
 * Root of the emoji data: "emojiCatList" becomes a list of MSGEmojiCategory, each listing its
 * MSGCategoryEmoji entries, reached through a plain getter and setter.
 */
package com.myapp.MyKeyboard.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MSGEmojiData {

    @SerializedName("emojiCatList")
    List<MSGEmojiCategory> emojiCategoryList;

    public List<MSGEmojiCategory> getEmojiCategoryList() {
        return emojiCategoryList;
    }

    public void setEmojiCategoryList(List<MSGEmojiCategory> emojiCategoryList) {
        this.emojiCategoryList = emojiCategoryList;
    }
}
