package com.myapp.MyKeyboard.utilities;

import android.Manifest;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Looper;

import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.d_2;
import com.google.android.gms.location.f_2;
import com.myapp.app.AppInitializer;

public class LocationHelper {

    /**
     * With neither location permission the callback gets null at once. Otherwise it gets the first
     * non-null result.
     */
    public static void requestLocation(LocationCallback callback) {
        com.google.android.gms.location.b_2 client = f_2.a(AppInitializer.getAppContext());

        d_2 callback2 = new d_2() {
            @Override
            public void b(LocationResult locationResult) {
                super.b(locationResult);
                // A null result is skipped without calling the callback.
                if (locationResult == null) return;
                Location location = locationResult.b();
                // Coordinates are saved before the callback runs, so the callback can read them
                // back from prefs.
                PrefsHelper.putValue("livepref_current_latitude", location.getLatitude(), AppInitializer.getAppContext());
                PrefsHelper.putValue("livepref_current_longitude", location.getLongitude(), AppInitializer.getAppContext());
                if (callback != null) callback.onLocation(location);
                client.o(this);
            }
        };

        LocationRequest request = LocationRequest.b();
        request.k(LocationRequest.PRIORITY_HIGH_ACCURACY);
        request.g(10000);
        request.d(5000);

        // Either fine or coarse permission is enough to start the request.
        if (androidx.core.content.a.a(AppInitializer.getAppContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || androidx.core.content.a.a(AppInitializer.getAppContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            client.p(request, callback2, Looper.getMainLooper());
        } else {
            if (callback != null) callback.onLocation(null);
        }
    }

    public interface LocationCallback {
        void onLocation(Location location);
    }
}
