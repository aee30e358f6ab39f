package com.pelnelix.ventures.bean.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.pelnelix.ventures.bean.TMUser;

/**
 * The platform's stored values (token, theme colour, user) in the app's shared preferences.
 */
public class TMSharedPUtil {
    public static final String PREFS = "tm_platform";
    public static final String TOKEN = "token";
    public static final String THEME_COLOR = "theme_color";
    public static final String USER = "user";

    private static SharedPreferences prefs(Context context) {
        // MODE_PRIVATE keeps the file to this app. Every getter and setter here goes through this
        // one file.
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static String getTMToken(Context context) {
        // Returns an empty string, not null, when no token was saved.
        return prefs(context).getString(TOKEN, "");
    }

    public static void saveTMToken(Context context, String token) {
        // apply writes to disk in the background, but the new value can be read at once.
        prefs(context).edit().putString(TOKEN, token).apply();
    }

    /**
     * A colour that Color.parseColor reads, or "" when the platform stored none.
     */
    public static String getTMThemeColor(Context context) {
        return prefs(context).getString(THEME_COLOR, "");
    }

    /**
     * Never null: without a signed-in user its fields are null.
     */
    public static TMUser getTMUser(Context context) {
        // A missing entry makes Gson return null, which the next line turns into an empty user.
        TMUser user = new Gson().fromJson(prefs(context).getString(USER, null), TMUser.class);
        return user == null ? new TMUser() : user;
    }

    public static void saveTMUser(Context context, TMUser user) {
        prefs(context).edit().putString(USER, new Gson().toJson(user)).apply();
    }
}
