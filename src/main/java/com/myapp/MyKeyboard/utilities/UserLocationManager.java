/*
 * Resolves the device's position into a backend location id and hands it to one listener.
 * acquireLocation takes the newest last-known fix from the enabled providers when location
 * permission is granted, and otherwise asks LocationHelper for a fresh fix. onLocation then either
 * reuses the saved id or starts an MSGApiRequestManager request. Only a successful, non-cached
 * response writes the fix, id model and timestamp to prefs. Only one request is kept at a time,
 * and a new fetch releases the previous one; reset drops the listener and the request, so later
 * results reach nobody.
 */
package com.myapp.MyKeyboard.utilities;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import androidx.core.content.ContextCompat;

import com.myapp.MyKeyboard.api.APIResponseBean.MSGBaseResponseBean;
import com.myapp.MyKeyboard.api.MSGApiRequestManager;
import com.myapp.MyKeyboard.models.MSGLocationIdModel;
import com.myapp.app.AppInitializer;
import com.myapp.res.StringIds;

import java.util.List;

/**
 * Turns the device's location into the backend's location id. The fix is saved under
 * live_PREF_MSG_LAST_LATITUDE/LONGITUDE and the id model under live_PREF_MSG_LOCATION_ID. A saved
 * id is reused while it is younger than its valid_for_seconds and the new fix lies within its
 * valid_for_meters of the saved one.
 */
public class UserLocationManager {
    private static final String PREF_LATITUDE = "live_PREF_MSG_LAST_LATITUDE";
    private static final String PREF_LONGITUDE = "live_PREF_MSG_LAST_LONGITUDE";
    private static final String PREF_LOCATION_ID = "live_PREF_MSG_LOCATION_ID";
    /**
     * Holds the wall-clock milliseconds of the last successful fetch, which isStillValid measures
     * against validForSeconds.
     */
    private static final String PREF_LOCATION_ID_TIME = "live_PREF_MSG_LOCATION_ID_TIME";

    /**
     * Created on the first getInstance call; every caller shares this one object and its state.
     */
    private static UserLocationManager instance;
    /**
     * Only one listener is held. setListener replaces it, and reset sets it to null, after which
     * results are dropped until setListener is called again.
     */
    private LocationListener listener;
    /**
     * Holds the latest request started by onLocation until reset or the next fetch releases it;
     * finishing a request does not clear it.
     */
    private MSGApiRequestManager request;
    /**
     * Remembers the last value passed to setLocationEnabled, so only an off-to-on change starts a
     * fetch.
     */
    private boolean locationEnabled;

    public interface LocationListener {
        void onError(String errorMessage);

        void onLocationId(String locationId);
    }

    public static UserLocationManager getInstance() {
        if (instance == null) {
            instance = new UserLocationManager();
        }
        return instance;
    }

    public void setListener(LocationListener listener) {
        this.listener = listener;
    }

    /**
     * Turning location on fetches the location id ahead of use; turning it off drops any pending
     * request.
     */
    public void setLocationEnabled(boolean enabled) {
        boolean wasEnabled = locationEnabled;
        locationEnabled = enabled;
        // Calling setLocationEnabled(true) twice fetches once, while false resets every time, even
        // when location was already off.
        if (enabled && !wasEnabled) {
            acquireLocation(false);
        } else if (!enabled) {
            reset();
        }
    }

    /**
     * Stops reporting to the listener and cancels the pending request.
     */
    public void reset() {
        // Because the listener is cleared here, enabling location again fetches and saves an id
        // but reports nothing until setListener is called.
        listener = null;
        LocationHelper.setCallback(null);
        if (request != null) {
            request.release();
            request = null;
        }
    }

    /**
     * Gets a fix (the last known one when the device has it, else a fresh one) and then its
     * location id. With forceRefresh the saved id is not reused.
     */
    public void acquireLocation(boolean forceRefresh) {
        // forceRefresh is passed on in both branches, including the asynchronous one.
        Location lastKnown = getLastKnownLocation();
        if (lastKnown != null) {
            onLocation(lastKnown, forceRefresh);
        } else {
            // onLocation turns a null location into the locationError message.
            LocationHelper.requestLocation(location -> onLocation(location, forceRefresh));
        }
    }

