/*
 * Keeps one lazily created instance that sends a TMLinkShare to the single ShareSDK platform named
 * by PLATFORM. shareLink copies the link's title, description, URL and thumbnail into share
 * parameters, puts the listener on the platform and starts the share. The one-argument form passes
 * a null listener.
 */
package com.pelnelix.ventures.share.util;

import android.content.Context;

import com.pelnelix.ventures.share.bean.TMLinkShare;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

/**
 * Hands a link share to ShareSDK's platform.
 */
public class TMShareUtil {
    public static final String PLATFORM = "Wechat";
    private static TMShareUtil instance;

    private TMShareUtil() {
    }

    /**
     * The context argument is not read. The instance is created on the first call and returned on
     * every later call.
     */
    public static TMShareUtil getInstance(Context context) {
        if (instance == null) {
            instance = new TMShareUtil();
        }
        return instance;
    }

    public void shareLink(TMLinkShare share) {
        shareLink(share, null);
    }

    public void shareLink(TMLinkShare share, PlatformActionListener listener) {
        Platform.ShareParams params = new Platform.ShareParams();
        params.setTitle(share.getTitle());
        params.setText(share.getDescription());
        params.setUrl(share.getUrl());
        params.setImageUrl(share.getThumb());
        Platform platform = ShareSDK.getPlatform(PLATFORM);
        // Set before share() so that this listener hears this share's outcome. The one-argument
        // form sets null here.
        platform.setPlatformActionListener(listener);
        platform.share(params);
    }
}
