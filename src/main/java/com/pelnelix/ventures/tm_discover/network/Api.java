package com.pelnelix.ventures.tm_discover.network;

import com.pelnelix.ventures.config.TMServerConfig;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The discover module's client of the platform API, on TMServerConfig.BASE_URL.
 */
public class Api {
    private static Api instance;
    /**
     * Bodies are parsed with Gson, and calls return RxJava 2 types.
     */
    public ApiService service;

    private Api(String baseUrl) {
        // ApiService's paths are relative, so the base must end with "/".
        service = new Retrofit.Builder()
                .baseUrl(baseUrl.endsWith("/") ? baseUrl : baseUrl + "/")
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(ApiService.class);
    }

    /**
     * BASE_URL is read only here, on the first call. Later changes to it never reach this
     * instance.
     */
    public static synchronized Api getInstance() {
        if (instance == null) {
            instance = new Api(TMServerConfig.BASE_URL);
        }
        return instance;
    }
}
