package com.liaoinstan.springview.container;

import android.content.Context;

/**
 * Stand-in for SpringView's DefaultFooter: a line of text below the content.
 */
public class DefaultFooter extends TextHander {
    public DefaultFooter(Context context) {
        super(context, "上拉加载更多", "正在加载…");
    }
}
