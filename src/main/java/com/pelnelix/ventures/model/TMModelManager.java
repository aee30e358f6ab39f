package com.pelnelix.ventures.model;

import android.content.Context;

import com.pelnelix.ventures.api.callback.RxStringCallback;
import com.pelnelix.ventures.config.TMServerConfig;

import java.io.File;
import java.io.IOException;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The platform API's upload calls (at TMServerConfig.BASE_URL): each runs on an IO thread and
 * answers its callback on the main thread.
 */
public class TMModelManager {
    public static final String UPLOAD_CONFIG = "/api/Upload/getUploadConfig";
    public static final String FILE_UPLOAD = "/api/Upload/fileUpload";
    private static TMModelManager instance;
    private final OkHttpClient client = new OkHttpClient();

    /**
     * The context is ignored: all callers share one instance and one client.
     */
    public static synchronized TMModelManager getInstance(Context context) {
        if (instance == null) {
            instance = new TMModelManager();
        }
        return instance;
    }

    /** Where and how to upload (data.upload_type "local" or "oss", and the OSS bucket, endpoint and keys). */
    public void getUploadConfigK(String random, RxStringCallback cb) {
        // HttpUrl.get throws IllegalArgumentException when BASE_URL plus the path is not a valid
        // http(s) URL.
        HttpUrl url = HttpUrl.get(TMServerConfig.BASE_URL + UPLOAD_CONFIG).newBuilder()
                .addQueryParameter("random", random).build();
        call(UPLOAD_CONFIG, new Request.Builder().url(url).build(), cb);
    }

    /** Sends the file's bytes to the platform; the reply's data.url is where the server keeps it. */
    public void fileUploadK(String type, File file, String fileName, RxStringCallback cb) {
        HttpUrl url = HttpUrl.get(TMServerConfig.BASE_URL + FILE_UPLOAD).newBuilder()
                .addQueryParameter("type", type).addQueryParameter("name", fileName).build();
        // The file is read when the request is sent, not here.
        RequestBody body = RequestBody.create(MediaType.get("application/octet-stream"), file);
        call(FILE_UPLOAD, new Request.Builder().url(url).post(body).build(), cb);
    }

    private void call(String tag, Request request, RxStringCallback cb) {
        // fromCallable runs nothing until the subscribe just below.
        Observable.fromCallable(() -> {
            try (Response response = client.newCall(request).execute()) {
                // Non-2xx replies become errors, so onNext only sees bodies of successful replies.
                if (!response.isSuccessful()) {
                    throw new IOException("HTTP " + response.code() + " for " + tag);
                }
                // A reply whose code field is not 200 still reaches onNext, so callers must check
                // it.
                return response.body().string();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> cb.onNext(tag, result), e -> cb.onError(tag, e));
    }
}
