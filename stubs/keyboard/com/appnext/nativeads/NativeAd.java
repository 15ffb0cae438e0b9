// Stand-in for the Appnext ad SDK: not the real library
package com.appnext.nativeads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.appnext.core.AppnextError;

/** A native ad slot. There is no ad server behind the stand-in: every request reports no fill. */
public class NativeAd {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private NativeAdListener adListener;
    private boolean destroyed;

    public NativeAd(Context context, String placementId) {
    }

    public void setCategories(String categories) {
    }

    public void setAdListener(NativeAdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(NativeAdRequest request) {
        mainHandler.post(() -> {
            if (!destroyed && adListener != null) {
                adListener.onError(this, new AppnextError(AppnextError.NO_ADS));
            }
        });
    }

    public String getAdTitle() {
        return "";
    }

    public String getIconURL() {
        return "";
    }

    public void registerClickableViews(View view) {
    }

    public void destroy() {
        destroyed = true;
        adListener = null;
    }
}
