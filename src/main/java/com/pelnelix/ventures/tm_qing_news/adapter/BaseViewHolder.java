package com.pelnelix.ventures.tm_qing_news.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.pojo.LiveModuleInfo;

/**
 * A card's live-state views: the state label over the image and the live's name below it.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {
    public TextView liveState;
    public TextView liveDown;
    /**
     * setLive reads this field, so set it before calling setLive.
     */
    public LiveModuleInfo moduleInfo;

    public BaseViewHolder(View itemView) {
        super(itemView);
        liveState = itemView.findViewById(R.id.news_live_state);
        liveDown = itemView.findViewById(R.id.news_live_down);
    }

    /** Shows the state of moduleInfo: live now (2), not started (3) or ended (any other). */
    public void setLive() {
        // Without moduleInfo both views are hidden, so a recycled holder shows no state left from
        // an earlier item.
        if (moduleInfo == null) {
            liveState.setVisibility(View.GONE);
            setLiveDownViewState(false);
            return;
        }
        // For example, status 2 shows the live-now label, 3 the not-started label, and 0 or 5 the
        // ended label.
        liveState.setText(moduleInfo.status == 2 ? R.string.tm_qing_news_live_state_now
                : moduleInfo.status == 3 ? R.string.tm_qing_news_live_state_before : R.string.tm_qing_news_live_state_after);
        liveState.setVisibility(View.VISIBLE);
        liveDown.setText(moduleInfo.name);
        setLiveDownViewState(true);
    }

    public void setLiveDownViewState(boolean show) {
        liveDown.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
