/*
 * Stand-in for com.bigkoo:convenientbanner 2.0.5 (not served by any Maven registry), written from
 * the app's callers: a working banner built on the support ViewPager. Pages come from
 * CBViewHolderCreator/Holder, an indicator row of dots shows the current page, the pages can loop
 * and turn automatically (startTurning/stopTurning), swiping can be switched off, and a tap on a
 * page reports its position in the data list.
 */
package com.bigkoo.convenientbanner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class ConvenientBanner<T> extends RelativeLayout {

    public enum PageIndicatorAlign {
        ALIGN_PARENT_LEFT, ALIGN_PARENT_RIGHT, CENTER_HORIZONTAL
    }

    /** Pages offered on each side of the start page while looping. */
    private static final int LOOP_FACTOR = 300;

    private final BannerPager viewPager;
    private final LinearLayout indicatorLayout;
    private final List<ImageView> indicatorViews = new ArrayList<>();
    private List<T> data = new ArrayList<>();
    private CBViewHolderCreator creator;
    private OnItemClickListener onItemClickListener;
    private int[] indicatorRes;
    private boolean canLoop = true;
    private boolean turning = false;
    private long turningTime;

    private final Runnable turningTask = new Runnable() {
        @Override
        public void run() {
            if (!turning || data.isEmpty()) {
                return;
            }
            int next = viewPager.getCurrentItem() + 1;
            if (next >= adapter.getCount()) {
                next = 0;
            }
            viewPager.setCurrentItem(next, true);
            postDelayed(turningTask, turningTime);
        }
    };

    private final PagerAdapter adapter = new PagerAdapter() {
        @Override
        public int getCount() {
            if (data.isEmpty()) {
                return 0;
            }
            return canLoop ? data.size() * LOOP_FACTOR * 2 : data.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        @SuppressWarnings("unchecked")
        public Object instantiateItem(ViewGroup container, int position) {
            final int realPosition = toRealPosition(position);
            Holder<T> holder = (Holder<T>) creator.createHolder();
            View view = holder.createView(getContext());
            holder.UpdateUI(getContext(), realPosition, data.get(realPosition));
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(realPosition);
                    }
                }
            });
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    };

    public ConvenientBanner(Context context) {
        this(context, null);
    }

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new BannerPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorLayout = new LinearLayout(context);
        indicatorLayout.setOrientation(LinearLayout.HORIZONTAL);
        indicatorLayout.setGravity(Gravity.CENTER_VERTICAL);
        int margin = (int) (10 * context.getResources().getDisplayMetrics().density);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        lp.addRule(CENTER_HORIZONTAL);
        lp.setMargins(margin, margin, margin, margin);
        addView(indicatorLayout, lp);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndicator(toRealPosition(position));
            }
        });
    }

    /**
     * Sets the pages: one Holder from the creator per page, bound to the matching item of data.
     */
    public ConvenientBanner<T> setPages(CBViewHolderCreator holderCreator, List<T> datas) {
        this.creator = holderCreator;
        this.data = datas == null ? new ArrayList<T>() : datas;
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(startItem(), false);
        if (indicatorRes != null) {
            setPageIndicator(indicatorRes);
        }
        return this;
    }

    public void notifyDataSetChanged() {
        adapter.notifyDataSetChanged();
        if (indicatorRes != null) {
            setPageIndicator(indicatorRes);
        }
    }

    /**
     * @param page_indicatorId {dot of other pages, dot of the current page}
     */
    public ConvenientBanner<T> setPageIndicator(int[] page_indicatorId) {
        indicatorRes = page_indicatorId;
        indicatorLayout.removeAllViews();
        indicatorViews.clear();
        int gap = (int) (4 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < data.size(); i++) {
            ImageView dot = new ImageView(getContext());
            dot.setPadding(gap, 0, gap, 0);
            indicatorViews.add(dot);
            indicatorLayout.addView(dot);
        }
        updateIndicator(getCurrentItem());
        return this;
    }

    public ConvenientBanner<T> setPointViewVisible(boolean visible) {
        indicatorLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public ConvenientBanner<T> setPageIndicatorAlign(PageIndicatorAlign align) {
        LayoutParams lp = (LayoutParams) indicatorLayout.getLayoutParams();
        lp.addRule(ALIGN_PARENT_LEFT, align == PageIndicatorAlign.ALIGN_PARENT_LEFT ? TRUE : 0);
        lp.addRule(ALIGN_PARENT_RIGHT, align == PageIndicatorAlign.ALIGN_PARENT_RIGHT ? TRUE : 0);
        lp.addRule(CENTER_HORIZONTAL, align == PageIndicatorAlign.CENTER_HORIZONTAL ? TRUE : 0);
        indicatorLayout.setLayoutParams(lp);
        return this;
    }

    public ConvenientBanner<T> setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
        return this;
    }

    /**
     * @param manualPageable false stops the user from swiping between pages
     */
    public ConvenientBanner<T> setManualPageable(boolean manualPageable) {
        viewPager.manualPageable = manualPageable;
        return this;
    }

    public void setCanLoop(boolean canLoop) {
        int current = getCurrentItem();
        this.canLoop = canLoop;
        adapter.notifyDataSetChanged();
        if (!data.isEmpty()) {
            viewPager.setCurrentItem(canLoop ? startItem() + current : current, false);
        }
    }

    public boolean isCanLoop() {
        return canLoop;
    }

    /**
     * Turns to the next page every autoTurningTime ms until stopTurning().
     */
    public ConvenientBanner<T> startTurning(long autoTurningTime) {
        stopTurning();
        turning = true;
        turningTime = autoTurningTime;
        postDelayed(turningTask, autoTurningTime);
        return this;
    }

    public void stopTurning() {
        turning = false;
        removeCallbacks(turningTask);
    }

    public boolean isTurning() {
        return turning;
    }

    /**
     * @return position of the current page in the data list
     */
    public int getCurrentItem() {
        return data.isEmpty() ? 0 : toRealPosition(viewPager.getCurrentItem());
    }

    public void setcurrentitem(int index) {
        if (!data.isEmpty()) {
            viewPager.setCurrentItem((canLoop ? startItem() : 0) + index, false);
        }
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    private int startItem() {
        return canLoop ? data.size() * LOOP_FACTOR : 0;
    }

    private int toRealPosition(int position) {
        return data.isEmpty() ? 0 : position % data.size();
    }

    private void updateIndicator(int current) {
        if (indicatorRes == null || indicatorRes.length < 2) {
            return;
        }
        for (int i = 0; i < indicatorViews.size(); i++) {
            indicatorViews.get(i).setImageResource(i == current ? indicatorRes[1] : indicatorRes[0]);
        }
    }

    /**
     * Auto turning pauses while the user holds the banner.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        if (action == MotionEvent.ACTION_DOWN && turning) {
            removeCallbacks(turningTask);
        } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && turning) {
            removeCallbacks(turningTask);
            postDelayed(turningTask, turningTime);
        }
        return super.dispatchTouchEvent(ev);
    }

    private static class BannerPager extends ViewPager {
        boolean manualPageable = true;

        BannerPager(Context context) {
            super(context);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            return manualPageable && super.onInterceptTouchEvent(ev);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            if (manualPageable) {
                return super.onTouchEvent(ev);
            }
            // swiping is off: taps still reach the pages
            return false;
        }
    }
}
