/*
 * A pager with one month per page, over PAGE_COUNT pages counted forward from FIRST_YEAR and
 * FIRST_MONTH. yearOf and monthOf turn a page index into its year and month. initData must run
 * first: it installs the adapter and moves to today's month. The adapter keeps each live page in
 * views, so resetDataSource, setSelDay and setOnItemClickListener update pages already built,
 * while instantiateItem applies the same fields to pages built later. Each page selection is
 * reported as day 1 of that month.
 */
package com.brilevik.app.calendar;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.Date;
import java.util.List;

/**
 * Month pager: page 0 is June 2019, page n the n-th month after it. The marked days belong to the
 * page that was current when resetDataSource was called.
 */
public class CalendarDateView extends ViewPager {
    /**
     * 100 * 12 = 1200 pages, one per month.
     */
    private static final int FIRST_YEAR = 2019, FIRST_MONTH = 6, PAGE_COUNT = 100 * 12;
    private SparseArray<CalendarView> views = new SparseArray<>();
    private List<Integer> markDays;
    /**
     * markPage -1 means no page shows marks until resetDataSource is called. selDay and selMonth
     * are passed to every page.
     */
    private int markPage = -1, selDay, selMonth;
    private CalendarView.OnItemClickListener onItemClickListener;
    private OnMonthChangeListener onMonthChangeListener;

    public interface OnMonthChangeListener {
        void onMonthChanged(CalendarBean bean);
    }

    public CalendarDateView(Context context) {
        this(context, null);
    }

    public CalendarDateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (onMonthChangeListener != null) {
                    onMonthChangeListener.onMonthChanged(new CalendarBean(yearOf(position), monthOf(position), 1));
                }
            }
        });
    }

    private static int yearOf(int page) {
        // Example: page 7 gives (5 + 7) / 12 = 1, so FIRST_YEAR + 1, and monthOf gives 12 % 12 + 1
        // = 1.
        return FIRST_YEAR + (FIRST_MONTH - 1 + page) / 12;
    }

    private static int monthOf(int page) {
        return (FIRST_MONTH - 1 + page) % 12 + 1;
    }

    /**
     * Builds the pages and shows the current month.
     */
    public void initData() {
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return PAGE_COUNT;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Each page is built fresh with the current listener and marks, so settings
                // changed while it was off screen still apply.
                CalendarView view = new CalendarView(getContext(), yearOf(position), monthOf(position));
                view.setOnItemClickListener(onItemClickListener);
                // Only the page recorded in markPage gets the day list; every other page gets
                // null.
                view.setMarks(position == markPage ? markDays : null, selDay, selMonth);
                // Registered so that refresh and setOnItemClickListener can reach the live pages.
                views.put(position, view);
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Dropped so later updates skip destroyed pages.
                views.remove(position);
                container.removeView((View) object);
            }
        });
        int[] ymd = CalendarUtil.getYMD(new Date());
        // The count of months from the first month to today's month, minus 1, is used as the page
        // index of today's month.
        setCurrentItem(CalendarUtil.getMonthCount(FIRST_YEAR + "-" + FIRST_MONTH, ymd[0] + "-" + ymd[1]) - 1, false);
    }

    /**
     * Marks these days of the current month.
     */
    public void resetDataSource(List<Integer> days) {
        markDays = days;
        // The page is captured at call time, so the marks stay on that month even after the user
        // swipes away.
        markPage = getCurrentItem();
        refresh();
    }

    /**
     * Highlights day of month (1-based); 0 clears the highlight.
     */
    public void setSelDay(int day, int month) {
        selDay = day;
        selMonth = month;
        refresh();
    }

    private void refresh() {
        for (int i = 0; i < views.size(); i++) {
            // Pages are updated in place. Only the page under markPage receives markDays.
            views.valueAt(i).setMarks(views.keyAt(i) == markPage ? markDays : null, selDay, selMonth);
        }
    }

    public void setOnItemClickListener(CalendarView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        // Live pages get the new listener here; later pages get it in instantiateItem.
        for (int i = 0; i < views.size(); i++) {
            views.valueAt(i).setOnItemClickListener(onItemClickListener);
        }
    }

    public void setOnMonthChangeListener(OnMonthChangeListener onMonthChangeListener) {
        this.onMonthChangeListener = onMonthChangeListener;
    }

    /**
     * A ViewPager does not size itself to its pages, so the height is taken from the tallest
     * page unless the layout fixes it.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The first pass creates the pages; a second pass fixes the height.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // A height fixed by the layout is kept as is.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            int height = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                // UNSPECIFIED height lets each attached page report its natural height.
                child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                height = Math.max(height, child.getMeasuredHeight());
            }
            // The pager is measured again with the tallest page's height as an exact size.
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }
}
