// Stand-in for the line chart library (MPAndroidChart 3.0.1 repackaged as
// com.github.mikephil.chart_3_0_1v, not served by any Maven registry): says that the entry handed to
// MarkerView.refreshContent is the point the user tapped.
package com.github.mikephil.chart_3_0_1v.highlight;

public class Highlight {
}
