package com.liaoinstan.springview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stand-in for SpringView (com.liaoinstan.springview, not served): a container of one scrolling
 * child. A pull down at its top past the limit calls callFresh (then onRefresh), a pull up at its
 * bottom callLoadmore (then onLoadmore); the header or footer shows until onFinishFreshAndLoad.
 */
public class SpringView extends FrameLayout {
    public interface OnFreshListener {
        void onRefresh();

        void onLoadmore();
    }

    /** A header or footer: its view, told when a refresh or load starts and ends. */
    public interface DragHander {
        View getView(LayoutInflater inflater, ViewGroup viewGroup);

        void onStartAnim();

        void onFinishAnim();
    }

    private static final int IDLE = 0, REFRESHING = 1, LOADING = 2;

    private OnFreshListener listener;
    private DragHander header, footer;
    private View headerView, footerView;
    private final int touchSlop;
    private final float limit;
    private int state = IDLE;
    private float downY, offset;

    public SpringView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        limit = 60 * context.getResources().getDisplayMetrics().density;
    }

    public void setListener(OnFreshListener listener) {
        this.listener = listener;
    }

    public OnFreshListener getListener() {
        return listener;
    }

    public DragHander getHeader() {
        return header;
    }

    public void setHeader(DragHander header) {
        this.header = header;
        headerView = replace(headerView, header, Gravity.TOP);
    }

    public DragHander getFooter() {
        return footer;
    }

    public void setFooter(DragHander footer) {
        this.footer = footer;
        footerView = replace(footerView, footer, Gravity.BOTTOM);
    }

    private View replace(View old, DragHander hander, int gravity) {
        if (old != null) {
            removeView(old);
        }
        View view = hander.getView(LayoutInflater.from(getContext()), this);
        view.setVisibility(INVISIBLE);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, gravity));
        return view;
    }

    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != headerView && child != footerView) {
                return child;
            }
        }
        return null;
    }

    /** Whether the child can't scroll further the way a pull by dy goes. */
    private boolean atEdge(float dy) {
        View content = content();
        return content == null || !content.canScrollVertically(dy > 0 ? -1 : 1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            offset = 0;
            return false;
        }
        float dy = ev.getY() - downY;
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && state == IDLE
                && Math.abs(dy) > touchSlop && atEdge(dy);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                offset = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (state == IDLE) {
                    float dy = ev.getY() - downY;
                    show(atEdge(dy) ? dy / 2 : 0);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (state == IDLE) {
                    if (offset >= limit) {
                        callFresh();
                    } else if (offset <= -limit) {
                        callLoadmore();
                    } else {
                        show(0);
                    }
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    /**
     * Moves the content at once; SpringView itself scrolls it back with an animation.
     */
    private void show(float offset) {
        this.offset = offset;
        View content = content();
        if (content != null) {
            content.setTranslationY(offset);
        }
        if (headerView != null) {
            headerView.setVisibility(offset > 0 ? VISIBLE : INVISIBLE);
        }
        if (footerView != null) {
            footerView.setVisibility(offset < 0 ? VISIBLE : INVISIBLE);
        }
    }

    /** Refreshes as a pull at the top does. */
    public void callFresh() {
        start(REFRESHING);
    }

    /** Loads more as a pull at the bottom does. */
    public void callLoadmore() {
        start(LOADING);
    }

    private void start(int state) {
        if (this.state != IDLE) {
            return;
        }
        this.state = state;
        show(state == REFRESHING ? limit : -limit);
        DragHander hander = state == REFRESHING ? header : footer;
        if (hander != null) {
            hander.onStartAnim();
        }
        if (listener != null && state == REFRESHING) {
            listener.onRefresh();
        } else if (listener != null) {
            listener.onLoadmore();
        }
    }

    /** Ends a refresh or load: the header or footer hides. */
    public void onFinishFreshAndLoad() {
        DragHander hander = state == REFRESHING ? header : state == LOADING ? footer : null;
        if (hander != null) {
            hander.onFinishAnim();
        }
        state = IDLE;
        show(0);
    }
}