    private static Location getLastKnownLocation() {
        Context context = AppInitializer.getAppContext();
        // Either fine or coarse permission is enough; with neither, the null result makes
        // acquireLocation ask for a fresh fix.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        Location best = null;
        // getProviders(true) lists only the providers that are enabled.
        for (String provider : manager.getProviders(true)) {
            // A provider that throws SecurityException is skipped, so the remaining providers are
            // still checked.
            try {
                Location location = manager.getLastKnownLocation(provider);
                // Keeps the fix with the latest getTime. Example: a gps fix at time 1000 and a
                // network fix at 2000 gives the network fix.
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            } catch (SecurityException ignored) {
            }
        }
        return best;
    }

    private void onLocation(Location location, boolean forceRefresh) {
        if (location == null) {
            notifyError(AppInitializer.getAppContext().getString(StringIds.locationError));
            return;
        }
        MSGLocationIdModel saved = (MSGLocationIdModel) PrefsHelper.getValue(PREF_LOCATION_ID, MSGLocationIdModel.class, AppInitializer.getAppContext());
        // With forceRefresh a saved id is ignored even while valid, and it is replaced only if the
        // new request succeeds.
        if (!forceRefresh && saved != null && isStillValid(saved, location)) {
            notifyLocationId(saved.locationId);
            return;
        }
        // The previous request is released before it is replaced, so at most one response is
        // awaited.
        if (request != null) {
            request.release();
        }
        request = new MSGApiRequestManager(new MSGApiRequestManager.ResponseCallback() {
            @Override
            public void onSuccess(MSGBaseResponseBean response, boolean fromCache) {
                // A response served from cache is ignored entirely, so it reaches neither the
                // prefs nor the listener.
                if (fromCache) return;
                List<MSGLocationIdModel> ids = response.getLocationId();
                // Only the first entry is used. An empty list, or a first entry without an id,
                // counts as an error.
                if (ids.isEmpty() || ids.get(0).locationId == null) {
                    notifyError(AppInitializer.getAppContext().getString(StringIds.locationError));
                    return;
                }
                // The saved fix is the location captured for this request, which isStillValid
                // later measures distance from.
                PrefsHelper.putValue(PREF_LATITUDE, location.getLatitude(), AppInitializer.getAppContext());
                PrefsHelper.putValue(PREF_LONGITUDE, location.getLongitude(), AppInitializer.getAppContext());
                PrefsHelper.putValue(PREF_LOCATION_ID, ids.get(0), AppInitializer.getAppContext());
                PrefsHelper.putValue(PREF_LOCATION_ID_TIME, System.currentTimeMillis(), AppInitializer.getAppContext());
                notifyLocationId(ids.get(0).locationId);
            }

            @Override
            public void onError(String message) {
                notifyError(message);
            }
        });
        request.fetchLocationId(location.getLatitude(), location.getLongitude());
    }

    /**
     * The saved id holds while younger than valid_for_seconds and the fix is within
     * valid_for_meters of the fix it was fetched for.
     */
    static boolean isStillValid(MSGLocationIdModel saved, Location location) {
        // The prefs are read here, so the saved argument supplies only the two limits.
        Long time = (Long) PrefsHelper.getValue(PREF_LOCATION_ID_TIME, Long.class, AppInitializer.getAppContext());
        Double latitude = (Double) PrefsHelper.getValue(PREF_LATITUDE, Double.class, AppInitializer.getAppContext());
        Double longitude = (Double) PrefsHelper.getValue(PREF_LONGITUDE, Double.class, AppInitializer.getAppContext());
        // If any of the three prefs is missing, the saved id is not reused and a new fetch
        // follows.
        if (time == null || latitude == null || longitude == null) {
            return false;
        }
        // The 1000L factor keeps the product in long arithmetic. Example: validForSeconds 600
        // gives 600000 ms, so an id saved exactly 600000 ms ago has already expired.
        if (System.currentTimeMillis() - time >= saved.validForSeconds * 1000L) {
            return false;
        }
        float[] distance = new float[1];
        // distanceBetween writes the distance in meters into distance[0].
        Location.distanceBetween(latitude, longitude, location.getLatitude(), location.getLongitude(), distance);
        // The limit is inclusive. With validForMeters 500, a move of exactly 500 m reuses the id,
        // while 501 m fetches a new one.
        return distance[0] <= saved.validForMeters;
    }

    /**
     * Both notifiers silently drop the event while no listener is set, for example after reset.
     */
    private void notifyLocationId(String locationId) {
        if (listener != null) {
            listener.onLocationId(locationId);
        }
    }

    private void notifyError(String message) {
        if (listener != null) {
            listener.onError(message);
        }
    }
}
