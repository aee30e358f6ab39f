package com.liaoinstan.springview.container;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.liaoinstan.springview.widget.SpringView;

/**
 * Part of the SpringView stand-in: a header or footer that is one line of text.
 */
abstract class TextHander implements SpringView.DragHander {
    private final Context context;
    private final String idle, busy;
    private TextView view;

    TextHander(Context context, String idle, String busy) {
        this.context = context;
        this.idle = idle;
        this.busy = busy;
    }

    @Override
    public View getView(LayoutInflater inflater, ViewGroup viewGroup) {
        if (view == null) {
            view = new TextView(context);
            view.setGravity(Gravity.CENTER);
            int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
            view.setPadding(0, pad, 0, pad);
            view.setText(idle);
        }
        return view;
    }

    @Override
    public void onStartAnim() {
        view.setText(busy);
    }

    @Override
    public void onFinishAnim() {
        view.setText(idle);
    }
}
