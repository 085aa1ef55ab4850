// Stand-in for the line chart library (MPAndroidChart 3.0.1 repackaged as
// com.github.mikephil.chart_3_0_1v, not served by any Maven registry): the lines a LineChart draws.
package com.github.mikephil.chart_3_0_1v.data;

import java.util.ArrayList;
import java.util.List;

public class LineData {

    private final List<LineDataSet> mDataSets;
    private boolean mDrawValues = true;

    public LineData(List<LineDataSet> dataSets) {
        mDataSets = new ArrayList<>(dataSets);
    }

    public List<LineDataSet> getDataSets() {
        return mDataSets;
    }

    /** Removes every line. */
    public void clearValues() {
        mDataSets.clear();
    }

    /** Does nothing when there is no line at index (as after clearValues). */
    public void removeDataSet(int index) {
        if (index < mDataSets.size()) {
            mDataSets.remove(index);
        }
    }

    public boolean isDrawValuesEnabled() {
        return mDrawValues;
    }

    public void setDrawValues(boolean enabled) {
        mDrawValues = enabled;
    }
}
