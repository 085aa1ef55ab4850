/*
 * Attaches an inner adapter to a RecyclerView. If the layout is a grid, it replaces the span-size
 * lookup with one that asks a callback. The callback receives the lookup that was in place before,
 * so a wrapper can give its own rows a full span and pass the rest on.
 */
package com.brilevik.app.adapter.recyclerview;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Lets a wrapping adapter decide span sizes in a grid while keeping the inner adapter's own
 * lookup as the fallback.
 */
public class WrapperUtils {

    /**
     * oldLookup is the lookup in place before this call and can be used as the fallback for inner
     * rows.
     */
    public interface SpanSizeCallback {
        int getSpanSize(GridLayoutManager layoutManager, GridLayoutManager.SpanSizeLookup oldLookup, int position);
    }

    public static void onAttachedToRecyclerView(RecyclerView.Adapter innerAdapter, RecyclerView recyclerView,
                                                final SpanSizeCallback callback) {
        // The inner adapter is attached first, so any lookup it installs is the one captured as
        // oldLookup.
        innerAdapter.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Other layout managers are left unchanged.
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            // Captured before setSpanSizeLookup replaces it.
            final GridLayoutManager.SpanSizeLookup oldLookup = gridLayoutManager.getSpanSizeLookup();
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return callback.getSpanSize(gridLayoutManager, oldLookup, position);
                }
            });
        }
    }
}
