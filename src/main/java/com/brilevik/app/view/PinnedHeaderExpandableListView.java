/*
 * Keeps a header view drawn over the top of an expandable list, filled by the adapter for the
 * group of the first visible row, and adds next-page paging through a NextPageTrigger. Every
 * scroll and layout recomputes the header in configureHeaderView, which asks the HeaderAdapter for
 * its state and content and places the view. dispatchDraw then paints it over the rows. Touches
 * that start and end on the drawn header toggle that group instead of reaching the row beneath.
 * setHeaderView supplies the view to pin, and the adapter given to setAdapter must also implement
 * HeaderAdapter.
 */
package com.brilevik.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * 分组标题悬停的ExpandableListView：列表顶部总显示当前所在组的标题，下一组到来时把它顶上去；
 * 点击悬停标题展开/收起该组。底部带LoadingFooter，滑到最后时请求下一页。
 */
public class PinnedHeaderExpandableListView extends ExpandableListView implements AbsListView.OnScrollListener {

    /**
     * These values match what HeaderAdapter.getHeaderState returns.
     */
    private static final int PINNED_HEADER_GONE = 0;
    private static final int PINNED_HEADER_VISIBLE = 1;
    private static final int PINNED_HEADER_PUSHED_UP = 2;

    public interface HeaderAdapter {
        /**
         * @return 0 hidden, 1 visible, 2 being pushed up by the next group
         */
        int getHeaderState(int groupPosition, int childPosition);

        void configureHeader(View header, int groupPosition, int childPosition, int alpha);

        void setGroupClickStatus(int groupPosition, int status);

        int getGroupClickStatus(int groupPosition);
    }

    public interface OnLoadNextListener {
        void onLoadNext();
    }

    private HeaderAdapter mAdapter;
    private View mHeaderView;
    /**
     * Only configureHeaderView sets this. dispatchDraw and onTouchEvent read it, so the header is
     * drawn and tappable only while it is true.
     */
    private boolean mHeaderVisible;
    private int mHeaderWidth;
    private int mHeaderHeight;
    /**
     * Where the current gesture went down. It is Float.MAX_VALUE when the header was hidden at
     * that moment, which fails every header bounds test on the following ACTION_UP.
     */
    private float mDownX, mDownY;

    private NextPageTrigger mTrigger;
    private OnLoadNextListener mLoadNextListener;

    public PinnedHeaderExpandableListView(Context context) {
        super(context);
        init();
    }

