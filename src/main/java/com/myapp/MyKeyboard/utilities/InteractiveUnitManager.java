package com.myapp.MyKeyboard.utilities;

import com.myapp.MyKeyboard.api.APIResponseBean.MSGBaseResponseBean;
import com.myapp.MyKeyboard.api.MSGApiRequestManager;
import com.myapp.MyKeyboard.models.MSGInteractiveUnitModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the backend's default interactive units (the "sdk" source) and matches them against typed
 * keywords locally.
 */
public class InteractiveUnitManager {
    private static InteractiveUnitManager instance;
    private List<MSGInteractiveUnitModel> units = new ArrayList<>();
    private MSGApiRequestManager request;

    public static InteractiveUnitManager getInstance() {
        if (instance == null) {
            instance = new InteractiveUnitManager();
        }
        return instance;
    }

    /**
     * Reloads the units from the backend. A failed or cached reply keeps the units already held.
     */
    public void refresh() {
        if (request != null) {
            request.release();
        }
        request = new MSGApiRequestManager(new MSGApiRequestManager.ResponseCallback() {
            @Override
            public void onSuccess(MSGBaseResponseBean response, boolean fromCache) {
                if (response.getMSGInteractiveUnitModels() != null && (!fromCache || units.isEmpty())) {
                    setUnits(response.getMSGInteractiveUnitModels());
                }
            }

            @Override
            public void onError(String message) {
                DebugLog.logWithTag("InteractiveUnitManager", "refresh failed: " + message);
            }
        });
        request.requestDefaultIau();
    }

    void setUnits(List<MSGInteractiveUnitModel> units) {
        this.units = new ArrayList<>(units);
    }

    /**
     * Units whose iaut is the requested type (any type when null) and whose matching keywords
     * hold one of the given keywords, ignoring case and surrounding spaces. Each match records the
     * keyword it matched. Returns a new list, empty when nothing matches.
     */
    public List getMatchingUnits(List<String> keywords, String type) {
        List<MSGInteractiveUnitModel> matches = new ArrayList<>();
        if (keywords == null) {
            return matches;
        }
        for (MSGInteractiveUnitModel unit : units) {
            if (type != null && !type.equalsIgnoreCase(unit.iaut)) {
                continue;
            }
            String matched = firstMatch(unit.matchingKeywordsList, keywords);
            if (matched != null) {
                unit.keyword = matched;
                matches.add(unit);
            }
        }
        return matches;
    }

    private static String firstMatch(List<String> unitKeywords, List<String> keywords) {
        if (unitKeywords == null) {
            return null;
        }
        for (String keyword : keywords) {
            if (keyword == null) {
                continue;
            }
            for (String unitKeyword : unitKeywords) {
                if (unitKeyword != null && unitKeyword.trim().equalsIgnoreCase(keyword.trim())) {
                    return keyword;
                }
            }
        }
        return null;
    }
}
