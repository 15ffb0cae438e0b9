/*
 * Keeps cache entries as one JSON map stored under a single JsonPrefs key. Each write loads the
 * whole map, replaces one entry and stores the map back, and each validity check reads the map
 * again. Every entry carries the time of its API call and a max age in seconds.
 */
package com.myapp.MyKeyboard.utilities;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.myapp.MyKeyboard.models.MSGCacheInfoModel;

import java.lang.reflect.Type;
import java.util.HashMap;

public class CacheStore {

    /**
     * Removes every "/v1/" in the endpoint, so "/v1/gifs" becomes "gifs".
     */
    public static String stripApiVersion(String endpoint) {
        return endpoint.replace("/v1/", "");
    }

    public static void putCacheEntry(String key, MSGCacheInfoModel cacheInfoModel) {
        DebugLog.logWithTag("Jordan test", key);
        // A missing pref gives null here, so the first write starts from an empty map.
        HashMap<String, MSGCacheInfoModel> objectHashMap = loadCache();
        if (objectHashMap == null) objectHashMap = new HashMap<>();
        objectHashMap.put(key, cacheInfoModel);

        Gson gson = new Gson();
        JsonPrefs.putPref("live_PREF_CACHE", gson.toJson(objectHashMap));
    }

    /**
     * Returns the entry stored for the key, or null when there is none.
     */
    public static MSGCacheInfoModel getCacheEntry(String key) {
        HashMap<String, MSGCacheInfoModel> objectHashMap = loadCache();
        return objectHashMap == null ? null : objectHashMap.get(key);
    }

    /**
     * True while the entry for the key is younger than its max age.
     */
    public static boolean isCacheValid(String key) {
        MSGCacheInfoModel entry = getCacheEntry(key);
        // Max age is in seconds: with a max age of 60, the entry stays valid until 60000 ms after
        // its call time.
        return entry != null && System.currentTimeMillis() - entry.getApiCalledTime() < entry.getMaxAge() * 1000L;
    }

    private static HashMap<String, MSGCacheInfoModel> loadCache() {
        String data = (String) JsonPrefs.getPref("live_PREF_CACHE", String.class);
        Type type = new TypeToken<HashMap<String, MSGCacheInfoModel>>() {}.getType();

        // Gson returns null when the stored string is null, which is why callers check for null.
        return new Gson().fromJson(data, type);
    }

}
