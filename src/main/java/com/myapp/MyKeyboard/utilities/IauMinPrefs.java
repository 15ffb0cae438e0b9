/*
 * Rate-limits events per identifier, with two stores chosen by install page: "ba" (ignoring case)
 * uses one key, and anything else uses the "sb" key. Each identifier keeps a list of timestamps,
 * oldest first, while the limit and the interval in seconds are saved separately. tryRecordIau
 * loads the map, admits or rejects a new timestamp under a sliding window, and writes the map
 * back.
 */
package com.myapp.MyKeyboard.utilities;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.myapp.MyKeyboard.models.MSGIAUMinModel;
import com.myapp.app.AppInitializer;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class IauMinPrefs {

    public static HashMap<String, MSGIAUMinModel> loadIauMinMap(String installPage) {
        String jsonString;
        if ("ba".equalsIgnoreCase(installPage)) {
            jsonString = (String) PrefsHelper.getValue("ba_iau_min_hashmap", String.class, AppInitializer.getAppContext());
        } else {
            jsonString = (String) PrefsHelper.getValue("sb_iau_min_hashmap", String.class, AppInitializer.getAppContext());
        }

        // Only null is checked here, not an empty string.
        if (jsonString != null) {
            Type type = new TypeToken<HashMap<String, MSGIAUMinModel>>() {}.getType();
            return new Gson().fromJson(jsonString, type);
        }

        return new HashMap<>();
    }

    public static int getIauInterval() {
            Integer value = (Integer) PrefsHelper.getValue("iau_min_interval", Integer.class, AppInitializer.getAppContext());
            // A missing value reads as 0.
            return value == null ? 0 : value;
    }

    public static int getIauLimit() {
            Integer value = (Integer) PrefsHelper.getValue("iau_min_limit", Integer.class, AppInitializer.getAppContext());
            return value == null ? 0 : value;
    }

    public static void saveIauMinMap(HashMap<String, MSGIAUMinModel> valuesMap, String installPage) {
        String json = new Gson().toJson(valuesMap);

        if ("ba".equalsIgnoreCase(installPage)) {
            PrefsHelper.putValue("ba_iau_min_hashmap", json, AppInitializer.getAppContext());
        } else {
            PrefsHelper.putValue("sb_iau_min_hashmap", json, AppInitializer.getAppContext());
        }
    }

    public static void saveIauInterval(int interval) {
        PrefsHelper.putValue("iau_min_interval", interval, AppInitializer.getAppContext());
    }

    public static void saveIauLimit(int limit) {
        PrefsHelper.putValue("iau_min_limit", limit, AppInitializer.getAppContext());
    }

    public static boolean tryRecordIau(String identifier,
                                       String installPage) {

        boolean accepted = true;
        HashMap<String, MSGIAUMinModel> valuesMap = loadIauMinMap(installPage);

        if (valuesMap.containsKey(identifier)) {
            MSGIAUMinModel model = valuesMap.get(identifier);

            if (model != null) {
                // While under the limit, the new time is simply appended.
                if (model.getIAUTimeStamp().size() < getIauLimit()) {
                    model.getIAUTimeStamp().add(System.currentTimeMillis());
                } else {
                    // At the limit, the oldest time at index 0 decides. With limit 3 and interval
                    // 3600, an oldest time 7200 s ago passes and is replaced by now, while one 600
                    // s ago fails.
                    long l = model.getIAUTimeStamp().get(0);
                    long diff = System.currentTimeMillis() - l;

                    long seconds = TimeUnit.MILLISECONDS.toSeconds(diff);
                    // With the default interval of 0, any non-negative age passes.
                    if (seconds >= IauMinPrefs.getIauInterval()) {
                        model.getIAUTimeStamp().remove(0);
                        model.getIAUTimeStamp().add(System.currentTimeMillis());
                    } else {
                        accepted = false;
                    }
                }
            } else {
                // A key mapped to null is rejected and left unchanged.
                accepted = false;
            }

        } else {
            // The first time an identifier is seen, it is accepted and starts its own list.
            MSGIAUMinModel model = new MSGIAUMinModel();
            List<Long> l = new ArrayList<>();
            l.add(System.currentTimeMillis());
            model.setIAUTimeStamp(l);
            valuesMap.put(identifier, model);

        }

        // The map is written back even when the event is rejected.
        IauMinPrefs.saveIauMinMap(valuesMap, installPage);

        return accepted;
    }
}
