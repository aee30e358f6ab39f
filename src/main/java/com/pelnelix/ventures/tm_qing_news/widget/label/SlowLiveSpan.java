/*
 * Sizes and draws a badge over the span's text. The space it reserves is the 10 sp text width plus
 * padding on both sides plus a right margin. The badge is a fixed-height rounded rectangle centred
 * on the host line's text box, with its own text centred inside it.
 */
package com.pelnelix.ventures.tm_qing_news.widget.label;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.text.TextPaint;
import android.text.style.ReplacementSpan;
import android.util.TypedValue;

/**
 * Draws the text it covers as a badge: a rounded background in bgColor with the text in textColor,
 * like IconTextSpan.
 */
public class SlowLiveSpan extends ReplacementSpan {
    private final int mBgColor;
    /**
     * The badge height is fixed at 14.5 dp whatever the line's text size; at density 2 that is 29
     * px.
     */
    private final float mBgHeight;
    private final float mPadding;
    private final float mRightMargin;
    private final float mRadius;
    /**
     * This paint is kept apart from the line's paint, so the badge text stays 10 sp and textColor
     * whatever the text around it.
     */
    private final TextPaint mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

    public SlowLiveSpan(int bgColor, int textColor, Context context) {
        mBgColor = bgColor;
        mBgHeight = dp(context, 14.5f);
        mPadding = dp(context, 4);
        mRightMargin = dp(context, 5);
        mRadius = dp(context, 2);
        mTextPaint.setColor(textColor);
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10,
                context.getResources().getDisplayMetrics()));
        // With centre alignment, the x passed to drawText is the middle of the text, hence x +
        // width / 2 below.
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    private static float dp(Context context, float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }

    private float bgWidth(CharSequence text, int start, int end) {
        return mTextPaint.measureText(text, start, end) + mPadding * 2;
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // The margin is reserved after the badge but not drawn. fm is left untouched, so the line
        // keeps the height of the host text.
        return (int) (bgWidth(text, start, end) + mRightMargin);
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom,
                     @NonNull Paint paint) {
        Paint.FontMetrics line = paint.getFontMetrics();
        // Baseline plus ascent is the top of the host text; adding half of (text height minus
        // badge height) centres the badge on it. Example: ascent -30, descent 8 and badge 40 give
        // (38 - 40) / 2 = -1, so the badge spans y - 31 to y + 9.
        float ybg = y + (line.descent - line.ascent - mBgHeight) / 2 + line.ascent;
        float width = bgWidth(text, start, end);
        Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bgPaint.setColor(mBgColor);
        canvas.drawRoundRect(new RectF(x, ybg, x + width, ybg + mBgHeight), mRadius, mRadius, bgPaint);
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        // Half the spare badge height, minus fm.top (which is negative), puts the baseline so that
        // the text's top-to-bottom box sits centred in the badge.
        float textY = ybg + (mBgHeight - (fm.bottom - fm.top)) / 2 - fm.top;
        canvas.drawText(text, start, end, x + width / 2, textY, mTextPaint);
    }
}
