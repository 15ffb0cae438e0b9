/*
 * Keeps a most-recently-used list of stickers as JSON under one preference key. Each add moves or
 * inserts the sticker at the front and trims the list to 25 entries before saving.
 */
package com.myapp.MyKeyboard.utilities;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.myapp.MyKeyboard.models.MSGCategoryContentModel;
import com.myapp.app.AppInitializer;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class RecentStickers {

    public static ArrayList<MSGCategoryContentModel> getRecentStickers() {
        Gson gson = new Gson();
        String jsonString = (String) PrefsHelper.getValue("PREF_RECENT_STICKER", String.class, AppInitializer.getAppContext());
        if (jsonString == null || jsonString.isEmpty()) {
            return new ArrayList<>();
        } else {
            Type type = new TypeToken<List<MSGCategoryContentModel>>() {
            }.getType();
            // Gson builds an ArrayList for a List type, which is what lets this return hold.
            return gson.fromJson(jsonString, type);
        }
    }

    // Returns true when no recent stickers are saved.
    public static boolean hasRecentStickers(){
        return getRecentStickers().isEmpty();
    }

    public static void addRecentSticker(MSGCategoryContentModel msgCategoryContentModel) {
        Gson gson = new Gson();

        List<MSGCategoryContentModel> recentStickers = getRecentStickers();

        // Removing first, even if absent, turns a repeat sticker into a move to the front instead
        // of a duplicate.
        recentStickers.remove(msgCategoryContentModel);
        recentStickers.add(0, msgCategoryContentModel);

        // Only one item is added per call, so the list reaches at most 26; removing one entry
        // brings it back to 25.
        if (recentStickers.size() > 25){
            recentStickers.remove(recentStickers.get(recentStickers.size() - 1));
        }

        PrefsHelper.putValue("PREF_RECENT_STICKER", gson.toJson(recentStickers), AppInitializer.getAppContext());
    }
}
