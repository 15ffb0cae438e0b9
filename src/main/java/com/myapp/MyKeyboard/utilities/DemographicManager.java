/*
 * Keeps the user's demographic list in preferences and, when it changes, asks the server for the
 * matching key-value data. That data is cached as a JSON map, which getDemographicKeyValues reads
 * back statically. updateDemographicInfo compares the new list with the saved one regardless of
 * order, starts a request if they differ, and saves the new list. The request is skipped while
 * InteractionTimer reports recent activity, but the list is saved anyway.
 */
package com.myapp.MyKeyboard.utilities;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.myapp.MyKeyboard.api.APIResponseBean.MSGBaseResponseBean;
import com.myapp.MyKeyboard.api.MSGApiRequestManager;
import com.myapp.app.AppInitializer;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class DemographicManager {

    /**
     * Held in fields so the callback and request manager stay referenced for the duration of the
     * request.
     */
    private MSGApiRequestManager.ResponseCallback listener;
    private MSGApiRequestManager demographicApi;

    /**
     * On error the saved list is removed, so the next update always differs and asks again; on
     * success only the key-value map is stored, under its own key.
     */
    private void requestDemographicsIfNeeded(ArrayList<String> demographics) {
        if (!InteractionTimer.getInstance().isRecentlyActive()) {
            listener = new MSGApiRequestManager.ResponseCallback() {
                @Override
                public void onError(String message) {
                    Log.d("sam", "demographic key value"+message);
                    PrefsHelper.removeValue("livePREF_DEMOGRAPHIC_INFO", AppInitializer.getAppContext());
                }

                @Override
                public void onSuccess(MSGBaseResponseBean result, boolean isFromServer) {
                    // serializeNulls keeps keys with null values as JSON nulls instead of dropping
                    // them.
                    Gson gson = new GsonBuilder().serializeNulls().create();
                    String demographics = gson.toJson(result.getDemographicData());
                    Log.d("sam", "demographic key value"+demographics);
                    PrefsHelper.putValue("livePREF_DEMOGRAPHIC_KEY_VALUE", demographics,AppInitializer.getAppContext());

                }
            };

            demographicApi = new MSGApiRequestManager(listener);
            demographicApi.fetchDemographicKeyValue(demographics);

        }
    }

    /**
     * Reads the key-value cache, not the demographic list; with nothing saved it returns a new
     * empty map.
     */
    public static HashMap<String, String> getDemographicKeyValues() {
        Gson gson = new GsonBuilder().serializeNulls().create();
        String jsonString = (String) PrefsHelper.getValue("livePREF_DEMOGRAPHIC_KEY_VALUE", String.class, AppInitializer.getAppContext());
        if (jsonString != null) {
            HashMap<String, String> propertyMap = gson.fromJson(jsonString,
                    new TypeToken<HashMap<String, String>>(){}.getType());
            return propertyMap;
        }
        return new HashMap<>();
    }

    public ArrayList<String> getDemographicInfo() {
        String savedJsonString = (String) PrefsHelper.getValue("livePREF_DEMOGRAPHIC_INFO", String.class, AppInitializer.getAppContext());
        if (savedJsonString == null) {
            return new ArrayList<>();
        } else {
            Gson gson = new Gson();
            Type typeToken = new TypeToken<ArrayList<String>>() {
            }.getType();
            return gson.fromJson(savedJsonString, typeToken);

        }
    }

    public void updateDemographicInfo(ArrayList<String> demographics) {
        // Null or empty input is ignored, so this method can never clear the saved list.
        if (demographics == null || demographics.isEmpty()) return;

        ArrayList<String> savedDemographics = getDemographicInfo();
        boolean areIdentical = false;

        // Sorting both lists makes the comparison ignore order, e.g. [b,a] equals saved [a,b];
        // different sizes always count as changed. Sorting also reorders the caller's list, which
        // is then saved in sorted order.
        if (savedDemographics.size() == demographics.size()) {
            Collections.sort(savedDemographics);
            Collections.sort(demographics);

            areIdentical = demographics.equals(savedDemographics);
        }

        if (!areIdentical) {
            requestDemographicsIfNeeded(demographics);
            // Saved even when the request was skipped for recent activity, so repeating the same
            // list later will not trigger another request.
            PrefsHelper.putValue("livePREF_DEMOGRAPHIC_INFO", new Gson().toJson(demographics), AppInitializer.getAppContext());
        }
    }
}
