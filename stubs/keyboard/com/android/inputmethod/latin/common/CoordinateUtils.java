// Stand-in for the keyboard engine (LatinIME fork): not the real engine
package com.android.inputmethod.latin.common;

/** Coordinates packed as x0, y0, x1, y1, ... */
public final class CoordinateUtils {
    private CoordinateUtils() {
    }

    public static int[] newCoordinateArray(int arraySize, int defaultX, int defaultY) {
        final int[] result = new int[arraySize * 2];
        for (int i = 0; i < arraySize; i++) {
            result[i * 2] = defaultX;
            result[i * 2 + 1] = defaultY;
        }
        return result;
    }
}
