package com.myapp.MyKeyboard.utilities;

import android.content.Context;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {
    /**
     * The one setting that points every remote client at another machine: "host:port" (or
     * "http://host:port"), read from this system property, else from the environment variable
     * KEYBOARD_REMOTE_HOST. When set, each request keeps its path and query and goes to that host.
     */
    public static final String REMOTE_HOST_PROPERTY = "keyboard.remote.host";

    /**
     * Returns the configured remote host as a base URL such as "http://127.0.0.1:8080", or null.
     */
    public static HttpUrl getRemoteHostOverride() {
        String value = System.getProperty(REMOTE_HOST_PROPERTY);
        if (value == null || value.isEmpty()) value = System.getenv("KEYBOARD_REMOTE_HOST");
        if (value == null || value.isEmpty()) return null;
        return HttpUrl.parse(value.contains("://") ? value : "http://" + value);
    }

    /**
     * Rewrites scheme, host and port of a URL to the configured remote host, keeping the rest.
     */
    public static HttpUrl redirectToRemoteHost(HttpUrl url) {
        HttpUrl host = getRemoteHostOverride();
        if (host == null) return url;
        return url.newBuilder().scheme(host.scheme()).host(host.host()).port(host.port()).build();
    }

    /**
     * One disk cache is shared by every client built here. It lives in the cache directory of the
     * first context passed in.
     */
    private static Cache httpCache;

    /**
     * An IOException while evicting is printed and otherwise ignored.
     */
    public static void clearHttpCache(Context context) {
        Cache cache = getHttpCache(context);
        try {
            cache.evictAll();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static Cache getHttpCache(Context context) {
        if (httpCache == null) {
            // 10 * 1024 * 1024 = 10,485,760 bytes.
            httpCache = new Cache(context.getCacheDir(), 10 * 1024 * 1024); // 10 mb
        }

        return httpCache;
    }

    /**
     * Builds a new client on each call, and all of them use the shared cache. Every request and
     * response body is logged, and connect and read each time out after 60 s.
     */
    public static OkHttpClient createHttpClient(Context context) {
        OkHttpClient okHttpClient;
        Cache cache = getHttpCache(context);
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();

        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        OkHttpClient.Builder builder = new OkHttpClient.Builder().cache(cache);
        if (getRemoteHostOverride() != null) {
            builder.addInterceptor((Interceptor.Chain chain) -> chain.proceed(chain.request().newBuilder()
                    .url(redirectToRemoteHost(chain.request().url())).build()));
        }

        okHttpClient = builder.addInterceptor(httpLoggingInterceptor).connectTimeout(60, TimeUnit.SECONDS).readTimeout(60, TimeUnit.SECONDS).build();

        return okHttpClient;
    }

    public static Retrofit createRetrofit(String baseUrl, Context context) {
        return new Retrofit.Builder().addConverterFactory(GsonConverterFactory.create()).addCallAdapterFactory(RxJava2CallAdapterFactory.create()).client(createHttpClient(context)).baseUrl(baseUrl).build();
    }

    public static <T> T createService(Class<T> serviceClass, Context context) {
        // Retrofit requires the base URL to end in "/", which this one does.
        return createRetrofit("https://api.keyboard.example/v1/",context).create(serviceClass);
    }

}
