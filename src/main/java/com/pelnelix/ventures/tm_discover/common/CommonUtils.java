/*
 * Tints text, compound drawables and images with the theme colour, which TMSharedPUtil reads
 * afresh on each call. It also colours the status bar to match a title bar. Each tint method does
 * nothing when no colour is stored, so views keep the colours from their layout.
 */
package com.pelnelix.ventures.tm_discover.common;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.graphics.ColorUtils;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnelix.ventures.bean.utils.TMSharedPUtil;

/**
 * Gives the title bar and its icons the platform's theme colour, when one is stored.
 */
public class CommonUtils {

    /**
     * Returns null for an empty stored value. Otherwise it uses Color.parseColor, which throws
     * IllegalArgumentException on text it cannot read; for example "#FF0000" gives 0xFFFF0000.
     */
    private static Integer themeColor(View view) {
        String color = TMSharedPUtil.getTMThemeColor(view.getContext());
        return TextUtils.isEmpty(color) ? null : Color.parseColor(color);
    }

    public static void setDrawableLeftColor(TextView textView) {
        Integer color = themeColor(textView);
        // Index 0 of getCompoundDrawables is the left drawable, which is null when the view has
        // none.
        Drawable left = textView.getCompoundDrawables()[0];
        if (color != null && left != null) {
            // mutate() keeps the filter from spreading to other views that share the same drawable
            // state.
            left.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }

    public static void setTitleColor(TextView textView) {
        Integer color = themeColor(textView);
        if (color != null) {
            textView.setTextColor(color);
        }
    }

    public static void setImageColor(ImageView imageView) {
        Integer color = themeColor(imageView);
        if (color != null) {
            imageView.setColorFilter(color);
        }
    }

    /**
     * The status bar takes the title bar's background (with dark icons on a light bar), so the
     * two read as one bar.
     */
    public static void initTitleBar(Activity activity, View header) {
        // The light-icon flag exists only from API 23, so older versions are left alone. Only a
        // ColorDrawable background has a single colour to copy.
        if (Build.VERSION.SDK_INT < 23 || !(header.getBackground() instanceof ColorDrawable)) {
            return;
        }
        int color = ((ColorDrawable) header.getBackground()).getColor();
        View decor = activity.getWindow().getDecorView();
        activity.getWindow().setStatusBarColor(color);
        // Luminance runs from 0 to 1. Above 0.5 (white is 1.0) the bar counts as light and gets
        // dark icons. The flag is only ever added here, never cleared.
        if (ColorUtils.calculateLuminance(color) > 0.5) {
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
}
