package com.pelnelix.ventures.tm_discover.common;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Holds a page's subscriptions so they can be cancelled together.
 */
public class Disposables {
    private final CompositeDisposable disposables = new CompositeDisposable();

    public void add(Disposable disposable) {
        disposables.add(disposable);
    }

    public void clear() {
        // Cancels every held subscription but leaves the holder usable for new ones.
        disposables.clear();
    }
}
