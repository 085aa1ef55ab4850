/*
 * Wraps another RecyclerView adapter and appends one load-more footer after its items whenever a
 * footer view or layout id is set. Binding the footer while the state is Idle switches it to
 * Loading and calls the OnLoadMoreListener. The caller must then call setState with Idle after
 * each page to allow the next request, or with TheEnd to stop. The footer spans the full width in
 * grid and staggered layouts; all other calls go through to the inner adapter.
 */
package com.brilevik.app.adapter.recyclerview;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brilevik.app.view.LoadingFooter;

public class LoadmoreWrapper<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    /**
     * Reserved view type for the footer; the inner adapter must not use this value for its own
     * types.
     */
    public static final int ITEM_TYPE_LOAD_MORE = Integer.MAX_VALUE - 2;
    private RecyclerView.Adapter mInnerAdapter;
    /**
     * Starts at TheEnd, so no load is requested until setState(Idle) is called.
     */
    private LoadingFooter.State mState = LoadingFooter.State.TheEnd;
    private int mLoadMoreLayoutId;
    private OnLoadMoreListener mOnLoadMoreListener;
    private View mLoadMoreView;

    public LoadmoreWrapper(RecyclerView.Adapter adapter)
    {
        mInnerAdapter = adapter;
    }

    public interface OnLoadMoreListener
    {
        void onLoadMoreRequested();
    }

    private boolean hasLoadMore()
    {
        return mLoadMoreView !=null || mLoadMoreLayoutId != 0;
    }

    private boolean isShowLoadMore(int position)
    {
        // The footer sits at the first position past the inner items: with 20 inner items it is
        // position 20.
        return hasLoadMore() && position >= mInnerAdapter.getItemCount();
    }

    @Override
    public int getItemViewType(int position)
    {
        if (isShowLoadMore(position))
            return ITEM_TYPE_LOAD_MORE;
        return mInnerAdapter.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        if (viewType == ITEM_TYPE_LOAD_MORE)
        {
            ViewHolder holder = null;
            // Every footer holder wraps the same mLoadMoreView, which is inflated only the first
            // time if none was supplied.
            if(mLoadMoreView!=null){
                holder = ViewHolder.createViewHolder(parent.getContext(), mLoadMoreView);
            }else{
                mLoadMoreView = LayoutInflater.from(parent.getContext()).inflate(mLoadMoreLayoutId, parent, false);
                holder = ViewHolder.createViewHolder(parent.getContext(), mLoadMoreView);
            }
            return holder;
        }
        return mInnerAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        if (isShowLoadMore(position))
        {
            if (mOnLoadMoreListener != null)
            {
                // Only Idle triggers a request; while the state is Loading, TheEnd or Cancle,
                // scrolling the footer back into view does nothing until the caller resets the
                // state.
                if (mState == LoadingFooter.State.Idle)
                {
                    // Assigned directly rather than through setState, so the footer's visibility
                    // is left unchanged.
                    mState =LoadingFooter.State.Loading;
                    mOnLoadMoreListener.onLoadMoreRequested();
                }
            }
        } else
        {
            mInnerAdapter.onBindViewHolder(holder, position);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView)
    {
        WrapperUtils.onAttachedToRecyclerView(mInnerAdapter, recyclerView, new WrapperUtils.SpanSizeCallback()
        {
            @Override
            public int getSpanSize(GridLayoutManager layoutManager, GridLayoutManager.SpanSizeLookup oldLookup, int position)
            {
                if (isShowLoadMore(position))
                {
                    // In a grid the footer takes the whole row, for example both columns of a
                    // 2-span grid; other positions keep the previous lookup's span, or 1 when
                    // there is none.
                    return layoutManager.getSpanCount();
                }
                return oldLookup != null ? oldLookup.getSpanSize(position) : 1;
            }
        });
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder)
    {
        mInnerAdapter.onViewAttachedToWindow(holder);

        if (isShowLoadMore(holder.getLayoutPosition()))
        {
            // Staggered grids have no span lookup, so the footer's layout params are marked
            // full-span instead.
            setFullSpan(holder);
        }
    }

    private void setFullSpan(RecyclerView.ViewHolder holder)
    {
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        if (lp != null
                && lp instanceof StaggeredGridLayoutManager.LayoutParams)
        {
            StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) lp;
            p.setFullSpan(true);
        }
    }


    @Override
    public int getItemCount()
    {
        // Adds one item for the footer when a footer is configured.
        return mInnerAdapter.getItemCount() + (hasLoadMore() ? 1 : 0);
    }


    public LoadmoreWrapper setOnLoadMoreListener(OnLoadMoreListener loadMoreListener)
    {
        // A null listener is ignored, so an existing listener cannot be cleared this way.
        if (loadMoreListener != null)
        {
            mOnLoadMoreListener = loadMoreListener;
        }
        return LoadmoreWrapper.this;
    }

    public LoadmoreWrapper setLoadMoreView(View v)
    {
        mLoadMoreView = v;
        return LoadmoreWrapper.this;
    }


    public void setState(LoadingFooter.State state)
    {
        // A repeated state is skipped; mLoadMoreView must already exist, since every case changes
        // its visibility.
        if (mState == state) return;

        mState = state;
        switch (state)
        {
            case Idle:
                mLoadMoreView.setVisibility(View.VISIBLE);
                break;
            case Loading:
                mLoadMoreView.setVisibility(View.VISIBLE);
                break;
            case TheEnd:
                // TheEnd hides the footer but keeps its space, as INVISIBLE does not remove it
                // from layout.
                mLoadMoreView.setVisibility(View.INVISIBLE);
                break;
            case Cancle:
                mLoadMoreView.setVisibility(View.VISIBLE);
                break;
        }
    }

    public void setState(final LoadingFooter.State status, final long delayMillis)
    {
        // The change is posted to the footer view and applied on the UI thread after delayMillis.
        mLoadMoreView.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                setState(status);
            }
        }, delayMillis);
    }

}
