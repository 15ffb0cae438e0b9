/*
 * Each public fetch or log method builds a call from MSGApiInterface and passes it to execute.
 * execute first serves a valid cached copy, then, if the device is online, subscribes on the io
 * scheduler and handles the answer on the main thread. get derives the cache key from the path
 * plus query string. logEvents and registerDevice pass null, so they are never cached. All calls
 * share the callback and the disposables until release().
 */
package com.myapp.MyKeyboard.api;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.myapp.MyKeyboard.api.APIRequestBean.MSGDevRegRequestBean;
import com.myapp.MyKeyboard.api.APIRequestBean.MSGLogEventRequestBean;
import com.myapp.MyKeyboard.api.APIResponseBean.MSGBaseResponseBean;
import com.myapp.MyKeyboard.models.MSGCacheInfoModel;
import com.myapp.MyKeyboard.models.MSGEventModel;
import com.myapp.MyKeyboard.utilities.ApiClient;
import com.myapp.MyKeyboard.utilities.CacheStore;
import com.myapp.MyKeyboard.utilities.DemographicManager;
import com.myapp.MyKeyboard.utilities.EventLogger;
import com.myapp.MyKeyboard.utilities.IauMinPrefs;
import com.myapp.MyKeyboard.utilities.JsonPrefs;
import com.myapp.MyKeyboard.utilities.KeyboardUtils;
import com.myapp.app.AppInitializer;
import com.myapp.res.StringIds;
import com.myapp.state.KeyboardState;

import java.io.IOException;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import retrofit2.Response;

/**
 * One backend request per call, answered through a ResponseCallback on the main thread.
 * <p>
 * GET answers are kept: the body in a file and its age limit in CacheStore (the response's
 * Cache-Control max-age, else DEFAULT_MAX_AGE seconds). While a kept answer is within its age
 * limit it is delivered first, with fromCache = true; the request still goes out and its answer
 * follows with fromCache = false, or onError: the no-network text when the server can't be
 * reached, else the server's status message. Each fresh answer's "config" block is applied to
 * IauMinPrefs, EventLogger and DemographicManager.
 */
public class MSGApiRequestManager {
    /**
     * This is a number of seconds. It applies when the response has no max-age, because OkHttp's
     * maxAgeSeconds then returns -1.
     */
    static final int DEFAULT_MAX_AGE = 3600;
    /**
     * Prepended so the key has the form of a full request path before stripApiVersion, for example
     * "categories" becomes "/v1/categories".
     */
    private static final String API_VERSION_PATH = "/v1/";

    private ResponseCallback callback;
    private final CompositeDisposable disposables = new CompositeDisposable();

    public MSGApiRequestManager(ResponseCallback callback) {
        this.callback = callback;
    }

    /**
     * A service is created on every call instead of being kept in a field.
     */
    private static MSGApiInterface service() {
        return ApiClient.createService(MSGApiInterface.class, AppInitializer.getAppContext());
    }

    /**
     * Stops delivering: the pending requests are disposed and the callback dropped.
     */
    public void release() {
        callback = null;
        // clear() disposes the pending subscriptions but leaves the CompositeDisposable usable.
        // Later calls on this instance still run, but with no callback to report to.
        disposables.clear();
    }

    public void fetchCategories() {
        get("categories", service().getCategories());
    }

    public void fetchCategoryContent(String categoryId) {
        get("categories/" + categoryId + "/content", service().getCategoryContent(categoryId));
    }

    public void fetchDemographicKeyValue(List<String> keys) {
        // A null list gives a null query, which Retrofit leaves out, while the cache key becomes
        // "demographics?keys=null".
        String joined = keys == null ? null : TextUtils.join(",", keys);
        get("demographics?keys=" + joined, service().getDemographicKeyValue(joined));
    }

    public void requestDefaultIau() {
        get("interactive_units", service().getDefaultInteractiveUnits());
    }

    public void fetchKeywords() {
        get("keywords", service().getKeywords());
    }

    public void fetchUnicodeSuggestions() {
        get("keywords/unicode", service().getUnicodeSuggestions());
    }

    public void fetchKeywordSuggestions(List<String> keywords, String type, String format, String source) {
        // For example, keywords ["a","b"] with type t, format f and source s give the key path
        // keywords/suggestions?keywords=a,b&type=t&format=f&source=s.
        String joined = TextUtils.join(",", keywords);
        get("keywords/suggestions?keywords=" + joined + "&type=" + type + "&format=" + format + "&source=" + source,
                service().getKeywordSuggestions(joined, type, format, source));
    }

    public void fetchLocationId(double latitude, double longitude) {
        get("location?lat=" + latitude + "&lng=" + longitude, service().getLocationId(latitude, longitude));
    }

    public void logEvents(List<MSGEventModel> events) {
        execute(null, service().logEvents(new MSGLogEventRequestBean(events)));
    }

    public void registerDevice(String deviceId, String deviceIdType, Boolean limitAdTracking) {
        // A null limitAdTracking is sent as false.
        execute(null, service().registerDevice(new MSGDevRegRequestBean(AppInitializer.appId, deviceId, deviceIdType,
                limitAdTracking != null && limitAdTracking)));
    }

    private void get(String path, Observable<Response<MSGBaseResponseBean>> call) {
        execute(CacheStore.stripApiVersion(API_VERSION_PATH + path), call);
    }

