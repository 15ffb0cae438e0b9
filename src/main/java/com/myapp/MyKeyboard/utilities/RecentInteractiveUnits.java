/*
 * Keeps a most-recently-used list of interactive units as JSON under one preference key. Each add
 * reads the whole list, puts the unit at the front and writes the list back. The list has no size
 * limit.
 */
package com.myapp.MyKeyboard.utilities;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.myapp.MyKeyboard.models.MSGInteractiveUnitModel;
import com.myapp.app.AppInitializer;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class RecentInteractiveUnits {


    public static void addRecentInteractiveUnit(MSGInteractiveUnitModel msgInteractiveUnitModel) {
        Gson gson = new Gson();

        List<MSGInteractiveUnitModel> recentInteractiveUnits = getRecentInteractiveUnits();

        // contains and remove rely on the model's equals; a unit that is already present is moved
        // to the front instead of being duplicated.
        if (recentInteractiveUnits.contains(msgInteractiveUnitModel)) {

            recentInteractiveUnits.remove(msgInteractiveUnitModel);
            recentInteractiveUnits.add(0, msgInteractiveUnitModel);

        } else {
            recentInteractiveUnits.add(0, msgInteractiveUnitModel);
        }

        PrefsHelper.putValue("PREF_RECENT_IAU", gson.toJson(recentInteractiveUnits), AppInitializer.getAppContext());

    }

    /**
     * A missing or empty stored string gives a new empty list; otherwise Gson parses the stored
     * JSON.
     */
    public static List<MSGInteractiveUnitModel> getRecentInteractiveUnits() {
        Gson gson = new Gson();
        String jsonString = (String) PrefsHelper.getValue("PREF_RECENT_IAU", String.class, AppInitializer.getAppContext());

        if (jsonString == null || jsonString.isEmpty()) {

            return new ArrayList<>();

        } else {

            Type type = new TypeToken<List<MSGInteractiveUnitModel>>() {
            }.getType();
            return gson.fromJson(jsonString, type);

        }
    }
}
