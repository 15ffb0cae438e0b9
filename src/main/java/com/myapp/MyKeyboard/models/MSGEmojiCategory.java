/*
 * One emoji category read from "emojiList": a list of MSGCategoryEmoji entries, each with its own
 * unicode strings, exposed through a plain getter and setter.
 */
package com.myapp.MyKeyboard.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MSGEmojiCategory {

    @SerializedName("emojiList")
    List<MSGCategoryEmoji> categoryEmojiList;


    public List<MSGCategoryEmoji> getCategoryEmojiList() {
        return categoryEmojiList;
    }

    public void setCategoryEmojiList(List<MSGCategoryEmoji> categoryEmojiList) {
        this.categoryEmojiList = categoryEmojiList;
    }


}
