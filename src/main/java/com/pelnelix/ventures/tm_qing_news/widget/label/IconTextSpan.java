/*
 * Draws a short label as a filled, rounded badge with white centered text, replacing the spanned
 * characters in a line. The constructor converts fixed dp and sp sizes to pixels and measures the
 * badge width from the text. getSize reports that width plus a right margin so layout reserves
 * room. draw centers the badge within the line's font metrics, then centers the text within the
 * badge.
 */
package com.pelnelix.ventures.tm_qing_news.widget.label;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ReplacementSpan;
import android.util.TypedValue;

/**
 * Des: 左上角显示的Span
 */
public class IconTextSpan extends ReplacementSpan {

    private Context mContext;
    /**背景的颜色*/
    private int mBgColor;
    /**文案的内容*/
    private String mText;
    /**背景的宽度*/
    private float mBgWidth;
    /**背景的高度*/
    private float mBgHeight;
    /**文字离 右边 的距离*/
    private float mRightMargin;
    /**四个角的角度 : 两个角的角度*/
    private float mRadius;
    /**文字的大小*/
    private float mTextSize;

    private Paint mBgPaint;
    private Paint mTextPaint;

    /**
     * Empty text returns early, leaving the paints null and the sizes zero; such a span draws
     * nothing.
     */
    public IconTextSpan(Context context, int bgColor, String text) {
        mContext = context.getApplicationContext();
        if(TextUtils.isEmpty(text)){
            return;
        }
        initDefaultValue(context, bgColor, text);
        // Must run after initDefaultValue, since the measurement reads mTextSize and mBgHeight.
        mBgWidth = caculateBgWidth(text);
        initPaint();
    }

    private void initPaint() {
        // 背景的画笔
        mBgPaint = new Paint();
        mBgPaint.setColor(mBgColor);
        mBgPaint.setStyle(Paint.Style.FILL);
        mBgPaint.setAntiAlias(true);// 去除锯齿
        // 文字的画笔
        mTextPaint = new TextPaint();
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextSize(mTextSize);
        mTextPaint.setAntiAlias(true);// 去除锯齿
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    private void initDefaultValue(Context context, int bgColor, String text) {
        mContext = context.getApplicationContext();
        mBgColor = bgColor;
        mText = text;
        mBgHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14.5f, mContext.getResources().getDisplayMetrics());
        mRightMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, mContext.getResources().getDisplayMetrics());
        mRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, mContext.getResources().getDisplayMetrics());
        mTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, mContext.getResources().getDisplayMetrics());
    }

    /**
     * Text of two or more characters gets its measured bounds plus 4dp of padding on each side. A
     * single character gets a square badge as wide as mBgHeight.
     */
    private float caculateBgWidth(String text) {
        if(text.length() > 1){
            Rect rect = new Rect();
            Paint paint = new Paint();
            paint.setTextSize(mTextSize);
            paint.getTextBounds(text, 0, text.length(), rect);
            return rect.width() + TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, mContext.getResources().getDisplayMetrics()) * 2;
        }else{
            return mBgHeight;
        }
    }

    /**
     * getSize reads the new margin only when layout next measures the span.
     */
    public void setRightMarginDpValue(int value) {
        mRightMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, mContext.getResources().getDisplayMetrics());
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // fm is not modified, so line height comes from the surrounding text alone. The float
        // width is truncated to int.
        return (int)(mBgWidth + mRightMargin);
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom,
                     Paint paint) {
        if(TextUtils.isEmpty(mText)){
            return;
        }
        // 背景的画笔
        Paint bgPaint = new Paint();
        bgPaint.setColor(mBgColor);
        bgPaint.setStyle(Paint.Style.FILL);
        bgPaint.setAntiAlias(true);// 去除锯齿
        // 先画背景:(x,y，x+width,y+height)
        // y 是从字的里面的高度开始 // y + (lineMetrics.descent - lineMetrics.ascent - mBgHeight) / 2 +- lineMetrics.ascent => 为了让背景在指定高度
        Paint.FontMetrics lineMetrics = paint.getFontMetrics();
        // ascent is negative, so y + ascent is the line's top and y + descent its bottom, and this
        // centers the badge in that band. E.g. ascent -30, descent 8 and mBgHeight 43.5 give ybg =
        // y + (38 - 43.5)/2 - 30 = y - 32.75.
        float ybg = y + (lineMetrics.descent - lineMetrics.ascent - mBgHeight) / 2 + lineMetrics.ascent;
        RectF rectF = new RectF(x, ybg, x + mBgWidth, ybg + mBgHeight);
        canvas.drawRoundRect(rectF,mRadius,mRadius,bgPaint);

        // 再画前景:(x,y，x+width,y+height)
        // 文字的画笔
        TextPaint textPaint = new TextPaint();
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(mTextSize);
        textPaint.setAntiAlias(true);// 去除锯齿
        textPaint.setTextAlign(Paint.Align.CENTER);

        // 为了文字剧中画
        // 想文字离baseline 的高度
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        float textHeight = fontMetrics.bottom - fontMetrics.top;
        float minusTextHeightBaseline4Draw = fontMetrics.top;
        // textY is where the text's top edge goes so its full height sits centered in the badge.
        // Subtracting the negative fontMetrics.top turns that into the baseline drawText needs.
        // With Align.CENTER, the x passed is the badge's horizontal center.
        float textY =  ybg + (mBgHeight - textHeight) / 2;
        canvas.drawText(this.mText, x + mBgWidth / 2, textY - minusTextHeightBaseline4Draw, textPaint);
    }
}
