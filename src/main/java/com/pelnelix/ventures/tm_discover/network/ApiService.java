/*
 * Declares the Retrofit endpoints the discover module calls. Each returns an RxJava Observable
 * that callers subscribe to on their own schedulers.
 */
package com.pelnelix.ventures.tm_discover.network;

import com.pelnelix.ventures.tm_discover.pojo.AppConfig;
import com.pelnelix.ventures.tm_discover.pojo.Plates;
import com.pelnelix.ventures.tm_discover.pojo.TMWeather;
import com.pelnelix.ventures.tm_discover.pojo.TResult;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface ApiService {
    /**
     * Posts five form fields named a to e to the path given at the call, and leaves the response
     * untyped.
     */
    @FormUrlEncoded
    @POST
    Observable<Object> tongji(@Url String path,
                              @Field("a") String username,
                              @Field("b") String oskey,
                              @Field("c") String skey,
                              @Field("d") String ip,
                              @Field("e") String requestParams);

    /**
     * This relative path is resolved against the base URL of the Retrofit instance that creates
     * this service.
     */
    @GET("fcfind/Api/getIndexList")
    Observable<Plates> getIndex(@Query("plate_id") int plateId);

    @GET
    Observable<TMWeather> getWeather(@Url String path, @Query("area") String cityName);

    @GET("fcinformation/AppConfig/getConf")
    Observable<TResult<AppConfig>> getAppConfig(@Query("config_id") int configId);
}
