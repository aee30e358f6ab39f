package com.pelnelix.ventures.tm_qing_news.config;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;

import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.tm_qing_news.R;

public class ServerConfig {

    /** The platform's theme colour, or the module's own when the platform stored none. */
    public static int getThemeColor(Context context) {
        // If parseColor rejects the stored string, it throws, and the catch returns the module's
        // own colour instead.
        try {
            return Color.parseColor(TMSharedPUtil.getTMThemeColor(context));
        } catch (RuntimeException e) {
            return ContextCompat.getColor(context, R.color.tm_qing_news_theme);
        }
    }
}
