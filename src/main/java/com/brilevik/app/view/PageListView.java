package com.brilevik.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * 分页查询（上拉）：列表底部带LoadingFooter，滑到最后（提前preNum条）时请求下一页。
 * A request is made only in Idle and turns the footer to Loading; the caller then sets Idle for
 * more pages or TheEnd for the last one.
 */
public class PageListView extends ListView implements AbsListView.OnScrollListener {

    private LoadingFooter mLoadingFooter;
    private OnLoadNextListener mLoadNextListener;
    private int mPreNum;
    private int mScrollState = SCROLL_STATE_IDLE;
    private int mLastTotal;

    public interface OnLoadNextListener {
        void onLoadNext();
    }

    public PageListView(Context context) {
        super(context);
        init();
    }

    public PageListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PageListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mLoadingFooter = new LoadingFooter(getContext());
        addFooterView(mLoadingFooter.getView());
        setOnScrollListener(this);
    }

    public void setLoadNextListener(OnLoadNextListener listener) {
        mLoadNextListener = listener;
    }

    /**
     * How many rows before the end the next page is asked for.
     */
    public void setPreNum(int preNum) {
        mPreNum = preNum;
    }

    public void setState(LoadingFooter.State state) {
        mLoadingFooter.setState(state);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        mScrollState = scrollState;
    }

    /**
     * Asks when the end is in view and either the user is scrolling or new rows have just arrived,
     * so a failed request left in Idle is not repeated by relayouts alone. Rows made only of
     * headers and the footer hold no data yet and ask for nothing.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        boolean grown = totalItemCount != mLastTotal;
        mLastTotal = totalItemCount;
        if (mLoadNextListener == null || mLoadingFooter.getState() != LoadingFooter.State.Idle
                || totalItemCount <= getHeaderViewsCount() + getFooterViewsCount()) {
            return;
        }
        if ((grown || mScrollState != SCROLL_STATE_IDLE)
                && firstVisibleItem + visibleItemCount >= totalItemCount - mPreNum) {
            mLoadingFooter.setState(LoadingFooter.State.Loading);
            mLoadNextListener.onLoadNext();
        }
    }
}
