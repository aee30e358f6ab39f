package com.pelnelix.ventures.tm_qing_news.common;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.pelnelix.ventures.tm_discover.ui.CommonH5Activity;
import com.pelnelix.ventures.tm_qing_news.pojo.Information;

/**
 * What an item is and where a tap on it goes.
 */
public class NavigateUtils {

    public enum Type {
        LIVE("直播");

        public final String name;

        Type(String name) {
            this.name = name;
        }
    }

    /** The item's type, or null for a plain news item. */
    public static Type getNavigateType(Information info) {
        // Only "fslive" marks a live item. info must not be null here, unlike in navigate.
        return "fslive".equals(info.moduleName) ? Type.LIVE : null;
    }

    /** Opens the item's page in the web screen; an item without a page opens nothing. */
    public static void navigate(Context context, Information info) {
        // A null item, or one with a null or empty URL, starts no screen.
        if (info == null || TextUtils.isEmpty(info.informationUrl)) {
            return;
        }
        Intent intent = new Intent(context, CommonH5Activity.class);
        intent.putExtra("load_url", info.informationUrl);
        intent.putExtra("title", info.informationTitle);
        // May hold several comma-separated URLs and is passed on unchanged.
        intent.putExtra("thumbnail", info.thumbnail);
        context.startActivity(intent);
    }
}
