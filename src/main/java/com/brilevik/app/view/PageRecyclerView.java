/*
 * Adds paging setup to RecyclerView: initAdapter wraps a MultiItemTypeAdapter in a
 * HeaderAndFooterWrapper, wraps that in a LoadmoreWrapper with an inflated loading row, and
 * installs the result as the adapter. Header and footer lists must be passed to addHeaderViews and
 * addFooterViews before init, because they are read only while the wrappers are built. setState,
 * notifyDataSetChanged and the dismiss and move methods forward to the load-more wrapper, so they
 * need init first. The dismiss and move methods also turn list positions into item indexes by
 * skipping the headers.
 */
package com.brilevik.app.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.brilevik.app.adapter.recyclerview.HeaderAndFooterWrapper;
import com.brilevik.app.adapter.recyclerview.LoadmoreWrapper;
import com.brilevik.app.adapter.recyclerview.MultiItemTypeAdapter;
import com.brilevik.app.util.ScreenUtil;
import com.norleren.app.R;

import java.util.List;

/**
 * 分页查询（上拉）
 *
 */
public class PageRecyclerView extends RecyclerView {

    private MultiItemTypeAdapter<?> mAdapter;
    private LoadmoreWrapper<?> mLoadMoreWrapper;
    private HeaderAndFooterWrapper<?> mHeaderAndFooterWrapper;
    private List<View> headerViews;
    private List<View> footerViews;

    public PageRecyclerView(Context context, AttributeSet attrs,
                            int defStyle) {
        super(context, attrs, defStyle);
    }

    public PageRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PageRecyclerView(Context context) {
        super(context);
    }

    /**
     * The loading row gets a height of 0 dp.
     */
    public LoadmoreWrapper<?> initWithoutFooter(MultiItemTypeAdapter<?> adapter) {
        return initAdapter(adapter, 0);
    }

    /**
     * The loading row is 45 dp tall.
     */
    public LoadmoreWrapper<?> init(MultiItemTypeAdapter<?> adapter) {
        return initAdapter(adapter, 45);
    }

    private LoadmoreWrapper<?> initAdapter(MultiItemTypeAdapter<?> adapter, int loadHeight) {
        mAdapter = adapter;
        mHeaderAndFooterWrapper = new HeaderAndFooterWrapper<>(mAdapter);
        // Headers and footers are added before the load-more wrapper is built, so they sit inside
        // it.
        if (headerViews != null && headerViews.size() > 0) {
            addHeaders(headerViews);
        }
        if (footerViews != null && footerViews.size() > 0) {
            addFooters(footerViews);
        }
        mLoadMoreWrapper = new LoadmoreWrapper<>(mHeaderAndFooterWrapper);
        View loadingView = View.inflate(getContext(), R.layout.recyclerview_loading_footer, null);
        // LayoutParams here resolves to RecyclerView.LayoutParams, and loadHeight is converted
        // from dp to pixels.
        loadingView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                ScreenUtil.dip2px(getContext(), loadHeight)));
        mLoadMoreWrapper.setLoadMoreView(loadingView);
        this.setAdapter(mLoadMoreWrapper);
        return mLoadMoreWrapper;
    }

    private void addHeaders(List<View> headerViews) {
        for (View headerView : headerViews) {
            mHeaderAndFooterWrapper.addHeaderView(headerView);
        }
    }

    private void addFooters(List<View> footerViews) {
        for (View footView : footerViews) {
            mHeaderAndFooterWrapper.addFootView(footView);
        }
    }

    /**
     * Only the list reference is stored; it takes effect on the next init.
     */
    public void addHeaderViews(List<View> views) {
        headerViews = views;
    }

    public void addFooterViews(List<View> views) {
        footerViews = views;
    }

    public void setState(LoadingFooter.State state) {
        mLoadMoreWrapper.setState(state);
    }

    public void setState(LoadingFooter.State state, long delay) {
        mLoadMoreWrapper.setState(state, delay);
    }

    public void notifyDataSetChanged() {
        mLoadMoreWrapper.notifyDataSetChanged();
    }

    /**
     * With 1 header, 2 footers and a count of 9, only positions 1 to 5 pass: 0 is a header, and 6
     * or more reaches count - footerSize - 1 = 6. Position 3 then removes item 2 of the inner
     * adapter, while the wrapper is notified about position 3.
     */
    public void onItemDismiss(int position) {
        int count = mLoadMoreWrapper.getItemCount();
        // Sizes come from the stored lists, so they match the wrapper only if those lists were not
        // changed after init.
        int headerSize = headerViews != null ? headerViews.size() : 0;
        int footerSize = footerViews != null ? footerViews.size() : 0;
        if (position < headerSize // 头部条数
                | position >= count - footerSize - 1// 底部条数 - loadingView
        ) {
            return;
        }
        mAdapter.onItemDismiss(position - headerSize);
        mLoadMoreWrapper.notifyItemRemoved(position);
    }

    public boolean onItemMove(int fromPosition, int toPosition) {
        int count = mLoadMoreWrapper.getItemCount();
        int headerSize = headerViews != null ? headerViews.size() : 0;
        int footerSize = footerViews != null ? footerViews.size() : 0;
        // Both sides exclude headers, footers and the loading row.
        if (fromPosition >= count - footerSize - 1 // 排除loadingView
                | toPosition >= count - footerSize - 1
                | toPosition < headerSize // 排除头
                | fromPosition < headerSize) {// 排除头
            return false;
        }
        // The inner adapter gets item indexes, while the wrapper keeps list positions for its
        // change notice.
        mAdapter.onItemMove(fromPosition - headerSize, toPosition - headerSize);
        mLoadMoreWrapper.notifyItemMoved(fromPosition, toPosition);
        return true;
    }

}
