/*
 * Gets a single location fix from the fused location provider, saves its latitude and longitude to
 * preferences, and reports it to the callback held in a static field. requestLocation replaces
 * that field, so only the latest caller is notified. setCallback(null) silences delivery, but the
 * coordinates are still saved.
 */
package com.myapp.MyKeyboard.utilities;

import android.Manifest;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Looper;

import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.myapp.app.AppInitializer;

public class LocationHelper {

    /**
     * The callback the pending request reports to; setCallback(null) silences it.
     */
    private static LocationCallback callback;

    public static void setCallback(LocationCallback locationCallback) {
        callback = locationCallback;
    }

    public static void requestLocation(LocationCallback locationCallback) {
        callback = locationCallback;
        FusedLocationProviderClient client = LocationServices.getFusedLocationProviderClient(AppInitializer.getAppContext());

        com.google.android.gms.location.LocationCallback callback2 = new com.google.android.gms.location.LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);
                if (locationResult == null) return;
                Location location = locationResult.getLastLocation();
                PrefsHelper.putValue("livepref_current_latitude", location.getLatitude(), AppInitializer.getAppContext());
                PrefsHelper.putValue("livepref_current_longitude", location.getLongitude(), AppInitializer.getAppContext());
                // Reads the static field at delivery time rather than the callback passed in, so a
                // later requestLocation or setCallback changes who receives this fix.
                if (callback != null) callback.onLocation(location);
                // Updates are removed after the first result, so each request yields one fix.
                client.removeLocationUpdates(this);
            }
        };

        // Asks for high accuracy, with updates every 10 s and no faster than every 5 s; only the
        // first one is handled.
        LocationRequest request = LocationRequest.create();
        request.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        request.setInterval(10000);
        request.setFastestInterval(5000);

        // Either fine or coarse permission is enough; without either, the callback gets null at
        // once and no request is made.
        if (androidx.core.content.ContextCompat.checkSelfPermission(AppInitializer.getAppContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || androidx.core.content.ContextCompat.checkSelfPermission(AppInitializer.getAppContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            client.requestLocationUpdates(request, callback2, Looper.getMainLooper());
        } else {
            if (callback != null) callback.onLocation(null);
        }
    }

    public interface LocationCallback {
        void onLocation(Location location);
    }
}
