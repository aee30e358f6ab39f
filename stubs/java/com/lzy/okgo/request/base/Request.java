package com.lzy.okgo.request.base;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.HttpUrl;

/**
 * Stand-in for OkGo's base request: params and headers, then execute(callback) runs the call on
 * OkHttp's threads and delivers onStart (at once), onSuccess or onError, then onFinish on the
 * main thread.
 */
@SuppressWarnings("unchecked")
public abstract class Request<T, R extends Request> {
    protected final String url;
    protected final List<String[]> params = new ArrayList<>();
    protected final Map<String, String> headers = new LinkedHashMap<>();

    protected Request(String url) {
        this.url = url;
    }

    /** Adds a param (a null value is left out); isReplace (default true) drops earlier values of the key. */
    public R params(String key, String value, boolean... isReplace) {
        if (value == null) {
            return (R) this;
        }
        if (isReplace.length == 0 || isReplace[0]) {
            for (Iterator<String[]> it = params.iterator(); it.hasNext(); ) {
                if (it.next()[0].equals(key)) {
                    it.remove();
                }
            }
        }
        params.add(new String[]{key, value});
        return (R) this;
    }

    public R params(String key, int value, boolean... isReplace) {
        return params(key, String.valueOf(value), isReplace);
    }

    /** Sets a header (a null value is left out). */
    public R headers(String key, String value) {
        if (value != null) {
            headers.put(key, value);
        }
        return (R) this;
    }

    protected abstract okhttp3.Request.Builder generateRequest(HttpUrl.Builder url);

    public void execute(final Callback<T> callback) {
        callback.onStart(this);
        HttpUrl parsed = HttpUrl.parse(url);
        if (parsed == null) {
            deliver(callback, null, new IllegalArgumentException("bad url: " + url), 0);
            return;
        }
        okhttp3.Request.Builder builder = generateRequest(parsed.newBuilder());
        for (Map.Entry<String, String> header : headers.entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        OkGo.getOkHttpClient().newCall(builder.build()).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(callback, null, e, 0);
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code() + " " + response.message());
                    }
                    deliver(callback, callback.convertResponse(response), null, response.code());
                } catch (Throwable e) {
                    deliver(callback, null, e, response.code());
                } finally {
                    response.close();
                }
            }
        });
    }

    private static <T> void deliver(final Callback<T> callback, T body, Throwable error, int code) {
        final Response<T> response = new Response<>(body, error, code);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (error == null) {
                callback.onSuccess(response);
            } else {
                callback.onError(response);
            }
            callback.onFinish();
        });
    }
}
