/*
 * A ViewPager whose swiping between pages can be switched off. While scroll is false it neither
 * intercepts nor consumes touch events, so its children still receive them and pages can still be
 * changed with setCurrentItem.
 */
package com.renneren.gotiananmen.common;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

//可关闭左右滑动的 ViewPager
public class LyViewPager extends ViewPager {

    private boolean scroll = true;

    public LyViewPager(Context context) {
        super(context);
    }

    public LyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public void setScroll(boolean scroll) {
        this.scroll = scroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The check short-circuits before the superclass runs, so a disabled pager never starts
        // tracking a drag.
        return scroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scroll && super.onTouchEvent(ev);
    }
}
