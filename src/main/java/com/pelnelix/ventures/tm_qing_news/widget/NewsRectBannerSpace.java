/*
 * Adds spacing around cards in a RecyclerView grid. For each child it looks up the Information
 * item at that adapter position and sets offsets from its informationExtend. The column is
 * posInGroup modulo row, and the style string picks the margin scheme. space and startEnd are
 * reset to their defaults on each setOutRect call, so one item's overrides never carry into the
 * next.
 */
package com.pelnelix.ventures.tm_qing_news.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pelnelix.ventures.tm_qing_news.common.CommonUtils;
import com.pelnelix.ventures.tm_qing_news.pojo.Information;
import com.pelnelix.ventures.tm_qing_news.pojo.InformationExtend;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

public class NewsRectBannerSpace extends RecyclerView.ItemDecoration {

    private Context    mContext;
    /**
     * Pixel values converted from dp. setOutRect rewrites space and startEnd per item, so they act
     * as per-call working values.
     */
    private int        space;
    private int        topBottom;
    private int        startEnd;

    public NewsRectBannerSpace(Context context) {
        mContext = context;
        space = CommonUtils.dip2px(mContext, 4);  // 卡片的左右间距
        topBottom = CommonUtils.dip2px(mContext, 10); // 卡片的上下间距
        startEnd = CommonUtils.dip2px(mContext, 10); // 整个界面的左右边距
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        // Items come from the MultiTypeAdapter's list, so any other adapter gets no offsets.
        if (!(adapter instanceof MultiTypeAdapter)) {
            return;
        }
        Items items = (Items) ((MultiTypeAdapter) adapter).getItems();
        int pos = parent.getChildAdapterPosition(view);
        // getChildAdapterPosition is negative for a child with no adapter position. Such children,
        // and positions past the list, get no offsets.
        if (pos < 0 || pos >= items.size()) {
            return;
        }
        Object object = items.get(pos);
        if (object instanceof Information) {
            setOutRect(outRect, (Information) object);
        }
    }

    private void setOutRect(Rect outRect, Information info) {
        if(info.informationExtend == null){
            return;
        }
        InformationExtend extend = info.informationExtend;
        int row = Math.max(extend.row, 1);  // 每行的个数 (a missing or zero row counts as one)

        //top bottom 设置
        if(extend.posInGroup < row){   // 第一行
            // Only the group's first row gets a top gap: with row 3, posInGroup 0 to 2 get one and
            // 3 onward do not. Every item gets a bottom gap.
            outRect.top = topBottom;
        }
        outRect.bottom = topBottom;

        int left = 0;
        // 未被分支设置时保留原有的右边距
        int right = outRect.right;
        // Every item starts from the default spacing; "three_image" widens it for its own item only,
        // and to 7dp for a middle column.
        this.space = CommonUtils.dip2px(mContext, 4);
        this.startEnd = CommonUtils.dip2px(mContext, 10);
        //特殊处理
        if("three_image".equals(info.style)){
            this.space = CommonUtils.dip2px(mContext, 5 );  // 卡片的左右间距
            this.startEnd = CommonUtils.dip2px(mContext, 11);
            // With row 3, posInGroup 3 gives 3%3 = 0, the left column (11dp/5dp). posInGroup 4 is
            // a middle column (7dp both sides), and 5 is the right column (5dp/11dp).
            if(row == 1){        // 一列
                left = right = this.startEnd;
            }else if(extend.posInGroup % row == 0){ // 最左侧一列
                left = this.startEnd;
                right = this.space;
            }else if(extend.posInGroup % row == row - 1){  // 最右侧一列
                left = this.space;
                right = this.startEnd;
            }else{                               // 中间列
                this.space = CommonUtils.dip2px(mContext, 7);
                left = right = this.space;
            }
            outRect.left = left;
            outRect.right = right;
            return;
        }else if("live_horizontally".equals(info.style) || "live_vertical".equals(info.style)){
            // Middle columns return without setting left or right, so they keep the values the
            // rect came in with. With row 1 every item is column 0 and gets 12dp left and 4dp
            // right.
            if(extend.posInGroup % row == 0){
                left = CommonUtils.dip2px(mContext, 12);
                right = this.space;
            }else if(extend.posInGroup % row == row - 1){
                left = this.space;
                right = CommonUtils.dip2px(mContext, 12);
            }else{
                return;
            }
            outRect.left = left;
            outRect.right = right;
            return;
        }else if("jx_banner".equals(info.style)){
            // right keeps its incoming value unless a branch sets it. With two columns, the left
            // column gets a left of 10 - 4 = 6dp, and the right column gets a right of 10dp and a
            // left of 10 - 2 = 8dp.
            if(row == 1){        // 一列
                left = this.startEnd;
            }else if(row == 2){     // 两列
                if(extend.posInGroup % row == 0){ // 最左侧一列
                    left = this.startEnd - this.space;
                }else{       // 最右侧一列
                    right = this.startEnd;
                    left = right - this.space / 2;
                }
            }else{   // 两列以上
                if(extend.posInGroup % row == 0){ // 最左侧一列
                    left = this.startEnd;
                }else{
                    // Beyond two columns, each non-first column gets a left of startEnd - 1.5 ×
                    // space, e.g. 30 - 18 = 12px at 3x density. Column 1 keeps its incoming right,
                    // and later columns get startEnd.
                    if(extend.posInGroup % row != 1){
                        right = this.startEnd;
                    }
                    left = (int)(this.startEnd - this.space*1.5);
                }
            }

            outRect.left = left;
            outRect.right = right;
            return;
        }

        //left right 设置
        if(row == 1){        // 一列
            left = right = this.startEnd;
        }else if(extend.posInGroup % row == 0){ // 最左侧一列
            left = this.startEnd;
            right = this.space;
        }else if(extend.posInGroup % row == row - 1){  // 最右侧一列
            left = this.space;
            right = this.startEnd;
        }else{                               // 中间列
            left = right = this.space;
        }
        outRect.left = left;
        outRect.right = right;
    }

}
