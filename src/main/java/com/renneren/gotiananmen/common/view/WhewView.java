/*
 * Animates ripples from a list of ring radii, oldest first, which onDraw grows by one pixel per
 * frame and redraws every 30 ms while started. Each ring fades as it grows. A new ring is added
 * once the newest has grown far enough, and rings that reach the edge are dropped. stop() only
 * clears the flag, so the next onDraw draws nothing and schedules no further frame.
 */
package com.renneren.gotiananmen.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

//水波纹扩散动画：start() 后从中心不断扩散出逐渐变淡的圆，stop() 停止
public class WhewView extends View {

    private static final int MAX_ALPHA = 255;
    //新波纹出现时前一圈已扩散的像素
    private static final int WAVE_GAP = 40;
    private static final long FRAME_DELAY = 30;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Radii in pixels, oldest first; reset leaves a single ring of radius 0, and the list always
     * holds at least one ring.
     */
    private final List<Integer> mWidths = new ArrayList<>();
    private boolean isStarting = false;

    public WhewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.WHITE);
        mPaint.setStyle(Paint.Style.FILL);
        reset();
    }

    private void reset() {
        mWidths.clear();
        mWidths.add(0);
    }

    public void start() {
        reset();
        isStarting = true;
        invalidate();
    }

    public void stop() {
        isStarting = false;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!isStarting) {
            return;
        }
        // Kept at 1 or more so the alpha division never divides by zero on a tiny or unmeasured
        // view.
        int maxRadius = Math.max(1, Math.min(getWidth(), getHeight()) / 2);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        for (int i = 0; i < mWidths.size(); i++) {
            int width = mWidths.get(i);
            // Alpha falls linearly with radius; for example, maxRadius 100 and radius 50 give 255
            // - 127 = 128.
            int alpha = Math.max(0, MAX_ALPHA - MAX_ALPHA * width / maxRadius);
            mPaint.setAlpha(alpha);
            canvas.drawCircle(cx, cy, width, mPaint);
            mWidths.set(i, width + 1);
        }
        // With maxRadius 100 a new ring starts every 40px; with maxRadius 60 the gap shrinks to
        // 30px.
        if (mWidths.get(mWidths.size() - 1) >= Math.min(WAVE_GAP, maxRadius / 2)) {
            mWidths.add(0);
        }
        // 已扩散到边缘的波纹移除
        while (mWidths.size() > 1 && mWidths.get(0) >= maxRadius) {
            mWidths.remove(0);
        }
        // The next frame is scheduled only from here, and only while started.
        postInvalidateDelayed(FRAME_DELAY);
    }
}
