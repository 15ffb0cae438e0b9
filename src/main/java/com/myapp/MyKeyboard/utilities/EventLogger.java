/*
 * Holds one logger that appends analytics events as a JSON list in JsonPrefs while logging is
 * enabled, and uploads that list in batches. flushEvents uploads only when an hour has passed
 * since the last attempt and InteractionTimer reports no recent activity. On a successful response
 * it drops only the uploaded prefix, so events logged during the request survive. An in-memory key
 * set lets callers mark keys as tracked, and sendIauClick fires a separate click or view call when
 * the network is up.
 */
package com.myapp.MyKeyboard.utilities;

import android.annotation.SuppressLint;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.myapp.MyKeyboard.api.APIResponseBean.MSGBaseResponseBean;
import com.myapp.MyKeyboard.api.MSGApiInterface;
import com.myapp.MyKeyboard.api.MSGApiRequestManager;
import com.myapp.MyKeyboard.models.MSGEventModel;
import com.myapp.app.AppInitializer;

import io.reactivex.Observable;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class EventLogger {

    private static EventLogger instance;
    /**
     * Kept in memory only; it is emptied by clearTracked and never written to preferences.
     */
    private Set<String> trackedKeys = new HashSet<>();
    private MSGApiRequestManager.ResponseCallback iauCallback;

    /**
     * Set from outside through setLogEnabled; it gates logEvent and the upload check.
     */
    private boolean logEnabled;
    private boolean uploadEnabled;

    // Upload is allowed when logging is enabled and at least an hour passed since the last upload.
    private boolean shouldUploadEvents() {
        Long lastTime = (Long) PrefsHelper.getValue("live_PREF_LOG_EVENT_LAST_TIME", Long.class, AppInitializer.getAppContext());
        // With no recorded time, upload is allowed straight away, without checking logEnabled.
        if (lastTime == null) {
            DebugLog.logWithTag("Jordan", "Log Event Last time empty");
            return true;
        } else {
            DebugLog.logWithTag("Jordan", "Log EventLast time: " + TimeUnit.MILLISECONDS.toMinutes(System.currentTimeMillis() - lastTime));
        }

        DebugLog.logMessage("Can send log event api ? " + isLogEnabled());

        // Compares whole minutes against 60: an age of 59 min 59 s rounds down to 59 and does not
        // pass.
        return TimeUnit.MILLISECONDS.toMinutes(System.currentTimeMillis() - lastTime) >= TimeUnit.SECONDS.toMinutes(3600) && isLogEnabled();
    }

    private EventLogger() {
    }

    /**
     * Created on the first call and reused by every later call.
     */
    public static EventLogger getInstance() {
        if (instance == null) {
            instance = new EventLogger();
        }

        return instance;
    }

    private void onIauFailure(Throwable throwable) {
        DebugLog.logWithTag("Jordan", "IAU Clicked or View API Call Failure");
    }

    private void onIauSuccess(Object o) {
        DebugLog.logWithTag("Jordan", "IAU Clicked or View API Call Success");
    }

    @SuppressLint("CheckResult")
    public void sendIauClick(String iauName) {
        // The observable is built before the connectivity check but is subscribed only when
        // connected; results arrive on the main thread and are only logged.
        Observable<?> call = ApiClient.createService(MSGApiInterface.class, AppInitializer.getAppContext())
                .callIAUClickOrView(iauName);
        if (KeyboardUtils.isNetworkConnected(AppInitializer.getAppContext())) {
            call.subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(
                            this::onIauSuccess,
                            this::onIauFailure
                    );
        }
    }

    public boolean isLogEnabled() {
        return logEnabled;
    }

    public void clearTracked() {
        trackedKeys.clear();
    }

    public boolean isTracked(String key) {
        return this.trackedKeys.contains(key);
    }

    public List<MSGEventModel> getStoredEvents() {
        String rawJson = (String) JsonPrefs.getPref("live_PREF_EVENT_TYPE", String.class);
        Type type = new TypeToken<ArrayList<MSGEventModel>>() {}.getType();

        // Returns null when nothing is stored, which callers handle.
        return new Gson().fromJson(rawJson, type);
    }

    public void track(String key) {
        this.trackedKeys.add(key);
    }

    public void logEvent(String eventName,
                         String uniqueIdentifier,
                         String params,
                         String searchParams,
                         String iauType) {
        DebugLog.logMessage("Can log event? " + isLogEnabled());
        DebugLog.logMessage("IAUTYPE" + iauType);
        if (isLogEnabled()) {
            DebugLog.logMessage("Event logged");
            List<MSGEventModel> stored = getStoredEvents();
            // Reads the whole list, appends one event and writes the list back.
            if (stored == null) stored = new ArrayList<>();
            stored.add(MSGEventModel.createMSGEventModel(eventName, uniqueIdentifier, params, searchParams, iauType));

            JsonPrefs.putPref("live_PREF_EVENT_TYPE", new Gson().toJson(stored));
            DebugLog.logWithTag("Jordan Log", new Gson().toJson(stored));
        }
    }

    public void flushEvents() {
        DebugLog.logWithTag("Jordan", "Log Events called");
        // Returns early when the last upload was too recent or the user was recently active.
        if (!shouldUploadEvents() || InteractionTimer.getInstance().isRecentlyActive()) return;
        DebugLog.logWithTag("Jordan", "Log Events exec success");

        List<MSGEventModel> logEvent = getStoredEvents();
        if (logEvent == null || logEvent.isEmpty()) return;

        DebugLog.logWithTag("Jordan", "Log Events: " + new Gson().toJson(logEvent));

        // The time is saved before the request is made, so the next attempt waits an hour even if
        // this one fails.
        PrefsHelper.putValue("live_PREF_LOG_EVENT_LAST_TIME", System.currentTimeMillis(), AppInitializer.getAppContext());
        iauCallback = new MSGApiRequestManager.ResponseCallback() {
            @Override
            public void onSuccess(MSGBaseResponseBean response, boolean isOldApiCall) {
                // The sent events are removed only on success. On error the events stay stored for the
                // next flush.
                List<MSGEventModel> current = getStoredEvents();
                // For example, if 3 events were sent and 5 are stored now, entries 3 and 4 are
                // kept; with 3 or fewer stored, the key is removed.
                if (current == null || current.size() <= logEvent.size()) {
                    JsonPrefs.removePref("live_PREF_EVENT_TYPE");
                } else {
                    JsonPrefs.putPref("live_PREF_EVENT_TYPE", new Gson().toJson(new ArrayList<>(current.subList(logEvent.size(), current.size()))));
                }
            }

            @Override
            public void onError(String errorResponse) {
                // no-op
            }
        };

        MSGApiRequestManager requestManager = new MSGApiRequestManager(iauCallback);
        // The callback captures logEvent, so it knows how many sent entries to trim.
        requestManager.logEvents(logEvent);
    }

    public void setLogEnabled(boolean enabled) {
        this.logEnabled = enabled;
    }

    public void setUploadEnabled(boolean enabled) {
        this.uploadEnabled = enabled;
    }
}
