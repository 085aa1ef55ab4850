/*
 * Wraps a LineChart. The constructor turns each entry list into a styled LineDataSet, styles the x
 * axis and the left axis, and hands all sets to the chart as one LineData. The other methods then
 * change every kept data set together, or the chart's legend, axis formatters and marker.
 */
package com.brilevik.app.charts;

import com.github.mikephil.chart_3_0_1v.charts.LineChart;
import com.github.mikephil.chart_3_0_1v.components.Legend;
import com.github.mikephil.chart_3_0_1v.data.Entry;
import com.github.mikephil.chart_3_0_1v.data.LineData;
import com.github.mikephil.chart_3_0_1v.data.LineDataSet;
import com.github.mikephil.chart_3_0_1v.formatter.IAxisValueFormatter;
import com.github.mikephil.chart_3_0_1v.formatter.IValueFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds one line per entry list (values[i] named labels[i], drawn in colors[i]), sets them on
 * the chart, and styles the axes with textColor and textSize.
 */
public class LineChartEntity {
    private LineChart chart;
    private List<LineDataSet> dataSets = new ArrayList<>();

    /**
     * values, labels and colors are parallel arrays; labels and colors need at least values.length
     * items, or the loop throws ArrayIndexOutOfBoundsException.
     */
    public LineChartEntity(LineChart chart, List<Entry>[] values, String[] labels, int[] colors,
                           int textColor, float textSize) {
        this.chart = chart;
        for (int i = 0; i < values.length; i++) {
            LineDataSet set = new LineDataSet(values[i], labels[i]);
            set.setColor(colors[i]);
            set.setValueTextColor(textColor);
            set.setValueTextSize(textSize);
            dataSets.add(set);
        }
        // Only the x axis and the left y axis get the text style.
        chart.getXAxis().setTextColor(textColor);
        chart.getXAxis().setTextSize(textSize);
        chart.getAxisLeft().setTextColor(textColor);
        chart.getAxisLeft().setTextSize(textSize);
        // The data is set last, so every data set is already styled when the chart takes it.
        chart.setData(new LineData(dataSets));
    }

    /**
     * This and the other data-set setters edit the same LineDataSet objects the constructor gave
     * the chart, so no new data has to be set.
     */
    public void drawCircle(boolean drawCircle) {
        for (LineDataSet set : dataSets) {
            set.setDrawCircles(drawCircle);
        }
    }

    public void setLineMode(LineDataSet.Mode mode) {
        for (LineDataSet set : dataSets) {
            set.setMode(mode);
        }
    }

    public void initLegend(Legend.LegendForm form, float formSize, int textColor, boolean enabled) {
        Legend legend = chart.getLegend();
        legend.setForm(form);
        legend.setFormSize(formSize);
        legend.setTextColor(textColor);
        legend.setEnabled(enabled);
    }

    public void updateLegendOrientation(Legend.LegendVerticalAlignment vertical,
                                        Legend.LegendHorizontalAlignment horizontal,
                                        Legend.LegendOrientation orientation) {
        Legend legend = chart.getLegend();
        legend.setVerticalAlignment(vertical);
        legend.setHorizontalAlignment(horizontal);
        legend.setOrientation(orientation);
    }

    public void setAxisFormatter(IAxisValueFormatter xFormatter, IAxisValueFormatter yFormatter) {
        chart.getXAxis().setValueFormatter(xFormatter);
        chart.getAxisLeft().setValueFormatter(yFormatter);
    }

    public void setDataValueFormatter(IValueFormatter formatter) {
        for (LineDataSet set : dataSets) {
            set.setValueFormatter(formatter);
        }
    }

    /**
     * Binds the marker to this chart before installing it, so it is shown for this chart's
     * highlighted points.
     */
    public void setMarkView(NewMarkerView markerView) {
        markerView.setChartView(chart);
        chart.setMarker(markerView);
    }
}
