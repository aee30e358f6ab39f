package com.pelnelix.ventures.tm_discover.common;

/**
 * The discover page's store of recently used services; the page lets it go when it closes.
 */
public class HistoryManger {
    private static HistoryManger instance;

    public static synchronized HistoryManger getInstance() {
        if (instance == null) {
            instance = new HistoryManger();
        }
        return instance;
    }

    /**
     * Drops the shared instance; the next getInstance builds a new one.
     */
    public synchronized void destroy() {
        instance = null;
    }
}
