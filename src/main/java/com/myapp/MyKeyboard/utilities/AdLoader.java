/*
 * Routes an ad request for a list of keyword types to one of several ad sources and reports every
 * outcome through one AdListener. loadAds is the entry point, and the banner, content and
 * smart-bar loaders only fix its requested-type code. It picks a source if none is given and
 * filters the types through KeywordSuggestionManager. It then fires onAdRequested and switches to
 * the MoPub, marketplace, interactive-unit, Appnext or keyword-suggestion path. Except for the
 * "sdk" path, results arrive later through callbacks that read the listener field when they fire,
 * so setListener must come before loading for anything to be delivered.
 */
package com.myapp.MyKeyboard.utilities;

import android.content.Context;
import android.text.TextUtils;

import com.appnext.core.AppnextAdCreativeType;
import com.appnext.core.AppnextError;
import com.appnext.nativeads.NativeAd;
import com.appnext.nativeads.NativeAdListener;
import com.mopub.nativeads.MoPubNative;
import com.mopub.nativeads.NativeErrorCode;
import com.mopub.nativeads.ViewBinder;
import com.myapp.MyKeyboard.models.MSGAdMarketPlacePaidSuggestionModel;
import com.myapp.MyKeyboard.models.MSGCategoryContentModel;
import com.myapp.MyKeyboard.models.MSGInteractiveUnitModel;
import com.myapp.callbacks.CategoryCallback;
import com.myapp.res.LayoutIds;
import com.myapp.res.StringIds;
import com.myapp.res.ViewIds;

import java.util.List;
import java.util.Random;

public class AdLoader {
    /**
     * Read inside each callback when it fires, not when the request starts, so replacing it sends
     * results of requests still in flight to the new listener.
     */
    private AdListener listener;

    /**
     * Null or empty input gives null; otherwise each element is equally likely, e.g. size 3 gives
     * nextInt(3), so index 0, 1 or 2.
     */
    private MSGInteractiveUnitModel pickRandom(List<MSGInteractiveUnitModel> matchedInteractiveUnits) {
        if (matchedInteractiveUnits == null || matchedInteractiveUnits.isEmpty())
            return null;

        Random rand = new Random();
        int index = rand.nextInt(matchedInteractiveUnits.size());
        return matchedInteractiveUnits.get(index);
    }

    /**
     * A new fetcher is built on every call; requestedType is captured so that loaded suggestions
     * are echoed back with the slot they were asked for.
     */
    private void fetchMarketPlaceAds(List<String> types, final String requestedType) {

        AdMarketPlaceFetcher adMarketPlaceFetcher = new AdMarketPlaceFetcher(new AdMarketPlaceFetcher.MarketPlaceListener() {
            @Override
            public void onError(String message) {
                if (listener != null) {
                    listener.onAdError(message);
                }
                DebugLog.logWithTag("Sam", "adMarketplace ad failed" + message);
            }

            @Override
            public void onAdsReceived(List<MSGAdMarketPlacePaidSuggestionModel> msgAdMarketPlacePaidSuggestionModel) {

                if (listener != null) {
                    listener.onMarketPlaceAdsLoaded(msgAdMarketPlacePaidSuggestionModel, requestedType);
                }
            }
        });
        // The types become one comma-separated query, e.g. ["food","travel"] gives "food,travel".
        String paramQ = TextUtils.join(",", types);
        adMarketPlaceFetcher.fetchAds(paramQ);
    }

    /**
     * Loads and errors are forwarded to the listener; clicks are only passed to the base listener
     * and never reach AdListener.
     */
    private void loadAppnextAds(Context context, List<String> types) {
        NativeAdListener universalListener = new NativeAdListener() {

            @Override
            public void onAdClicked(NativeAd ad) {
                super.onAdClicked(ad);
            }

            @Override
            public void onAdLoaded(NativeAd ad, AppnextAdCreativeType creativeType) {
                super.onAdLoaded(ad, creativeType);
                if (listener != null) {
                    listener.onAppnextAdLoaded(ad);
                }
            }

            @Override
            public void onError(NativeAd ad, AppnextError error) {
                super.onError(ad, error);
                if (listener != null) {
                    listener.onAdError(error.getErrorMessage());
                }
            }
        };

        AdManager.getInstance().requestAd(context, types, universalListener);
    }


    /**
     * Only the first unit of a non-empty list is forwarded, and its iaut field becomes the
     * reported type. A null or empty list reports nothing, not even an error, and content results
     * are ignored.
     */
    private void fetchSuggestions(final List<String> types, final String requestedType) {
        KeywordSuggestionManager.getInstance().fetchSuggestions(types, requestedType, new CategoryCallback() {
            @Override
            public void onMessage(String message) {
                if (listener != null) {
                    listener.onAdError(message);
                }
            }

            @Override
            public void onInteractiveLoaded(List<MSGInteractiveUnitModel> msgInteractiveUnitModels, List<String> devliveredTypes) {
                if (msgInteractiveUnitModels != null && !msgInteractiveUnitModels.isEmpty()) {
                    String matchingType = msgInteractiveUnitModels.get(0).iaut;
                    if (listener != null) {
                        listener.onInteractiveUnitLoaded(msgInteractiveUnitModels.get(0), matchingType, devliveredTypes);
                    }
                }
            }

            @Override
            public void onContentLoaded(List<MSGCategoryContentModel> msgCategoryContentModels) {

            }
        });
    }

