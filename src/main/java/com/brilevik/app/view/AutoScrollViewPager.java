/*
 * Pages through its adapter on a timer by posting a self-repeating Runnable to the view.
 * startAutoScroll and stopAutoScroll set isAutoScroll and start or cancel that chain. A touch
 * cancels the chain and, on release, restarts it only if isAutoScroll is still set, while the
 * optional listener hears when a touch starts and ends.
 */
package com.brilevik.app.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 自动轮播的ViewPager：每隔一段时间翻到下一页，最后一页之后回到第一页。
 */
public class AutoScrollViewPager extends ViewPager {

    private static final long INTERVAL = 3000;

    private boolean isAutoScroll;
    private StopSwipeRefresh stopSwipeRefresh;

    /**
     * isStop is false while the pager is being touched and true again when the touch ends.
     */
    public interface StopSwipeRefresh {
        void isStop(boolean isStop);
    }

    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            int count = getAdapter() == null ? 0 : getAdapter().getCount();
            if (count > 1) {
                // Wraps to the first page: with 4 pages, page 3 goes to 0.
                setCurrentItem((getCurrentItem() + 1) % count, true);
            }
            // The task is re-posted even with fewer than two pages, so paging starts once the
            // adapter fills.
            postDelayed(this, INTERVAL);
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStopSwipeRefresh(StopSwipeRefresh stopSwipeRefresh) {
        this.stopSwipeRefresh = stopSwipeRefresh;
    }

    public void startAutoScroll() {
        isAutoScroll = true;
        // Any pending run is cleared first, so repeated calls never run two chains.
        removeCallbacks(scrollTask);
        postDelayed(scrollTask, INTERVAL);
    }

    public void stopAutoScroll() {
        isAutoScroll = false;
        removeCallbacks(scrollTask);
    }

    /**
     * A touch pauses the paging and resumes it when the finger lifts, if it was running.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                removeCallbacks(scrollTask);
                if (stopSwipeRefresh != null) {
                    stopSwipeRefresh.isStop(false);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isAutoScroll) {
                    startAutoScroll();
                }
                if (stopSwipeRefresh != null) {
                    stopSwipeRefresh.isStop(true);
                }
                break;
        }
        // The event still goes to the ViewPager, so swiping works during the pause.
        return super.dispatchTouchEvent(ev);
    }
}
