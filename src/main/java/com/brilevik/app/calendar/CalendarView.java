/*
 * Lays out one month's days as child TextViews on a 7 x 6 grid of square cells. The constructor
 * creates one cell per day, with child i always holding day i + 1, and computes firstColumn, the
 * grid offset of day 1. onMeasure sizes the cells from the width, and onLayout places child i at
 * grid index firstColumn + i. setMarks repaints the dots and the selected circle on the existing
 * cells, and a click reports the same grid index with a CalendarBean for that day.
 */
package com.brilevik.app.calendar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Calendar;
import java.util.List;

/**
 * One month as a grid of 7 columns (Sunday first) by 6 rows of day cells. Days in markDays get a
 * dot under the number; the selected day gets a filled circle.
 */
public class CalendarView extends ViewGroup {
    private static final int MARK_COLOR = Color.parseColor("#fb5a5c");
    private static final int SELECT_COLOR = Color.parseColor("#0099e9");
    /**
     * moth is the 1-based month as passed in; firstColumn runs from 0 when day 1 falls on a Sunday
     * to 6 for a Saturday.
     */
    private int year, moth, firstColumn;
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int pos, CalendarBean bean);
    }

    public CalendarView(Context context, int year, int moth) {
        super(context);
        this.year = year;
        this.moth = moth;
        Calendar cal = Calendar.getInstance();
        // Calendar months are 0-based, hence moth - 1; with SUNDAY equal to 1, a month starting on
        // a Wednesday gives firstColumn 4 - 1 = 3.
        cal.set(year, moth - 1, 1);
        firstColumn = cal.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        int days = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
        float density = context.getResources().getDisplayMetrics().density;
        for (int day = 1; day <= days; day++) {
            TextView cell = new TextView(context);
            cell.setGravity(Gravity.CENTER);
            cell.setText(String.valueOf(day));
            // The dot is always attached and is transparent by default, so marking a day only
            // recolours it and the number never shifts; setMarks reads it back as the bottom
            // compound drawable.
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setSize((int) (4 * density), (int) (4 * density));
            dot.setColor(Color.TRANSPARENT);
            cell.setCompoundDrawablesWithIntrinsicBounds(null, null, null, dot);
            final CalendarBean bean = new CalendarBean(year, moth, day);
            // Grid index of the day: with firstColumn 3, day 10 is at 12, which is row 1, column
            // 5.
            final int pos = firstColumn + day - 1;
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(v, pos, bean);
                    }
                }
            });
            addView(cell);
        }
        setMarks(null, 0, 0);
    }

    void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Marks are shown only if markDays is for this month; selDay is shown only if selMonth is
     * this month.
     */
    void setMarks(List<Integer> markDays, int selDay, int selMonth) {
        for (int i = 0; i < getChildCount(); i++) {
            TextView cell = (TextView) getChildAt(i);
            // Relies on the constructor adding exactly one cell per day, in order.
            int day = i + 1;
            boolean selected = day == selDay && selMonth == moth;
            GradientDrawable dot = (GradientDrawable) cell.getCompoundDrawables()[3];
            dot.setColor(markDays != null && markDays.contains(day) ? MARK_COLOR : Color.TRANSPARENT);
            if (selected) {
                GradientDrawable circle = new GradientDrawable();
                circle.setShape(GradientDrawable.OVAL);
                circle.setColor(SELECT_COLOR);
                cell.setBackground(circle);
                cell.setTextColor(Color.WHITE);
            } else {
                cell.setBackground(null);
                cell.setTextColor(Color.parseColor("#333333"));
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Cells are square: a width of 1080 px gives 154 px cells and a height of 6 x 154 = 924.
        // Six rows are enough because at most 6 leading blanks plus 31 days fill 37 of the 42
        // cells.
        int cell = width / 7;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, cell * 6);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cell = (r - l) / 7;
        for (int i = 0; i < getChildCount(); i++) {
            int pos = firstColumn + i;
            int left = (pos % 7) * cell;
            int top = (pos / 7) * cell;
            getChildAt(i).layout(left, top, left + cell, top + cell);
        }
    }
}
