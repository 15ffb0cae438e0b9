/*
 * One emoji entry, holding a list of unicode strings read from "unicodeList". Two entries are
 * equal when their lists hold equal strings in the same order, and the hash is built from that
 * same list.
 */
package com.myapp.MyKeyboard.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Objects;

public class MSGCategoryEmoji {

    @SerializedName("unicodeList")
    List<String> unicodeList;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof MSGCategoryEmoji)) return false;
        MSGCategoryEmoji emoji = (MSGCategoryEmoji) o;
        return Objects.equals(getUnicodeList(), emoji.getUnicodeList());
    }

    public List<String> getUnicodeList() {
        return unicodeList;
    }

    @Override
    public int hashCode() {
        return Objects.hash(getUnicodeList());
    }

    public void setUnicodeList(List<String> unicodeList) {
        this.unicodeList = unicodeList;
    }
}
