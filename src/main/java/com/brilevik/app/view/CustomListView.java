/*
 * ListView measured at full content height with a LoadingFooter as its last row; setState only
 * forwards to that footer.
 */
package com.brilevik.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 不滚动的ListView：完整展开在外层ScrollView里，底部带加载更多的LoadingFooter。
 * The outer scroll view decides when the next page is wanted and calls its OnLoadNextListener.
 */
public class CustomListView extends ListView {

    private LoadingFooter mLoadingFooter;

    public interface OnLoadNextListener {
        void onLoadNext();
    }

    public CustomListView(Context context) {
        super(context);
        init();
    }

    public CustomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mLoadingFooter = new LoadingFooter(getContext());
        // Every constructor runs init, so each instance gets exactly one footer.
        addFooterView(mLoadingFooter.getView());
    }

    public void setState(LoadingFooter.State state) {
        mLoadingFooter.setState(state);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Same tall AT_MOST spec as CustomGridView: the list lays out all rows, footer included,
        // and leaves scrolling to the outer view.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
