/*
 * Converts dp to pixels by handing the work to UIUtils.dip2px.
 */
package com.pelnelix.ventures.tm_qing_news.common;

import android.content.Context;

public class CommonUtils {

    public static int dip2px(Context context, float dp) {
        return UIUtils.dip2px(context, dp);
    }
}
