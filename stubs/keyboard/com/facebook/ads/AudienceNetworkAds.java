// Stand-in for the Facebook Audience Network SDK: not the real library
package com.facebook.ads;

import android.content.Context;

/** Initialization completes at once; the stand-in serves no ads. */
public final class AudienceNetworkAds {
    private AudienceNetworkAds() {
    }

    public static void initialize(Context context) {
    }
}
