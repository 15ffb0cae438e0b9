/*
 * Asks a remote paid-suggestion service for ads matching a comma-joined keyword query and hands
 * the result or an error text to the MarketPlaceListener given at construction. fetchAds checks
 * connectivity, then runs the Retrofit call on the RxJava io scheduler. The result is observed on
 * the Android main thread, so both listener callbacks run there. handleResponse and notifyError
 * turn the outcome into onAdsReceived or onError.
 */
package com.myapp.MyKeyboard.utilities;

import android.annotation.SuppressLint;

import com.google.gson.Gson;
import com.myapp.MyKeyboard.api.MSGApiInterface;
import com.myapp.MyKeyboard.models.MSGAdMarketPlacePaidSuggestionModel;
import com.myapp.MyKeyboard.models.MSGAdMarketPlaceResponseModel;
import com.myapp.app.AppInitializer;
import com.myapp.res.StringIds;

import io.reactivex.Observable;

import java.util.List;

public class AdMarketPlaceFetcher {

    private MarketPlaceListener listener;

    public AdMarketPlaceFetcher(MarketPlaceListener listener) {
        this.listener = listener;
    }

    /**
     * The throwable's message can be null, so onError may receive null.
     */
    private void notifyError(Throwable throwable) {
        if (listener != null) {
            listener.onError(throwable.getMessage());
        }
    }

    /**
     * A null response or a null suggestion list becomes onError with an empty message; the whole
     * response is serialized to JSON for the log first.
     */
    private void handleResponse(MSGAdMarketPlaceResponseModel adMarketPlaceResponseModel) {
        DebugLog.logWithTag("SAM", "MSGADMARKETPLACERESPONSEMODEL" + new Gson().toJson(adMarketPlaceResponseModel));
        if (adMarketPlaceResponseModel != null && adMarketPlaceResponseModel.msgAdMarketPlacePaidSuggestionModel != null) {
            listener.onAdsReceived(adMarketPlaceResponseModel.msgAdMarketPlacePaidSuggestionModel);
        } else if (listener != null) {

            listener.onError("");
        }
    }

    /**
     * The subscription's Disposable is not kept, hence the suppressed lint check; a started
     * request cannot be cancelled from here.
     */
    @SuppressLint("CheckResult")
    public void fetchAds(String query) {
        // A Retrofit RxJava observable does nothing until subscribed, so building it before the
        // connectivity check sends no request when offline.
        Observable<MSGAdMarketPlaceResponseModel> call = ApiClient.createService(MSGApiInterface.class, AppInitializer.getAppContext()).getAdMarketPlaceAd("https://partner-cps.cps.ampfeed.example/suggestions", "YOUR_PARTNER_ID", query, "YOUR_SUB_ID", "1.2", System.getProperty("http.agent"),
                "https://play.google.com/store/apps/details?id=com.example.keyboard", KeyboardUtils.getDeviceId(), 2);

        if (KeyboardUtils.isNetworkConnected(AppInitializer.getAppContext())) {
            call.subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(response -> {
                        handleResponse(response);
                    }, throwable -> {
                        notifyError(throwable);
                    });
        } else {
            // When offline, the localized no-network message is delivered synchronously on the
            // caller's thread, not on the main-thread path above.
            if (listener != null) {
                listener.onError(AppInitializer.getAppContext().getString(StringIds.no_network_message));
            }
        }
    }

    public interface MarketPlaceListener {
        void onAdsReceived(List<MSGAdMarketPlacePaidSuggestionModel> msgAdMarketPlacePaidSuggestionModel);

        void onError(String errorMessage);
    }
}
