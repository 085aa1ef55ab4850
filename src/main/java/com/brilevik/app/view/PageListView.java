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

    private NextPageTrigger mTrigger;
    private OnLoadNextListener mLoadNextListener;
    private int mPreNum;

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
        mTrigger = new NextPageTrigger(this);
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
        mTrigger.footer.setState(state);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        mTrigger.scrollState = scrollState;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (mTrigger.shouldLoad(this, mLoadNextListener != null, firstVisibleItem, visibleItemCount, totalItemCount, mPreNum)) {
            mLoadNextListener.onLoadNext();
        }
    }
}
