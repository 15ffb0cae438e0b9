package com.myapp.MyKeyboard.utilities;

import android.content.Context;
import android.text.TextUtils;

import com.appnext.base.Appnext;
import com.appnext.nativeads.NativeAd;
import com.appnext.nativeads.NativeAdListener;
import com.appnext.nativeads.NativeAdRequest;

import java.util.List;

/**
 * Holds the Appnext native ad of the keyboard: one request at a time, for the typed keywords.
 */
public class AdManager {
    private static final String PLACEMENT_ID = "YOUR_APPNEXT_PLACEMENT_ID";
    private static AdManager instance;
    private boolean initialized;
    private NativeAd nativeAd;

    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    public void initialize(Context context) {
        if (!initialized) {
            Appnext.init(context.getApplicationContext());
            initialized = true;
        }
    }

    /**
     * Replaces the previous ad with a request for the keywords; the listener gets the ad or the
     * error.
     */
    public void requestAd(Context context, List<String> keywords, NativeAdListener listener) {
        initialize(context);
        clear();
        nativeAd = new NativeAd(context.getApplicationContext(), PLACEMENT_ID);
        nativeAd.setCategories(TextUtils.join(",", keywords));
        nativeAd.setAdListener(listener);
        nativeAd.loadAd(new NativeAdRequest());
    }

    public void clear() {
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }
    }
}