    /**
     * Picks an ad-unit string resource by requested type, where "ba" and any unknown code such as
     * "sbt" share the default unit. "ct" alone gets the content layout, and every other code uses
     * the default layout.
     */
    private void loadMoPubAds(final Context context, final List<String> types, String requestedType) {
        int adIndexOffset;
        switch (requestedType) {
            case "ba":
                adIndexOffset = StringIds.native_ad_unit_default;
                break;
            case "sb":
                adIndexOffset = StringIds.native_ad_unit_smart_bar;
                break;
            case "ct":
                adIndexOffset = StringIds.native_ad_unit_content;
                break;
            default:
                adIndexOffset = StringIds.native_ad_unit_default;
        }

        String paramQ = TextUtils.join(",", types);

        DebugLog.logWithTag("Sam test2", "Call Load Ad");

        ViewBinder msgViewBinder;

        if (requestedType.equalsIgnoreCase("ct")) {
            msgViewBinder = NativeAdRequester.createViewBinder(LayoutIds.native_ad_content, ViewIds.native_ad_title, ViewIds.native_ad_text, KeyboardUtils.getDeepLinkParamIds());
        } else {
            msgViewBinder = NativeAdRequester.createViewBinder(LayoutIds.native_ad_default, ViewIds.native_ad_title, ViewIds.native_ad_text, KeyboardUtils.getDeepLinkParamIds());
        }

        NativeAdRequester.requestNativeAd(context, new MoPubNative.MoPubNativeNetworkListener() {
            @Override
            public void onNativeFail(NativeErrorCode errorCode) {
                // The log shows the numeric error code, while the listener receives the enum
                // constant's name.
                DebugLog.logWithTag("Sam", "Native Ad: " + errorCode.getIntCode());

                if (listener != null) {
                    listener.onAdError(errorCode.name());
                }
            }

            @Override
            public void onNativeLoad(com.mopub.nativeads.NativeAd nativeAd) {

                if (listener != null) {
                    listener.onMoPubAdLoaded(nativeAd);
                }

            }
        }, adIndexOffset, msgViewBinder, paramQ);
    }

    public void loadBannerAds(Context context, List<String> types) {
        loadAds(context, types, "ba", null);
    }

    /**
     * The source is passed through, so pickSource is skipped and only the type filtering applies.
     */
    public void loadContentAds(Context context, List<String> types, String source) {
        loadAds(context, types, "ct", source);
    }

    public void loadAds(Context context, List<String> types, String requestedType, String source) {
        // Returns before any callback, so an empty list produces neither onAdRequested nor an
        // error; types must not be null.
        if (types.isEmpty()) return;

        if (source == null) {
            source = KeywordSuggestionManager.getInstance().pickSource(types, requestedType);
        }
        // The filtered list replaces types for all later steps, so onAdRequested and every loader
        // see the filtered list, not the caller's.
        types = KeywordSuggestionManager.getInstance().filterByTypes(types, source, requestedType);
        if (listener != null) {
            listener.onAdRequested(types, requestedType);
        }

        // This runs after onAdRequested. A banner request with any source other than "sdk" becomes
        // "fb", which has no case below and falls to fetchSuggestions. For example, "ba" with
        // source "mp" ends up as keyword suggestions, not MoPub.
        if ("ba".equalsIgnoreCase(requestedType) && !"sdk".equalsIgnoreCase(source)) {
            source = "fb";
        }

        // Any code without a case, including "fb", goes to the keyword-suggestion path.
        switch (source) {
            case "mp":
                loadMoPubAds(context, types, requestedType);
                break;
            case "am":
                fetchMarketPlaceAds(types, requestedType);
                break;
            case "sdk":
                // This path is synchronous. One matching unit is chosen at random and reported
                // with requestedType as its type, unlike fetchSuggestions, which uses the unit's
                // own iaut. No match gives no callback at all.
                List<MSGInteractiveUnitModel> matchedInteractiveUnits = InteractiveUnitManager.getInstance().getMatchingUnits(types, requestedType);
                if (matchedInteractiveUnits != null && !matchedInteractiveUnits.isEmpty()) {
                    if (listener != null) {
                        MSGInteractiveUnitModel interactiveUnitModel = pickRandom(matchedInteractiveUnits);
                        if (interactiveUnitModel != null)
                            listener.onInteractiveUnitLoaded(interactiveUnitModel, requestedType, types);
                    }
                }
                break;
            case "an":
                loadAppnextAds(context, types);
                break;
            default:
                fetchSuggestions(types, requestedType);
                break;
        }
    }

    public void loadSmartBarAds(Context context, List<String> types) {
        loadAds(context, types, "sb", null);
    }

    /**
     * "sbt" has no entry in loadMoPubAds' switch, so if "mp" is picked it uses the default ad unit
     * and layout.
     */
    public void loadSmartBarTextAds(Context context, List<String> types) {
        loadAds(context, types, "sbt", null);
    }

    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * For one loadAds call, onAdRequested comes first; each remaining method belongs to one source
     * path, and onAdError is shared by all asynchronous paths.
     */
    public interface AdListener {
        void onAdRequested(List<String> types, String requestedType);

        void onAppnextAdLoaded(NativeAd appnextNativeAd);

        void onAdError(String errorMsg);

        void onInteractiveUnitLoaded(MSGInteractiveUnitModel interactiveUnitModel, String interactiveUnitType, List<String> types);

        void onMarketPlaceAdsLoaded(List<MSGAdMarketPlacePaidSuggestionModel> paidSuggestionModel, String requestType);

        void onMoPubAdLoaded(com.mopub.nativeads.NativeAd ad);
    }
}
