// Stand-in for the keyboard engine (LatinIME fork): not the real engine
package com.android.inputmethod.latin.utils;

import android.content.res.Resources;
import android.util.DisplayMetrics;

public final class ResourceUtils {
    private ResourceUtils() {
    }

    /** 240 dp for the key pad, but never more than half of the screen height. */
    public static int getDefaultKeyboardHeight(Resources res) {
        final DisplayMetrics dm = res.getDisplayMetrics();
        final int height = (int) (240 * dm.density);
        return dm.heightPixels > 0 ? Math.min(height, dm.heightPixels / 2) : height;
    }
}
