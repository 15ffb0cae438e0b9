package com.myapp.MyKeyboard.models;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MSGSuggestionUnicodeModel {
    /**
     * Stores all the iconIds and their corresponding emoji unicode
     */
    @SerializedName("iconIdsToEmojiUnicodes")
    private Map<String, String> iconsIdsToEmojisUnicode = new HashMap<>();

    /**
     * Stores the icons associated with each phrase.
     */
    @SerializedName("phrasesToIcons")
    private Map<String, Map<String, List<String>>> phrasesToIcons = new HashMap<>();

    /**
     * @return iconIdsToEmojiUnicodes map for iconId and its corresponding emoji unicode
     */
    public Map<String, String> getIconsIdsToEmojisUnicode() {
        // Gson can replace the initialized map with null when the JSON key holds an explicit null,
        // so an empty map is returned instead.
        if (iconsIdsToEmojisUnicode == null) {
            // This empty map is a fresh instance, so writes to it do not reach this model.
            return new HashMap<>();
        }
        return iconsIdsToEmojisUnicode;
    }

    /**
     * @return phrasesToIcons  map based on keyword map for phrases and icons
     */
    public Map<String, Map<String, List<String>>> getPhrasesToIcons() {
        // Same null guard for the nested phrase map.
        if (phrasesToIcons == null) {
            return new HashMap<>();
        }
        return phrasesToIcons;
    }
}
