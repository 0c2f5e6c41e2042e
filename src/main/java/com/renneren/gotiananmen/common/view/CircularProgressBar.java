/*
 * Draws a full ring in the ring color and, on top of it, an arc whose sweep is progress/max of 360
 * degrees. Each setter stores its value and posts a redraw. onDraw rebuilds the geometry every
 * frame from the current size and padding, so no layout callback is needed.
 */
package com.renneren.gotiananmen.common.view;

import android.content.Context;
import android.graphics.Canvas;

import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

//圆环进度条：底色圆环上按 progress/max 画出进度弧（从12点方向顺时针）
public class CircularProgressBar extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private int mPrimaryColor = 0xFFFF4081;
    private int mRingColor = 0xFFDDDDDD;
    private int mMax = 100;
    private int mProgress = 0;
    private float mStrokeWidth;

    public CircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The stroke is 4dp in pixels, so a density of 2 gives an 8px stroke.
        mStrokeWidth = 4 * context.getResources().getDisplayMetrics().density;
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    //进度弧的颜色
    public void setPrimaryColor(int color) {
        mPrimaryColor = color;
        postInvalidate();
    }

    //圆环底色
    @Override
    public void setBackgroundColor(int color) {
        mRingColor = color;
        postInvalidate();
    }

    public void setMax(int max) {
        // Max is kept at 1 or more so the division in onDraw never divides by zero.
        mMax = max > 0 ? max : 1;
        postInvalidate();
    }


    public void setProgress(int progress) {
        // Clamped against the max set at this moment, so call setMax first; for example, progress
        // 150 with max 100 becomes 100.
        mProgress = Math.max(0, Math.min(progress, mMax));
        postInvalidate();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The ring sits in a square of the smaller content side, centered in the padded area and
        // inset by half the stroke so the stroke stays inside it. For example, a 200x100 view with
        // no padding and an 8px stroke gives size 100, left 50 and a rect from (54,4) to (146,96).
        float half = mStrokeWidth / 2;
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom());
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2;
        mRect.set(left + half, top + half, left + size - half, top + size - half);
        mPaint.setStrokeWidth(mStrokeWidth);
        mPaint.setColor(mRingColor);
        canvas.drawArc(mRect, 0, 360, false, mPaint);
        mPaint.setColor(mPrimaryColor);
        // -90 degrees is 12 o'clock, so progress 25 of 100 sweeps 90 degrees clockwise to 3
        // o'clock.
        canvas.drawArc(mRect, -90, 360f * mProgress / mMax, false, mPaint);
    }
}
