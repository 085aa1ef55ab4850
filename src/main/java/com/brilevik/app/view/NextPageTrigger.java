package com.brilevik.app.view;

import android.widget.AbsListView;
import android.widget.ListView;

/**
 * The paging rule PageListView and PinnedHeaderExpandableListView share: a LoadingFooter under the
 * list, and when to ask for the next page.
 */
final class NextPageTrigger {

    final LoadingFooter footer;
    int scrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
    private int mLastTotal;

    NextPageTrigger(ListView list) {
        footer = new LoadingFooter(list.getContext());
        list.addFooterView(footer.getView());
    }

    /**
     * True (and the footer set to Loading) when the end, less preNum rows, is in view and either the
     * user is scrolling or new rows have just arrived, so a failed request left in Idle is not
     * repeated by relayouts alone. Rows made only of headers and the footer hold no data yet and ask
     * for nothing, and so does a list nobody listens to.
     */
    boolean shouldLoad(ListView list, boolean listened, int firstVisibleItem, int visibleItemCount, int totalItemCount,
                       int preNum) {
        boolean grown = totalItemCount != mLastTotal;
        mLastTotal = totalItemCount;
        if (!listened || footer.getState() != LoadingFooter.State.Idle
                || totalItemCount <= list.getHeaderViewsCount() + list.getFooterViewsCount()) {
            return false;
        }
        if ((grown || scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
                && firstVisibleItem + visibleItemCount >= totalItemCount - preNum) {
            footer.setState(LoadingFooter.State.Loading);
            return true;
        }
        return false;
    }
}
