// Stand-in for the line chart library (MPAndroidChart 3.0.1 repackaged as
// com.github.mikephil.chart_3_0_1v, not served by any Maven registry): the legend, drawn as one
// row at the top right of the chart with a circle in each line's colour before its name. That is
// the only form and placement the app asks for, so those setters change nothing.
package com.github.mikephil.chart_3_0_1v.components;

import android.graphics.Color;

public class Legend {

    public enum LegendForm {
        CIRCLE
    }

    public enum LegendVerticalAlignment {
        TOP
    }

    public enum LegendHorizontalAlignment {
        RIGHT
    }

    public enum LegendOrientation {
        HORIZONTAL
    }

    private boolean mEnabled = true;
    private float mFormSize = 8f;
    private int mTextColor = Color.BLACK;

    public boolean isEnabled() {
        return mEnabled;
    }

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public void setForm(LegendForm form) {
    }

    /** Size of the circle, and of the text, in dp. */
    public float getFormSize() {
        return mFormSize;
    }

    public void setFormSize(float size) {
        mFormSize = size;
    }

    public int getTextColor() {
        return mTextColor;
    }

    public void setTextColor(int color) {
        mTextColor = color;
    }

    public void setVerticalAlignment(LegendVerticalAlignment alignment) {
    }

    public void setHorizontalAlignment(LegendHorizontalAlignment alignment) {
    }

    public void setOrientation(LegendOrientation orientation) {
    }
}
