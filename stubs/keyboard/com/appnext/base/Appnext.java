// Stand-in for the Appnext ad SDK: not the real library
package com.appnext.base;

import android.content.Context;

/** Initialization completes at once; the stand-in has no server to talk to. */
public final class Appnext {
    private Appnext() {
    }

    public static void init(Context context) {
    }
}
