/*
 * Wraps a list of event models so that Gson serializes them as one JSON object holding a single
 * "events" array.
 */
package com.myapp.MyKeyboard.api.APIRequestBean;

import com.google.gson.annotations.SerializedName;
import com.myapp.MyKeyboard.models.MSGEventModel;

import java.util.List;

public class MSGLogEventRequestBean {
    @SerializedName("events")
    private List<MSGEventModel> events;

    public MSGLogEventRequestBean(List<MSGEventModel> events) {
        this.events = events;
    }
}
