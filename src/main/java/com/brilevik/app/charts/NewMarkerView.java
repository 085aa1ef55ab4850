package com.brilevik.app.charts;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.chart_3_0_1v.components.MarkerView;
import com.github.mikephil.chart_3_0_1v.data.Entry;
import com.github.mikephil.chart_3_0_1v.highlight.Highlight;
import com.norleren.app.R;

/**
 * Marker for a tapped point. Its layout must hold a TextView tv_content; the callback gets the
 * point's x and y and is expected to fill that text.
 */
public class NewMarkerView extends MarkerView {
    private TextView tvContent;
    private CallBack callBack;

    public interface CallBack {
        void onCallBack(float x, String y);
    }

    public NewMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        tvContent = (TextView) findViewById(R.id.tv_content);
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    public TextView getTvContent() {
        return tvContent;
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        if (callBack != null) {
            callBack.onCallBack(e.getX(), String.valueOf(e.getY()));
        }
        super.refreshContent(e, highlight);
    }
}
