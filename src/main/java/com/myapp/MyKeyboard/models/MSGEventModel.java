/*
 * Event record of the kind collected into the list that MSGLogEventRequestBean sends.
 * createMSGEventModel fills it from its arguments plus a location id read from stored preferences.
 * Equality and hashing use only eventType, eventId and keyword, so events that differ only in
 * category, iaut or location count as duplicates.
 */
package com.myapp.MyKeyboard.models;

import com.google.gson.annotations.SerializedName;
import com.myapp.MyKeyboard.utilities.PrefsHelper;
import com.myapp.app.AppInitializer;

public class MSGEventModel {

    @SerializedName("event_type")
    public String eventType;
    @SerializedName("category_id")
    public String categoryId;
    @SerializedName("event_id")
    public String eventId;
    @SerializedName("keyword")
    public String keyword;
    @SerializedName("iaut")
    public String iaut;
    @SerializedName("location_id")
    public String locationId;

    public static MSGEventModel createMSGEventModel(String eventType, String eventId, String keyword, String catId, String iaut) {
        // The location comes from the MSGLocationIdModel stored under this preference key; if none
        // is stored, the event carries a null location id.
        MSGLocationIdModel locationIdModel = (MSGLocationIdModel) PrefsHelper.getValue("live_PREF_MSG_LOCATION_ID", MSGLocationIdModel.class, AppInitializer.getAppContext());
        String locationId = locationIdModel != null ? locationIdModel.locationId : null;
        MSGEventModel kmeEventModel = new MSGEventModel();
        // A category id of "rec", in any letter case, is stored as null; any other value,
        // including null, passes through unchanged.
        kmeEventModel.setCategoryId("rec".equalsIgnoreCase(catId) ? null : catId);
        kmeEventModel.setEventId(eventId);
        kmeEventModel.setKeyword(keyword);
        kmeEventModel.setEventType(eventType);
        kmeEventModel.setLocationId(locationId);
        // iaut is kept only for "iau_click" and "iau_impression" events; every other type stores
        // an empty string, so an "iau_click" with iaut "a" keeps "a" while any other type with "a"
        // gets "".
        if ("iau_click".equals(eventType) || "iau_impression".equals(eventType))
            kmeEventModel.setIaut(iaut);
        else
            kmeEventModel.setIaut("");
        return kmeEventModel;
    }

    /**
     * equals is called on this object's eventType, eventId and keyword, so those three fields must
     * be non-null here.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;

        MSGEventModel databaseEvent = (MSGEventModel) obj;

        if (!this.eventType.equals(databaseEvent.eventType)) {
            return false;
        } else if (!this.eventId.equals(databaseEvent.eventId)) {
            return false;
        }

        return this.keyword.equals(databaseEvent.keyword);
    }

    public String getEventType() {
        return this.eventType;
    }

    public String getIaut() {
        return this.iaut;
    }

    @Override
    public int hashCode() {
        // Combines the same three fields that equals uses, multiplying by 31 at each step, so
        // equal events hash alike; these fields must be non-null here as well.
        int result = eventType.hashCode();
        result = 31 * result + eventId.hashCode();
        result = 31 * result + keyword.hashCode();
        return result;
    }

    public void setCategoryId(String category) {
        this.categoryId = category;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public void setEventType(String etype) {
        this.eventType = etype;
    }

    public void setIaut(String iaut) {
        this.iaut = iaut;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }
}
