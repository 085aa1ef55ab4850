// Stand-in for the line chart library (MPAndroidChart 3.0.1 repackaged as
// com.github.mikephil.chart_3_0_1v, not served by any Maven registry): an axis and how its labels
// read.
package com.github.mikephil.chart_3_0_1v.components;

import android.graphics.Color;

import com.github.mikephil.chart_3_0_1v.formatter.IAxisValueFormatter;

public class AxisBase {

    private IAxisValueFormatter mValueFormatter;
    private int mTextColor = Color.BLACK;
    private float mTextSize = 10f;

    /** The label of value; without a formatter the plain number. */
    public String getFormattedLabel(float value) {
        return mValueFormatter != null ? mValueFormatter.getFormattedValue(value, this) : String.valueOf(value);
    }

    public void setValueFormatter(IAxisValueFormatter formatter) {
        mValueFormatter = formatter;
    }

    public int getTextColor() {
        return mTextColor;
    }

    public void setTextColor(int color) {
        mTextColor = color;
    }

    /** Text size in dp. */
    public float getTextSize() {
        return mTextSize;
    }

    public void setTextSize(float size) {
        mTextSize = size;
    }
}
