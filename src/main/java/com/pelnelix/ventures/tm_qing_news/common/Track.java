package com.pelnelix.ventures.tm_qing_news.common;

import android.util.Log;

/**
 * Item impressions; the platform's analytics service isn't part of this project, so they are logged.
 */
public class Track {

    /**
     * Only writes a debug log under the tag "Track".
     */
    public static void showItem(int informationId) {
        Log.d("Track", "showItem " + informationId);
    }
}
