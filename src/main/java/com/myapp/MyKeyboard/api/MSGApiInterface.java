/*
 * Declares each remote call as an RxJava Observable that Retrofit builds from the annotations:
 * @Path and @Query values go into the url, @Body is serialized as the request body and @Header
 * adds a request header. Backend calls return the Response wrapper, so the caller sees the HTTP
 * status and raw headers for any status. The other services return only the parsed body, so a
 * non-2xx status reaches the subscriber as an error. Nothing is sent until the Observable is
 * subscribed.
 */
package com.myapp.MyKeyboard.api;

import com.myapp.MyKeyboard.api.APIRequestBean.MSGDevRegRequestBean;
import com.myapp.MyKeyboard.api.APIRequestBean.MSGLogEventRequestBean;
import com.myapp.MyKeyboard.api.APIResponseBean.MSGBaseResponseBean;
import com.myapp.MyKeyboard.models.GoogleTranslateBaseResponseModel;
import com.myapp.MyKeyboard.models.GoogleTranslateLangBaseResponseModel;
import com.myapp.MyKeyboard.models.MSGAdMarketPlaceResponseModel;
import com.myapp.MyKeyboard.models.MSGGiphyModel;

import io.reactivex.Observable;
import okhttp3.ResponseBody;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * Retrofit service for the keyboard's remote calls. Relative paths are under the backend base url
 * of ApiClient; the other services are reached through absolute @Url values.
 */
public interface MSGApiInterface {

    // Backend: every answer is the MSGBaseResponseBean envelope.

    @GET("categories")
    Observable<Response<MSGBaseResponseBean>> getCategories();

    /**
     * Retrofit URL-encodes the id into the path segment.
     */
    @GET("categories/{id}/content")
    Observable<Response<MSGBaseResponseBean>> getCategoryContent(@Path("id") String categoryId);

    /**
     * keys arrives as one comma-joined string. A null value is left out of the url.
     */
    @GET("demographics")
    Observable<Response<MSGBaseResponseBean>> getDemographicKeyValue(@Query("keys") String keys);

    @GET("interactive_units")
    Observable<Response<MSGBaseResponseBean>> getDefaultInteractiveUnits();

    @GET("keywords")
    Observable<Response<MSGBaseResponseBean>> getKeywords();

    @GET("keywords/unicode")
    Observable<Response<MSGBaseResponseBean>> getUnicodeSuggestions();

    @GET("keywords/suggestions")
    Observable<Response<MSGBaseResponseBean>> getKeywordSuggestions(@Query("keywords") String keywords, @Query("type") String type,
                                                                   @Query("format") String format, @Query("source") String source);

    /**
     * The doubles are written in their String.valueOf form, for example lat=12.5.
     */
    @GET("location")
    Observable<Response<MSGBaseResponseBean>> getLocationId(@Query("lat") double latitude, @Query("lng") double longitude);

    /**
     * MSGApiRequestManager sends this POST, and the one below, with a null cache key, so neither
     * is read from or stored in the cache.
     */
    @POST("events")
    Observable<Response<MSGBaseResponseBean>> logEvents(@Body MSGLogEventRequestBean events);

    @POST("devices")
    Observable<Response<MSGBaseResponseBean>> registerDevice(@Body MSGDevRegRequestBean device);

    // Other services.

    @GET
    Observable<MSGAdMarketPlaceResponseModel> getAdMarketPlaceAd(@Url String url, @Query("partner") String partner, @Query("qt") String query,
                                                                @Query("sub") String subId, @Query("v") String version, @Query("ua") String userAgent,
                                                                @Query("rfr") String referrer, @Query("aaid") String deviceId, @Query("n") int count);

    /**
     * The body is returned raw and unparsed. The subscriber must close it to free the connection.
     */
    @GET
    Observable<ResponseBody> callIAUClickOrView(@Url String url);

    @GET
    Observable<MSGGiphyModel> getGiphySearchGIFs(@Url String url, @Query("api_key") String apiKey, @Query("rating") String rating,
                                                @Query("lang") String language, @Query("q") String query, @Query("limit") int limit,
                                                @Query("offset") int offset);

    /**
     * This is the same as the search call but without q or lang.
     */
    @GET
    Observable<MSGGiphyModel> getGiphyTrendingGifs(@Url String url, @Query("api_key") String apiKey, @Query("rating") String rating,
                                                  @Query("limit") int limit, @Query("offset") int offset);

    /**
     * X-Android-Package and X-Android-Cert carry the app's package name and signing-certificate
     * hash, which Google Cloud checks against Android restrictions on the API key.
     */
    @GET
    Observable<GoogleTranslateLangBaseResponseModel> getSupportedLanguageList(@Header("X-Android-Package") String packageName,
                                                                             @Header("X-Android-Cert") String certificateSha1, @Url String url,
                                                                             @Query("key") String apiKey, @Query("target") String target);

    @POST
    Observable<GoogleTranslateBaseResponseModel> translateText(@Header("X-Android-Package") String packageName,
                                                              @Header("X-Android-Cert") String certificateSha1, @Url String url,
                                                              @Query("key") String apiKey, @Query("q") String text, @Query("source") String source,
                                                              @Query("target") String target, @Query("format") String format);
}
