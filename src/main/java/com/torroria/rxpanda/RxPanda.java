/*
 * Holds one process-wide GlobalConfig and lazily builds a shared OkHttpClient, then the Retrofit
 * on top of it. Configure the object returned by init() before the first retrofit() call, because
 * retrofit() reads the base URL at that moment and rebuilds only when it differs. The client reads
 * headers from the config on each request. Plain GET calls from get() go through the same client
 * and skip Retrofit.
 */
package com.torroria.rxpanda;

import android.app.Application;

import com.torroria.rxpanda.config.GlobalConfig;
import com.torroria.rxpanda.converter.ApiDataConverterFactory;
import com.torroria.rxpanda.request.GetRequest;
import com.torroria.rxpanda.utils.GsonUtil;

import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * Entry point of the HTTP client: global settings, the shared OkHttp client and the Retrofit built from them.
 */
public final class RxPanda {
    private static final GlobalConfig CONFIG = new GlobalConfig();
    private static OkHttpClient client;
    private static Retrofit retrofit;

    private RxPanda() {
    }

    /**
     * The application argument is not used; the call only returns the shared config for chained
     * setup.
     */
    public static GlobalConfig init(Application app) {
        return CONFIG;
    }

    public static GlobalConfig globalConfig() {
        return CONFIG;
    }

    /** The shared client; it adds the global headers to every request when it is sent. */
    public static synchronized OkHttpClient client() {
        // Built once under the class lock, so concurrent first callers share one instance.
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .addInterceptor(chain -> {
                        // Headers come from a fresh snapshot per request, and header() replaces
                        // any same-named header the caller already set.
                        Request.Builder builder = chain.request().newBuilder();
                        for (Map.Entry<String, String> header : CONFIG.getGlobalHeaders().entrySet()) {
                            builder.header(header.getKey(), header.getValue());
                        }
                        return chain.proceed(builder.build());
                    })
                    .build();
        }
        return client;
    }

    /** Built lazily, and again if the base URL changed. */
    public static synchronized Retrofit retrofit() {
        String baseUrl = CONFIG.getBaseUrl();
        // A changed base URL yields a new Retrofit, and services created from the old instance
        // keep the old URL.
        if (retrofit == null || !retrofit.baseUrl().toString().equals(baseUrl)) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(client())
                    .addConverterFactory(new ApiDataConverterFactory(CONFIG, GsonUtil.gson()))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
        }
        return retrofit;
    }

    public static GetRequest get(String url) {
        return new GetRequest(url);
    }
}
