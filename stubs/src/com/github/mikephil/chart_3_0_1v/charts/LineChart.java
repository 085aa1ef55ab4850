// Stand-in for the line chart library (MPAndroidChart 3.0.1 repackaged as
// com.github.mikephil.chart_3_0_1v, not served by any Maven registry): a View that draws the lines
// of its LineData over a value grid, with axis labels, a legend row and, for the point the user
// taps, the marker. It always shows all the data (no zoom or drag).
package com.github.mikephil.chart_3_0_1v.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.chart_3_0_1v.components.AxisBase;
import com.github.mikephil.chart_3_0_1v.components.Legend;
import com.github.mikephil.chart_3_0_1v.components.MarkerView;
import com.github.mikephil.chart_3_0_1v.data.Entry;
import com.github.mikephil.chart_3_0_1v.data.LineData;
import com.github.mikephil.chart_3_0_1v.data.LineDataSet;
import com.github.mikephil.chart_3_0_1v.highlight.Highlight;
import com.github.mikephil.chart_3_0_1v.utils.ViewPortHandler;

import java.util.List;

public class LineChart extends View {

    private static final int Y_STEPS = 4;

    private LineData mData;
    private final Legend mLegend = new Legend();
    private final AxisBase mXAxis = new AxisBase();
    private final AxisBase mAxisLeft = new AxisBase();
    private final ViewPortHandler mViewPortHandler = new ViewPortHandler();
    private MarkerView mMarker;
    private Entry mHighlighted;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private final RectF mContent = new RectF();
    private float mMinX, mMaxX, mMinY, mMaxY;

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(LineData data) {
        mData = data;
        mHighlighted = null;
        invalidate();
    }

    public LineData getData() {
        return mData;
    }

    /** Removes every line. */
    public void clearValues() {
        if (mData != null) {
            mData.clearValues();
        }
        mHighlighted = null;
        invalidate();
    }

    /** The chart never zooms, so it always shows the whole data: a minimum scale changes nothing. */
    public void setScaleMinima(float scaleX, float scaleY) {
    }

    public Legend getLegend() {
        return mLegend;
    }

    public AxisBase getXAxis() {
        return mXAxis;
    }

    public AxisBase getAxisLeft() {
        return mAxisLeft;
    }

