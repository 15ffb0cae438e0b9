// Stand-in for the keyboard engine (LatinIME fork): not the real engine
package com.android.inputmethod.latin.permissions;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

public final class PermissionsUtil {
    private PermissionsUtil() {
    }

    public static boolean checkAllPermissionsGranted(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
