/*
 * Checks when UserLocationManager reuses a saved location id. setUp grants fine location, removes
 * the active network and stores id loc-1, valid for 600 s and 1000 m, saved now at 51.5, -0.12.
 * Each check feeds a GPS fix through acquireAt: a reused id comes back through onLocationId, while
 * asking for a new one fails offline and comes back through onError.
 */
package com.myapp.MyKeyboard.utilities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.google.gson.Gson;
import com.myapp.MyKeyboard.models.MSGLocationIdModel;
import com.myapp.res.StringIds;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserLocationManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final AtomicReference<String> reported = new AtomicReference<>();
    private final UserLocationManager manager = new UserLocationManager();

    @Before
    public void setUp() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        PrefsHelper.putValue("live_PREF_MSG_LOCATION_ID", new Gson().fromJson(
                "{\"location_id\":\"loc-1\",\"valid_for_seconds\":600,\"valid_for_meters\":1000}", MSGLocationIdModel.class), app);
        PrefsHelper.putValue("live_PREF_MSG_LOCATION_ID_TIME", System.currentTimeMillis(), app);
        PrefsHelper.putValue("live_PREF_MSG_LAST_LATITUDE", 51.5, app);
        PrefsHelper.putValue("live_PREF_MSG_LAST_LONGITUDE", -0.12, app);
        manager.setListener(new UserLocationManager.LocationListener() {
            @Override
            public void onError(String errorMessage) {
                reported.set("error " + errorMessage);
            }

            @Override
            public void onLocationId(String locationId) {
                reported.set("id " + locationId);
            }
        });
    }

    /**
     * Simulates a fix at the given latitude on the saved longitude, then idles the main looper for
     * up to 5 s until the listener reports, and returns null if nothing arrives.
     */
    private String acquireAt(double latitude, boolean forceRefresh) throws InterruptedException {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(-0.12);
        location.setTime(System.currentTimeMillis());
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).simulateLocation(location);
        // Cleared before each request so a report left from an earlier call is never read as this
        // one's.
        reported.set(null);
        manager.acquireLocation(forceRefresh);
        long end = System.currentTimeMillis() + 5000;
        while (reported.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return reported.get();
    }

    @Test
    public void reusesTheSavedIdNearbyAndAsksAgainFarAwayOrWhenForced() throws Exception {
        String offline = "error " + app.getString(StringIds.no_network_message);
        // 0.005 degrees of latitude is about 556 m, inside the 1000 m radius, so the saved id is
        // reused.
        assertEquals("id loc-1", acquireAt(51.505, false));
        // Forcing a refresh skips the saved id even this close and goes to the network.
        assertEquals(offline, acquireAt(51.505, true));
        assertEquals(offline, acquireAt(51.6, false));
        // A second call from 51.6, about 11 km away, still fails, so the failed request left
        // nothing that counts as valid there.
        assertEquals(offline, acquireAt(51.6, false));
    }
}