    public void setMarker(MarkerView marker) {
        mMarker = marker;
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    private float px(float x) {
        return mMaxX == mMinX ? mContent.centerX()
                : mContent.left + (x - mMinX) / (mMaxX - mMinX) * mContent.width();
    }

    private float py(float y) {
        return mContent.bottom - (y - mMinY) / (mMaxY - mMinY) * mContent.height();
    }

    /** Finds the bounds of all points; false when there is none. */
    private boolean calcMinMax() {
        boolean any = false;
        for (LineDataSet set : mData.getDataSets()) {
            for (Entry e : set.getValues()) {
                if (!any) {
                    mMinX = mMaxX = e.getX();
                    mMinY = mMaxY = e.getY();
                    any = true;
                }
                mMinX = Math.min(mMinX, e.getX());
                mMaxX = Math.max(mMaxX, e.getX());
                mMinY = Math.min(mMinY, e.getY());
                mMaxY = Math.max(mMaxY, e.getY());
            }
        }
        // The value axis starts at 0 for positive data and always spans something.
        mMinY = Math.min(mMinY, 0);
        if (mMaxY <= mMinY) {
            mMaxY = mMinY + 1;
        }
        return any;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // When no data has been set, this stub leaves the view blank, while the library draws its
        // no-data message in the middle of the chart.
        if (mData == null || !calcMinMax()) {
            return;
        }
        List<LineDataSet> sets = mData.getDataSets();
        float axisText = dp(mXAxis.getTextSize());
        mPaint.setTextSize(dp(mAxisLeft.getTextSize()));
        float labelWidth = 0;
        for (int i = 0; i <= Y_STEPS; i++) {
            labelWidth = Math.max(labelWidth, mPaint.measureText(
                    mAxisLeft.getFormattedLabel(mMinY + (mMaxY - mMinY) * i / Y_STEPS)));
        }
        float top = dp(mLegend.isEnabled() ? mLegend.getFormSize() + 12 : 12);
        mContent.set(getPaddingLeft() + labelWidth + dp(6), getPaddingTop() + top,
                getWidth() - getPaddingRight() - dp(16), getHeight() - getPaddingBottom() - axisText - dp(8));

        // Value grid and labels.
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextAlign(Paint.Align.RIGHT);
        mPaint.setStrokeWidth(1);
        for (int i = 0; i <= Y_STEPS; i++) {
            float value = mMinY + (mMaxY - mMinY) * i / Y_STEPS;
            float y = py(value);
            mPaint.setColor(Color.LTGRAY);
            canvas.drawLine(mContent.left, y, mContent.right, y, mPaint);
            mPaint.setColor(mAxisLeft.getTextColor());
            canvas.drawText(mAxisLeft.getFormattedLabel(value), mContent.left - dp(4), y + mPaint.getTextSize() / 3, mPaint);
        }
        // One x label for each whole value.
        mPaint.setTextSize(axisText);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setColor(mXAxis.getTextColor());
        for (int x = (int) Math.ceil(mMinX); x <= mMaxX; x++) {
            canvas.drawText(mXAxis.getFormattedLabel(x), px(x), mContent.bottom + axisText + dp(4), mPaint);
        }

        for (int i = 0; i < sets.size(); i++) {
            drawSet(canvas, sets.get(i), i);
        }
        drawLegend(canvas, sets);
        if (mHighlighted != null && mMarker != null) {
            mMarker.draw(canvas, px(mHighlighted.getX()), py(mHighlighted.getY()));
        }
    }

    private void drawSet(Canvas canvas, LineDataSet set, int index) {
        List<Entry> entries = set.getValues();
        if (entries.isEmpty()) {
            return;
        }
        mPath.reset();
        float lastX = px(entries.get(0).getX()), lastY = py(entries.get(0).getY());
        mPath.moveTo(lastX, lastY);
        for (int j = 1; j < entries.size(); j++) {
            float x = px(entries.get(j).getX()), y = py(entries.get(j).getY());
            if (set.getMode() == LineDataSet.Mode.HORIZONTAL_BEZIER) {
                float midX = (lastX + x) / 2;
                mPath.cubicTo(midX, lastY, midX, y, x, y);
            } else {
                mPath.lineTo(x, y);
            }
            lastX = x;
            lastY = y;
        }
        mPaint.setColor(set.getColor());
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(dp(1.5f));
        canvas.drawPath(mPath, mPaint);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(dp(set.getValueTextSize()));
        for (Entry e : entries) {
            float x = px(e.getX()), y = py(e.getY());
            if (set.isDrawCirclesEnabled()) {
                mPaint.setColor(set.getColor());
                canvas.drawCircle(x, y, dp(3), mPaint);
            }
            if (mData.isDrawValuesEnabled()) {
                String text = set.getValueFormatter() != null
                        ? set.getValueFormatter().getFormattedValue(e.getY(), e, index, mViewPortHandler)
                        : String.valueOf(e.getY());
                mPaint.setColor(set.getValueTextColor());
                canvas.drawText(text, x, y - dp(6), mPaint);
            }
        }
    }

    /** One row at the top right: a circle in each line's colour, then its label. */
    private void drawLegend(Canvas canvas, List<LineDataSet> sets) {
        if (!mLegend.isEnabled()) {
            return;
        }
        float form = dp(mLegend.getFormSize());
        float gap = dp(6);
        mPaint.setTextSize(form);
        mPaint.setTextAlign(Paint.Align.LEFT);
        mPaint.setStyle(Paint.Style.FILL);
        float width = 0;
        for (LineDataSet set : sets) {
            width += form + gap + mPaint.measureText(set.getLabel()) + gap;
        }
        float x = mContent.right - width;
        float centerY = getPaddingTop() + dp(6) + form / 2;
        for (LineDataSet set : sets) {
            mPaint.setColor(set.getColor());
            canvas.drawCircle(x + form / 2, centerY, form / 2, mPaint);
            x += form + gap;
            mPaint.setColor(mLegend.getTextColor());
            canvas.drawText(set.getLabel(), x, centerY + mPaint.getTextSize() / 3, mPaint);
            x += mPaint.measureText(set.getLabel()) + gap;
        }
    }

    /** A tap marks the nearest point (by x) and shows the marker for it. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mData == null || event.getAction() != MotionEvent.ACTION_UP) {
            return mData != null;
        }
        Entry nearest = null;
        for (LineDataSet set : mData.getDataSets()) {
            for (Entry e : set.getValues()) {
                if (nearest == null || Math.abs(px(e.getX()) - event.getX()) < Math.abs(px(nearest.getX()) - event.getX())) {
                    nearest = e;
                }
            }
        }
        // Tapping the point that is already marked here keeps it marked, while the library clears
        // the highlight when the same point is tapped again.
        mHighlighted = nearest;
        if (nearest != null && mMarker != null) {
            mMarker.refreshContent(nearest, new Highlight());
        }
        invalidate();
        return true;
    }
}
