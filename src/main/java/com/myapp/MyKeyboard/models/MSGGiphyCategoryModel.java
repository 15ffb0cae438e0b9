package com.myapp.MyKeyboard.models;

import com.google.gson.annotations.SerializedName;

/**
 * A GIF category; its name is also the search term for the category.
 */
public class MSGGiphyCategoryModel {
    @SerializedName("name")
    private String categoryName;

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }
}
