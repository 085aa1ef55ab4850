// Stand-in for the line chart library (MPAndroidChart 3.0.1 repackaged as
// com.github.mikephil.chart_3_0_1v, not served by any Maven registry): the chart's drawing area,
// handed to value formatters. This chart never zooms, so the formatters get nothing to read here.
package com.github.mikephil.chart_3_0_1v.utils;

public class ViewPortHandler {
}