    public PinnedHeaderExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PinnedHeaderExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mTrigger = new NextPageTrigger(this);
        setOnScrollListener(this);
    }

    public void setHeaderView(View view) {
        mHeaderView = view;
        if (mHeaderView != null) {
            // The fading edge length is set to 0 whenever a header is set. requestLayout then
            // makes onMeasure and onLayout size and place the header.
            setFadingEdgeLength(0);
        }
        requestLayout();
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter);
        // The cast throws ClassCastException unless the adapter also implements HeaderAdapter.
        // Because super runs first, the list already holds the adapter when that happens.
        mAdapter = (HeaderAdapter) adapter;
    }

    public void setLoadNextListener(OnLoadNextListener listener) {
        mLoadNextListener = listener;
    }

    public void setState(LoadingFooter.State state) {
        mTrigger.footer.setState(state);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mHeaderView != null) {
            // The header is measured with the list's own specs, and its size is kept for layout,
            // drawing and the touch bounds.
            measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
            mHeaderWidth = mHeaderView.getMeasuredWidth();
            mHeaderHeight = mHeaderView.getMeasuredHeight();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (mHeaderView != null) {
            mHeaderView.layout(0, 0, mHeaderWidth, mHeaderHeight);
            // Reconfiguring after each layout keeps the header right when rows change without a
            // scroll.
            configureHeaderView(getFirstVisiblePosition());
        }
    }

    /**
     * Places the pinned header for the row at the top: shown for its group, moved up while the
     * next group's row reaches it, hidden when the adapter says so.
     */
    private void configureHeaderView(int position) {
        if (mHeaderView == null || mAdapter == null || ((ExpandableListAdapter) mAdapter).getGroupCount() == 0) {
            mHeaderVisible = false;
            return;
        }
        // The flat position becomes a packed group and child pair. A NULL type means the row is a
        // list header or footer, such as the loading footer, and then no pinned header is shown.
        long packed = getExpandableListPosition(position);
        int group = getPackedPositionGroup(packed);
        int child = getPackedPositionChild(packed);
        if (getPackedPositionType(packed) == PACKED_POSITION_TYPE_NULL) {
            mHeaderVisible = false;
            return;
        }
        switch (mAdapter.getHeaderState(group, child)) {
            case PINNED_HEADER_GONE:
                mHeaderVisible = false;
                break;
            case PINNED_HEADER_VISIBLE:
                mAdapter.configureHeader(mHeaderView, group, child, 255);
                layoutHeader(0);
                mHeaderVisible = true;
                break;
            case PINNED_HEADER_PUSHED_UP:
                View first = getChildAt(0);
                if (first == null) {
                    mHeaderVisible = false;
                    break;
                }
                int bottom = first.getBottom();
                // Example: a header 60 px high with the first row's bottom at 45 px gives y = -15,
                // so the header slides 15 px up. If the bottom is at or below 60, y is 0.
                int y = bottom < mHeaderHeight ? bottom - mHeaderHeight : 0;
                // With the numbers above, alpha = 255 * 45 / 60 = 191. A header measured at zero
                // height stays fully opaque instead of dividing by zero.
                int alpha = mHeaderHeight == 0 ? 255 : 255 * (mHeaderHeight + y) / mHeaderHeight;
                mAdapter.configureHeader(mHeaderView, group, child, alpha);
                layoutHeader(y);
                mHeaderVisible = true;
                break;
        }
    }

    /** Measures the header again for what configureHeader put in it, and lays it out at y. */
    private void layoutHeader(int y) {
        mHeaderView.measure(MeasureSpec.makeMeasureSpec(mHeaderWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(mHeaderHeight, MeasureSpec.EXACTLY));
        mHeaderView.layout(0, y, mHeaderWidth, mHeaderHeight + y);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mHeaderVisible) {
            // The header is drawn after the rows, so it covers them.
            drawChild(canvas, mHeaderView, getDrawingTime());
        }
    }

    /**
     * A tap that starts and ends on the pinned header opens or closes its group.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN && !mHeaderVisible) {
            mDownX = Float.MAX_VALUE;
            mDownY = Float.MAX_VALUE;
        }
        if (mHeaderVisible) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mDownX = ev.getX();
                    mDownY = ev.getY();
                    // Consuming a down inside the header keeps the row beneath from starting a
                    // press, and it makes this view keep receiving the gesture.
                    if (mDownX <= mHeaderWidth && mDownY <= mHeaderHeight) {
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (mDownX <= mHeaderWidth && mDownY <= mHeaderHeight
                            && ev.getX() <= mHeaderWidth && ev.getY() <= mHeaderHeight) {
                        // Both the down and the up must lie inside the header's measured
                        // rectangle. A gesture that ends outside it falls through to normal list
                        // handling.
                        toggleHeaderGroup();
                        return true;
                    }
                    break;
            }
        }
        return super.onTouchEvent(ev);
    }

    private void toggleHeaderGroup() {
        // The group comes from the first visible row, which is the one the header currently shows.
        int group = getPackedPositionGroup(getExpandableListPosition(getFirstVisiblePosition()));
        if (isGroupExpanded(group)) {
            collapseGroup(group);
            // The adapter is told 0 for collapsed and 1 for expanded, matching the new state.
            mAdapter.setGroupClickStatus(group, 0);
        } else {
            expandGroup(group);
            mAdapter.setGroupClickStatus(group, 1);
        }
        // setSelectedGroup scrolls the toggled group's row to the top of the list.
        setSelectedGroup(group);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        mTrigger.scrollState = scrollState;
    }

    /**
     * Moves the pinned header, and asks for the next page as PageListView does.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        configureHeaderView(firstVisibleItem);
        // preNum is 0 here, so the next page is asked for only once the last row is in view.
        if (mTrigger.shouldLoad(this, mLoadNextListener != null, firstVisibleItem, visibleItemCount, totalItemCount, 0)) {
            mLoadNextListener.onLoadNext();
        }
    }
}
