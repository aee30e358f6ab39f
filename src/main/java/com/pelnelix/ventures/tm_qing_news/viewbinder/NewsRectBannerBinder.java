/*
 * Binds an Information item into a banner card. It sizes the thumbnail from the item's column
 * count and aspect value, loads the first thumbnail URL with Glide, and shows or hides the live
 * state depending on the module name. The holder keeps the bound item, and its click listener, set
 * once at creation, navigates with whichever item was bound last.
 */
package com.pelnelix.ventures.tm_qing_news.viewbinder;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelnelix.ventures.GlideApp;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.adapter.BaseViewHolder;
import com.pelnelix.ventures.tm_qing_news.common.NavigateUtils;
import com.pelnelix.ventures.tm_qing_news.common.Track;
import com.pelnelix.ventures.tm_qing_news.common.UIUtils;
import com.pelnelix.ventures.tm_qing_news.pojo.Information;
import com.pelnelix.ventures.tm_qing_news.widget.RatioImageView;

import me.drakeet.multitype.ItemViewBinder;

public class NewsRectBannerBinder extends ItemViewBinder<Information, NewsRectBannerBinder.ViewHolder> {

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup viewGroup) {
        final View root = inflater.inflate(R.layout.tm_qing_news_news_rect_banner_layout, viewGroup, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder viewHolder, @NonNull Information information) {
        // The click listener reads this field at tap time, so a recycled holder navigates to the
        // item it currently shows.
        viewHolder.item = information;
        // Called on every bind, including each rebind of a recycled holder.
        Track.showItem(information.informationId);
        if(information.informationExtend != null){
            //1. 设置宽度
            ViewGroup.LayoutParams params = viewHolder.imv.getLayoutParams();
            // Screen width minus 30dp, divided by row; e.g. 1080px at 3x density with row 3 gives
            // (1080-90)/3 = 330px. A missing or zero row counts as one card a row.
            params.width = (UIUtils.getWindowWidth(viewHolder.itemView.getContext()) - UIUtils.dip2px(viewHolder.itemView.getContext(), 30)) / Math.max(information.informationExtend.row, 1); //设置宽度
            viewHolder.imv.setLayoutParams(params);
            //2. 设置长宽比
            float ratio = information.informationExtend.widthHeight <= 0 ? 2.0f
                    : 10000.0f / (information.informationExtend.widthHeight * 100) / 100.0f;
            // The ratio works out to 1/widthHeight: widthHeight 2 gives 10000/200 = 50, then
            // 50/100 = 0.5. A zero or negative widthHeight uses 2.0 instead.
            viewHolder.imv.setRatio(ratio);
        }

        String thumbnail = information.thumbnail;
        // A thumbnail holding several comma-separated URLs loads its first one.
        if(!TextUtils.isEmpty(information.thumbnail) && information.thumbnail.contains(",")){
            thumbnail = information.thumbnail.split(",")[0];
        }
        // The same placeholder covers both the loading state and a failed load.
        GlideApp.with(viewHolder.imv)
                .load(thumbnail)
                .placeholder(R.mipmap.tm_qing_news_placeholder)
                .error(R.mipmap.tm_qing_news_placeholder)
                .into(viewHolder.imv);

        // Other modules hide the live badge and reset the lower live view explicitly, because a
        // recycled holder may still show an earlier live item's state.
        if("fslive".equals(information.moduleName)){
            viewHolder.moduleInfo = information.moduleInfo;
            viewHolder.setLive();
        }else{
            viewHolder.liveState.setVisibility(View.GONE);
            viewHolder.setLiveDownViewState(false);
        }

    }

    static class ViewHolder extends BaseViewHolder {

        private RatioImageView imv;
        private Information item;

        ViewHolder(View view) {
            super(view);
            // item stays null until onBindViewHolder sets it.
            imv = view.findViewById(R.id.news_thumbnail);
            view.setOnClickListener(v -> {
                NavigateUtils.navigate(view.getContext(), item);
            });
        }
    }
}
