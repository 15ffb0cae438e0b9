// Stand-in for the keyboard engine (LatinIME fork): not the real engine
package com.android.inputmethod.latin.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks for runtime permissions on behalf of the keyboard. A service cannot show the system
 * dialog, so PermissionsActivity asks and reports back here.
 */
public class PermissionsManager {

    public interface PermissionsResultCallback {
        void onRequestPermissionsResult(boolean allGranted);
    }

    private static PermissionsManager instance;

    private final Context context;
    private final Map<Integer, PermissionsResultCallback> requests = new HashMap<>();
    private int nextRequestCode = 1;

    private PermissionsManager(Context context) {
        this.context = context;
    }

    public static synchronized PermissionsManager get(Context context) {
        if (instance == null) {
            instance = new PermissionsManager(context.getApplicationContext() != null
                    ? context.getApplicationContext() : context);
        }
        return instance;
    }

    public synchronized void requestPermissions(PermissionsResultCallback callback, Activity activity,
                                                String... permissions) {
        // When all are already granted the callback still runs with true, and otherwise every
        // listed permission is asked for again; LatinIME's manager returns without a callback and
        // asks only for the denied ones.
        if (PermissionsUtil.checkAllPermissionsGranted(context, permissions)) {
            callback.onRequestPermissionsResult(true);
            return;
        }
        final int requestCode = nextRequestCode++;
        requests.put(requestCode, callback);
        if (activity != null) {
            activity.requestPermissions(permissions, requestCode);
        } else {
            PermissionsActivity.run(context, requestCode, permissions);
        }
    }

    public synchronized void onRequestPermissionsResult(int requestCode, String[] permissions,
                                                        int[] grantResults) {
        final PermissionsResultCallback callback = requests.remove(requestCode);
        if (callback == null) return;
        boolean allGranted = grantResults.length > 0;
        for (int result : grantResults) {
            allGranted &= result == PackageManager.PERMISSION_GRANTED;
        }
        callback.onRequestPermissionsResult(allGranted);
    }
}
