package com.brilevik.app.adapter.recyclerview;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Gaps of space px between the columns and rows of a grid, none on the outer edges, so n columns
 * share (width - (n - 1) * space). The first headerCount and the last footerCount rows of the
 * adapter get no gap; a row spanning the whole width gets no column gap either.
 */
public class GridItemDecoration extends RecyclerView.ItemDecoration {
    private int space;
    private int spanCount;
    private int headerCount;
    private int footerCount;

    public GridItemDecoration(int space, int spanCount, int headerCount, int footerCount) {
        this.space = space;
        this.spanCount = spanCount;
        this.headerCount = headerCount;
        this.footerCount = footerCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position < headerCount || position >= state.getItemCount() - footerCount) {
            return;
        }
        int spanIndex = (position - headerCount) % spanCount;
        int spanSize = 1;
        if (view.getLayoutParams() instanceof GridLayoutManager.LayoutParams) {
            GridLayoutManager.LayoutParams lp = (GridLayoutManager.LayoutParams) view.getLayoutParams();
            spanIndex = lp.getSpanIndex();
            spanSize = lp.getSpanSize();
        }
        // Column i gets i * space / n on its left and the rest of its share on its right.
        outRect.left = spanIndex * space / spanCount;
        outRect.right = space - (spanIndex + spanSize) * space / spanCount;
        if (position - headerCount >= spanCount) {
            outRect.top = space;
        }
    }
}
