package com.liaoinstan.springview.container;

import android.content.Context;

/**
 * Stand-in for SpringView's DefaultHeader: a line of text above the content.
 */
public class DefaultHeader extends TextHander {
    public DefaultHeader(Context context) {
        super(context, "下拉刷新", "正在刷新…");
    }
}
