// Stand-in for the card gallery library's CardScaleHelper (com.view.pao11.library, not served by
// any Maven registry): snaps a horizontal RecyclerView to one centred card at a time and keeps
// track of which card (0-based adapter position) is shown.
package com.view.pao11.library;

import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class CardScaleHelper {

    private final PagerSnapHelper mSnapHelper = new PagerSnapHelper();
    private RecyclerView mRecyclerView;
    private int mCurrentItemPos;

    public void attachToRecyclerView(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        mSnapHelper.attachToRecyclerView(recyclerView);
        // onScrolled runs while scrolling and after each layout, so the position is up to date
        // before any listener sees the scroll come to rest.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                View card = mSnapHelper.findSnapView(rv.getLayoutManager());
                int pos = card == null ? RecyclerView.NO_POSITION : rv.getChildAdapterPosition(card);
                if (pos != RecyclerView.NO_POSITION) {
                    mCurrentItemPos = pos;
                }
            }
        });
    }

    public int getCurrentItemPos() {
        return mCurrentItemPos;
    }

    public void setCurrentItemPosWithNotify(int pos) {
        mCurrentItemPos = pos;
        mRecyclerView.getAdapter().notifyDataSetChanged();
        mRecyclerView.scrollToPosition(pos);
    }
}
