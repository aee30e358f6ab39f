package com.pelnelix.ventures.tm_qing_news.common;

import android.content.Context;

import com.google.gson.Gson;
import com.pelnelix.ventures.tm_discover.pojo.AppConfig;

/**
 * The app's config (AppConfig.Config, fetched by the discover page), kept in shared preferences.
 */
public class AppConfiger {
    private static final String PREFS = "tm_qing_news_config";
    /**
     * Created when the class loads, so getInstance never returns null.
     */
    private static final AppConfiger INSTANCE = new AppConfiger();

    public static AppConfiger getInstance() {
        return INSTANCE;
    }

    /**
     * Stored as JSON under "config". apply writes in the background, so getConfig in this process
     * sees the new value at once.
     */
    public void setConfig(Context context, AppConfig.Config config) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString("config", new Gson().toJson(config)).apply();
    }

    /** The last config stored, or null when none was. */
    public AppConfig.Config getConfig(Context context) {
        String json = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("config", null);
        // A missing key gives a null string, for which Gson returns null.
        return new Gson().fromJson(json, AppConfig.Config.class);
    }
}
