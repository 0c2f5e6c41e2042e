/*
 * Stand-in for com.github.donkingliang:LabelsView 1.2.0 (not served by Maven Central), written from
 * the app's callers: a flow layout that shows one TextView per label, wrapping to new lines as the
 * width runs out, and reports a tapped label through OnLabelClickListener.
 */
package com.donkingliang.labels;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class LabelsView extends ViewGroup implements View.OnClickListener {

    public interface OnLabelClickListener {
        void onLabelClick(View label, String labelText, int position);
    }

    private final List<String> labels = new ArrayList<>();
    private OnLabelClickListener onLabelClickListener;
    private final int gap;

    public LabelsView(Context context) {
        this(context, null);
    }

    public LabelsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gap = (int) (8 * context.getResources().getDisplayMetrics().density);
    }

    public void setLabels(List<String> newLabels) {
        removeAllViews();
        labels.clear();
        if (newLabels != null) {
            labels.addAll(newLabels);
        }
        int padH = gap * 3 / 2;
        int padV = gap / 2;
        for (int i = 0; i < labels.size(); i++) {
            TextView label = new TextView(getContext());
            label.setText(labels.get(i));
            label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            label.setTextColor(Color.parseColor("#333333"));
            label.setGravity(Gravity.CENTER);
            label.setPadding(padH, padV, padH, padV);
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(Color.parseColor("#EEEEEE"));
            bg.setCornerRadius(gap * 2);
            label.setBackgroundDrawable(bg);
            label.setTag(i);
            label.setOnClickListener(this);
            addView(label);
        }
        requestLayout();
    }

    public List<String> getLabels() {
        return labels;
    }

    public void setOnLabelClickListener(OnLabelClickListener listener) {
        this.onLabelClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (onLabelClickListener != null) {
            int position = (Integer) v.getTag();
            onLabelClickListener.onLabelClick(v, labels.get(position), position);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
        boolean unbounded = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED;
        int available = maxWidth - getPaddingLeft() - getPaddingRight();
        int lineWidth = 0;
        int lineHeight = 0;
        int totalHeight = 0;
        int widest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (!unbounded && lineWidth > 0 && lineWidth + gap + w > available) {
                widest = Math.max(widest, lineWidth);
                totalHeight += lineHeight + gap;
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += (lineWidth > 0 ? gap : 0) + w;
            lineHeight = Math.max(lineHeight, h);
        }
        widest = Math.max(widest, lineWidth);
        totalHeight += lineHeight;
        int width = resolveSize(widest + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(totalHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int right = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (x > getPaddingLeft() && x + w > right) {
                x = getPaddingLeft();
                y += lineHeight + gap;
                lineHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            x += w + gap;
            lineHeight = Math.max(lineHeight, h);
        }
    }
}
