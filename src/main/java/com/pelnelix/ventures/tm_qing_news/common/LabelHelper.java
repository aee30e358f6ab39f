/*
 * Builds list-item titles for a TextView: a news title may get a pinned badge and a
 * navigation-type tag, and a live title gets a colored status badge. Each method first assembles
 * the plain string, wraps it in a SpannableString, then puts a span (IconTextSpan or SlowLiveSpan)
 * over the leading status characters so that prefix is drawn as a badge rather than as text. Badge
 * colors come from the app config's helpColor when it parses, else the server theme color; one
 * live state uses a fixed color.
 */
package com.pelnelix.ventures.tm_qing_news.common;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.widget.TextView;

import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.config.ServerConfig;
import com.pelnelix.ventures.tm_qing_news.pojo.Information;
import com.pelnelix.ventures.tm_qing_news.pojo.LiveModuleInfo;
import com.pelnelix.ventures.tm_qing_news.widget.label.IconTextSpan;
import com.pelnelix.ventures.tm_qing_news.widget.label.SlowLiveSpan;

public class LabelHelper {


    /**
     * The type tag is added only at position 0 and only when getNavigateType finds a type.
     * Example: a pinned item at position 0 with type name "Video" yields "置顶[Video]Title", while
     * an unpinned item at position 3 yields just "Title".
     */
    public static void showTopTitle(@NonNull TextView tv , @NonNull Information info , int position){
        String tagText = "";
        NavigateUtils.Type type = NavigateUtils.getNavigateType(info);
        if(info.top == 1){
            tagText = tagText + "置顶";
            if(type != null && position == 0)
            {
                tagText = tagText + "[" + type.name + "]";
            }
            tagText += info.informationTitle;
        }else{
            if(type != null && position == 0)
            {
                tagText = "[" + type.name + "]";
            }
            tagText += info.informationTitle;
        }
        if(info.top == 1)
        {
            final SpannableString spanText = new SpannableString(tagText);
            Context context = tv.getContext();
            int bgColor = 0;
            try {
                // Any exception here falls back to the theme color, whether from a missing or
                // unparsable helpColor or from the config lookup itself.
                bgColor = Color.parseColor(AppConfiger.getInstance().getConfig(context).helpColor);
            } catch (Exception e) {
                bgColor = ServerConfig.getThemeColor(tv.getContext());
            }
            // The range 0..2 covers exactly the two-character pinned prefix put at the start of
            // tagText above, so the badge replaces those characters. Changing that prefix needs
            // this end index changed too.
            spanText.setSpan(new IconTextSpan(tv.getContext(), bgColor, "置顶"), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv.setText(spanText);
        }else{
            tv.setText(tagText);
        }
    }


    public static void showLiveTitle(@NonNull TextView tv , @NonNull LiveModuleInfo info){

        // Statuses 2 and 3 each pick their own string and color. Every other status, unknown
        // values included, takes the last branch with its fixed color.
        if(info.status == 2)
        {
            String tagText = tv.getResources().getString(R.string.tm_qing_news_live_state_now);
            tagText = tagText + "   " + info.name;
            SpannableString spanText = new SpannableString(tagText);
            Context context = tv.getContext();
            int bgColor = ServerConfig.getThemeColor(tv.getContext());
            // The span ends at the length of the status string, so only that prefix becomes a
            // badge and the spaces and name after it stay plain text.
            spanText.setSpan(new SlowLiveSpan(bgColor, Color.WHITE, context),
                    0, tv.getResources().getString(R.string.tm_qing_news_live_state_now).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv.setText(spanText);
        }
        else if(info.status == 3)
        {
            String tagText = tv.getResources().getString(R.string.tm_qing_news_live_state_before);
            tagText = tagText + "    " + info.name;
            SpannableString spanText = new SpannableString(tagText);
            Context context = tv.getContext();
            int bgColor = 0;
            try {
                bgColor = Color.parseColor(AppConfiger.getInstance().getConfig(context).helpColor);
            } catch (Exception e) {
                bgColor = ServerConfig.getThemeColor(tv.getContext());
            }
            spanText.setSpan(new SlowLiveSpan(bgColor, Color.WHITE, tv.getContext()),
                    0, tv.getResources().getString(R.string.tm_qing_news_live_state_before).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            tv.setText(spanText);
        }
        else
        {
            String tagText = tv.getResources().getString(R.string.tm_qing_news_live_state_after);
            tagText = tagText + "  " + info.name;
            SpannableString spanText = new SpannableString(tagText);
            int bgColor =  Color.parseColor("#F65656");
            spanText.setSpan(new SlowLiveSpan(bgColor, Color.WHITE, tv.getContext()),
                    0, tv.getResources().getString(R.string.tm_qing_news_live_state_after).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv.setText(spanText);
        }

    }
}
