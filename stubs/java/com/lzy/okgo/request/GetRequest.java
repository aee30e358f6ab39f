package com.lzy.okgo.request;

import com.lzy.okgo.request.base.Request;

import okhttp3.HttpUrl;

/**
 * Stand-in for OkGo's GET request: the params go into the query string.
 */
public class GetRequest<T> extends Request<T, GetRequest<T>> {
    public GetRequest(String url) {
        super(url);
    }

    @Override
    protected okhttp3.Request.Builder generateRequest(HttpUrl.Builder url) {
        for (String[] param : params) {
            url.addQueryParameter(param[0], param[1]);
        }
        return new okhttp3.Request.Builder().url(url.build()).get();
    }
}
