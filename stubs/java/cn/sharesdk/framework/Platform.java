/*
 * Imitates ShareSDK's Platform for the modules' share code: a named platform whose ShareParams are
 * plain fields and whose share only records the params and acknowledges.
 */
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

/**
 * Stand-in for ShareSDK's Platform: no share service is reached. share() keeps the params it was
 * given and reports completion to the listener on the main thread.
 */
public class Platform {
    public static final int ACTION_SHARE = 9;

    public static class ShareParams {
        private String title;
        private String text;
        private String url;
        private String imageUrl;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }
    }

    private final String name;
    private PlatformActionListener listener;
    private ShareParams shared;

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /** The params of the last share, or null. */
    public ShareParams getShared() {
        return shared;
    }

    /**
     * Every share succeeds here: onComplete comes with an empty result map, and onError and
     * onCancel are never called, whereas ShareSDK's own share sends to the platform and reports
     * failures and cancels through them.
     */
    public void share(ShareParams params) {
        shared = params;
        final PlatformActionListener l = listener;
        if (l != null) {
            new Handler(Looper.getMainLooper()).post(() -> l.onComplete(this, ACTION_SHARE, new HashMap<>()));
        }
    }
}