    private void execute(String cacheKey, Observable<Response<MSGBaseResponseBean>> call) {
        // Posting through a main-looper Handler delivers cached and offline results on the main
        // thread, and only after execute has returned.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        // The cache is checked only when there is a key and CacheStore says the age limit has not
        // passed. A missing or unreadable file gives null, and execute goes straight on to the
        // network.
        if (cacheKey != null && CacheStore.isCacheValid(cacheKey)) {
            MSGBaseResponseBean cached = (MSGBaseResponseBean) JsonPrefs.getPref(cacheFileName(cacheKey), MSGBaseResponseBean.class);
            if (cached != null) {
                mainHandler.post(() -> {
                    // callback is read again when the post runs, so a release() in between stops
                    // the delivery.
                    if (callback != null) callback.onSuccess(cached, true);
                });
            }
        }
        // When offline, a cached answer already posted stays queued ahead of this error, no
        // request is made and the cache is not refreshed.
        if (!KeyboardUtils.isNetworkConnected(AppInitializer.getAppContext())) {
            mainHandler.post(() -> deliverError(noNetworkMessage()));
            return;
        }
        // Adding the subscription to disposables lets release() cancel it. An IOException maps to
        // the no-network text, and any other throwable passes its own message, which may be null.
        disposables.add(call.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> onResponse(cacheKey, response),
                        throwable -> deliverError(throwable instanceof IOException ? noNetworkMessage() : throwable.getMessage())));
    }

    private static String noNetworkMessage() {
        return AppInitializer.getAppContext().getString(StringIds.no_network_message);
    }

    /**
     * This runs on the main thread. The HTTP failure and empty-body checks come before the
     * envelope check. For example, HTTP 200 with status.code 404 still goes to onError with
     * status.message.
     */
    private void onResponse(String cacheKey, Response<MSGBaseResponseBean> response) {
        MSGBaseResponseBean body = response.body();
        if (!response.isSuccessful() || body == null) {
            deliverError(errorMessage(response));
            return;
        }
        if (body.getStatus() != null && (body.getStatus().code < 200 || body.getStatus().code >= 300)) {
            deliverError(body.getStatus().message);
            return;
        }
        if (cacheKey != null) {
            // raw() is the OkHttp response. For example, max-age=600 stores a limit of 600, while
            // no max-age gives -1 and so DEFAULT_MAX_AGE.
            int maxAge = response.raw().cacheControl().maxAgeSeconds();
            JsonPrefs.putPref(cacheFileName(cacheKey), body);
            CacheStore.putCacheEntry(cacheKey, new MSGCacheInfoModel(maxAge >= 0 ? maxAge : DEFAULT_MAX_AGE, System.currentTimeMillis()));
        }
        // Config is applied only for fresh answers, before the callback fires. Cached copies
        // served by execute never reapply it.
        applyConfig(body.config);
        if (callback != null) {
            callback.onSuccess(body, false);
        }
    }

    private void deliverError(String message) {
        if (callback != null) {
            callback.onError(message);
        }
    }

    /**
     * The error body's status message when it has one, else the HTTP code and message.
     */
    private static String errorMessage(Response<MSGBaseResponseBean> response) {
        // Any failure while reading or parsing the error body, such as malformed JSON, falls
        // through to the HTTP line. string() consumes the body, so it can be read only once.
        try {
            if (response.errorBody() != null) {
                MSGBaseResponseBean error = new Gson().fromJson(response.errorBody().string(), MSGBaseResponseBean.class);
                if (error != null && error.getStatus() != null && !TextUtils.isEmpty(error.getStatus().message)) {
                    return error.getStatus().message;
                }
            }
        } catch (Exception ignored) {
        }
        // For example, "HTTP 503 Service Unavailable".
        return "HTTP " + response.code() + " " + response.message();
    }

    private static String cacheFileName(String cacheKey) {
        // The key is reduced to its String hashCode in hex, so a hash of 255 gives
        // "live_PREF_CACHE_ff", and a negative hash gives eight hex digits.
        return "live_PREF_CACHE_" + Integer.toHexString(cacheKey.hashCode());
    }

    /**
     * The server's config block sets the interactive-unit limits, event logging and upload, and
     * the demographic keys to fetch, and whether the banner loads.
     */
    static void applyConfig(MSGBaseResponseBean.Config config) {
        // A response without a config block leaves every setting as it was.
        if (config == null) {
            return;
        }
        IauMinPrefs.saveIauLimit(config.iauLimit);
        IauMinPrefs.saveIauInterval(config.iauInterval);
        EventLogger.getInstance().setLogEnabled(config.doLogEvents);
        EventLogger.getInstance().setUploadEnabled(config.doLogWebSearch);
        new DemographicManager().updateDemographicInfo(config.demoKeys);
        KeyboardState.getInstance().setMopubEnabled(config.ba);
    }

    public interface ResponseCallback {
        /**
         * fromCache is true for a stored copy delivered before the request. One call can therefore
         * bring two onSuccess calls, or a cached onSuccess followed by onError.
         */
        void onSuccess(MSGBaseResponseBean response, boolean fromCache);

        /**
         * message can be null when a non-IO throwable carries none.
         */
        void onError(String message);
    }
}
