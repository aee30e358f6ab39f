package com.pelnelix.ventures.api.callback;

/**
 * Answer of a platform request: onNext gets the reply's JSON text ({code, msg, data}; 200 = OK) on
 * the main thread, onError a failed request. The tag names the request.
 */
public abstract class RxStringCallback {
    /**
     * Called once per successful request; result is the whole reply body, still unparsed.
     */
    public abstract void onNext(Object tag, String result);

    public void onError(Object tag, Throwable e) {
    }

    /** For a request that was cancelled; TMModelManager cancels none. */
    public void onCancel(Object tag, Throwable e) {
    }
}
