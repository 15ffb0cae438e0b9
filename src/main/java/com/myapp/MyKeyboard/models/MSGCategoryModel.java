/*
 * Gson model of a content category: its name and id, a cover image with its width and height,
 * media variants, two product id strings and a list of type entries.
 */
package com.myapp.MyKeyboard.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MSGCategoryModel {
    @SerializedName("category")
    public String category;
    @SerializedName("imgurl")
    public String imgurl;
    @SerializedName("imgurl_width")
    public int imgurlWidth;
    @SerializedName("imgurl_height")
    public int imgurlHeight;
    @SerializedName("media_options")
    public MSGMediaOptionsModel mediaOptions;
    /**
     * The JSON key "default" is a Java keyword, so the field needs a different name.
     */
    @SerializedName("default")
    public boolean mdefault;
    @SerializedName("category_id")
    public String categoryId;
    @SerializedName("apple_product_id")
    public String appleProductId;
    @SerializedName("android_product_id")
    public String androidProductId;
    @SerializedName("category_types")
    public List<CategoryTypes> categoryTypes;

    public MSGCategoryModel() {
    }

    /**
     * Each category type pairs a type id with its type string.
     */
    public static class CategoryTypes {
        @SerializedName("category_type_id")
        public String categoryTypeId;
        @SerializedName("category_type")
        public String categoryType;
    }
}
