/*
 * Reads the display metrics for the window width in pixels and for dp-to-pixel conversion.
 */
package com.pelnelix.ventures.tm_qing_news.common;

import android.content.Context;

public class UIUtils {

    public static int getWindowWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 rounds to the nearest pixel: 10 dp at density 1.55 gives 15.5, then 16.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
