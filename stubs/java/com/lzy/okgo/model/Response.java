package com.lzy.okgo.model;

/**
 * Stand-in for OkGo's response: the converted body, or the error that stopped the call.
 */
public class Response<T> {
    private final T body;
    private final Throwable exception;
    private final int code;

    public Response(T body, Throwable exception, int code) {
        this.body = body;
        this.exception = exception;
        this.code = code;
    }

    public T body() {
        return body;
    }

    public Throwable getException() {
        return exception;
    }

    /** The HTTP status, or 0 when no answer came. */
    public int code() {
        return code;
    }

    public boolean isSuccessful() {
        return exception == null;
    }
}
