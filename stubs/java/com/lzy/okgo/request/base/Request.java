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
 * Stand-in for OkGo's base request (a GET: the params go in the query): execute(callback) runs the
 * call on OkHttp's threads and delivers onStart (at once), onSuccess or onError, then onFinish on the
 * main thread.
 */
@SuppressWarnings("unchecked")
public class Request<T, R extends Request> {
    private final String url;
    private final List<String[]> params = new ArrayList<>();
    private final Map<String, String> headers = new LinkedHashMap<>();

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

    public void execute(final Callback<T> callback) {
        callback.onStart(this);
        HttpUrl parsed = HttpUrl.parse(url);
        if (parsed == null) {
            deliver(callback, null, new IllegalArgumentException("bad url: " + url));
            return;
        }
        HttpUrl.Builder query = parsed.newBuilder();
        for (String[] param : params) {
            query.addQueryParameter(param[0], param[1]);
        }
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(query.build());
        for (Map.Entry<String, String> header : headers.entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        OkGo.getOkHttpClient().newCall(builder.build()).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(callback, null, e);
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code() + " " + response.message());
                    }
                    deliver(callback, callback.convertResponse(response), null);
                } catch (Throwable e) {
                    deliver(callback, null, e);
                } finally {
                    response.close();
                }
            }
        });
    }

    private static <T> void deliver(final Callback<T> callback, T body, Throwable error) {
        final Response<T> response = new Response<>(body, error);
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
