/*
 * Requests a MoPub native ad, rendered by a static renderer bound to a ViewBinder from the caller,
 * with a keyword string built from local data. buildUserDataKeywords joins prefixed entries with
 * commas in a fixed order: k: entries for caller keywords, then l: entries for stored location
 * ids, then a: for the target app's package value, one fixed p: value, and a key:value pair per
 * demographic entry.
 */
package com.myapp.MyKeyboard.utilities;

import android.content.Context;
import android.util.Log;

import com.mopub.nativeads.MoPubNative;
import com.mopub.nativeads.MoPubStaticNativeAdRenderer;
import com.mopub.nativeads.RequestParameters;
import com.mopub.nativeads.ViewBinder;
import com.myapp.MyKeyboard.models.MSGLocationIdModel;
import com.myapp.app.AppInitializer;

import java.util.HashMap;
import java.util.Set;

public class NativeAdRequester {

    private static String buildUserDataKeywords(String keywordForAd) {
        StringBuilder userDataKeywords = new StringBuilder();
        MSGLocationIdModel locationIdModel;
        String locationId = "";
        // Holds TargetAppInfo's package name, added below as the a: entry.
        String snapchatPackageNameHashed = TargetAppInfo.getInstance().getPackageName();

        // When no location id is stored in preferences, locationId stays empty and no l: entries
        // are written.
        if (
                (locationIdModel = (MSGLocationIdModel) PrefsHelper.getValue("live_PREF_MSG_LOCATION_ID", MSGLocationIdModel.class, AppInitializer.getAppContext())) != null
        ) {
            locationId = locationIdModel.locationId;
        }

        // Adding keyword for generating ad
        if (keywordForAd != null && !keywordForAd.isEmpty()) {
            // Each comma-separated piece becomes its own entry, so "a,b" yields k:a,k:b, and
            // "a,,b" yields k:a,k:,k:b.
            String[] keywords = keywordForAd.split(",");
            for (int i = 0; i < keywords.length; i++) {
                userDataKeywords.append("k:").append(keywords[i]);
                if (i != keywords.length - 1) {
                    userDataKeywords.append(",");
                }
            }
        }

        // Adding user's locationId for generating ad
        if (locationId != null && !locationId.isEmpty()) {
            // A separator goes in only when something precedes it, so the string never starts with
            // a comma.
            if (!userDataKeywords.toString().isEmpty()) {
                userDataKeywords.append(",");
            }

            String[] split = locationId.split(",");
            for (int i = 0; i < split.length; i++) {
                userDataKeywords.append("l:").append(split[i]);
                if (i != split.length - 1) {
                    userDataKeywords.append(",");
                }
            }
        }

        // Adding user's application package name for generating ad
        if (snapchatPackageNameHashed != null && !snapchatPackageNameHashed.isEmpty()) {
            if (!userDataKeywords.toString().isEmpty()) {
                userDataKeywords.append(",");
            }

            userDataKeywords.append("a:").append(snapchatPackageNameHashed);
        }

        // The p: entry is always written, so from here on the string is non-empty and each
        // demographic entry gets a leading comma.
        if (!userDataKeywords.toString().isEmpty()) {
            userDataKeywords.append(",");
        }

        String p_CHashed = "c49c9c4a668f7aa975139a74b004337a";
        userDataKeywords.append("p:").append(p_CHashed);

        HashMap<String, String> demographicKeyValues = DemographicManager.getDemographicKeyValues();

        Set<String> demographicKeySet = demographicKeyValues.keySet();
        // Order follows the HashMap key set, so demographic entries have no fixed order; a null
        // value is appended as the text null.
        for (String key:demographicKeySet) {
            if (!userDataKeywords.toString().isEmpty()) {
                userDataKeywords.append(",");
            }

            userDataKeywords.append(key).append(":").append(demographicKeyValues.get(key));
        }

        // For keyword "x", location id "5", package value "q" and no demographics the result is
        // k:x,l:5,a:q, then p: and the fixed value.
        String userDataKeyword = userDataKeywords.toString();

        Log.d("sam", "UserData Keyword "+userDataKeyword);
        return userDataKeyword;
    }

    public static ViewBinder createViewBinder(int layoutResId,
                                              int iconImageId, int titleId,
                                              HashMap<String, Integer> YouTubeExtraAdBody) {
        // The extras map pairs extra field names with view ids in the layout, bound alongside the
        // icon and title views.
        return new ViewBinder.Builder(layoutResId)
                .iconImageId(iconImageId).titleId(titleId).addExtras(YouTubeExtraAdBody)
                .build();
    }

    public static void requestNativeAd(Context context,
                                       MoPubNative.MoPubNativeNetworkListener moPubNativeNetworkListener,
                                       int adUnitId, ViewBinder viewBinder,
                                       String keywordForAd) {
        // adUnitId is a string resource id; the ad unit id itself is read from resources with
        // getString.
        MoPubNative moPubNative = new MoPubNative(context, context.getString(adUnitId), moPubNativeNetworkListener);
        // Registered before the request is made, so the returned ad has a renderer for this
        // layout.
        moPubNative.registerAdRenderer(new MoPubStaticNativeAdRenderer(viewBinder));
        String userDataKeywords = buildUserDataKeywords(keywordForAd);


        DebugLog.logWithTag("SaM", "UserDataKeyword" + userDataKeywords);

        moPubNative.makeRequest(new RequestParameters.Builder()
                .userDataKeywords(userDataKeywords)
                .build());

    }
}
