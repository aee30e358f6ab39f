package com.pelnelix.ventures.devkit;

import android.content.Context;

/**
 * The platform's kit: remembers the application it runs in.
 */
public class TmDevkit {
    private static Context appContext;

    public static void init(Context context) {
        // Only the first non-null context counts; later calls change nothing.
        if (appContext == null && context != null) {
            appContext = context.getApplicationContext();
        }
    }
}
