/*
 * Adds a paged RecyclerView to the custom-bar base: initUi finds it and initRecyclerView attaches
 * the adapter a subclass set in setCurAdapter, with load-more mapped to loadNext. loadData keeps
 * the footer in step with the base spinner, and the scroll listener lets pull-to-refresh start
 * only at the list top.
 */
package com.brilevik.app.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brilevik.app.adapter.recyclerview.LoadmoreWrapper;
import com.brilevik.app.adapter.recyclerview.MultiItemTypeAdapter;
import com.brilevik.app.util.Log;
import com.brilevik.app.view.LoadingFooter;
import com.brilevik.app.view.PageRecyclerView;
import com.norleren.app.R;
import com.zm.ahedy.http.Response;
import com.zm.ahedy.http.VolleyError;
import com.zm.ahedy.http.my.GsonRequest;

/**
 * @description 带有刷新的RecycleListActivity基类
 */
public class BCRecyclerActivity extends BCustomBarActivity{

	/** 展示条目数据. */
	protected PageRecyclerView mRecyclerView;

	/** 适配器 */
	protected MultiItemTypeAdapter<?> mAdapter;

	/** 分页条目数. */
	protected static final int NEW_PAGE_SIZE = 10;

	/** 回调. */
	public GsonRequest<?> getDataResponse;

	@Override
	public void initUi() {
		super.initUi();
		mRecyclerView = (PageRecyclerView) findViewById(R.id.ahedy_rv);
		initRecyclerView();
	}

	/**
	 * init AList
	 */
	private void initRecyclerView() {
		// Runs first so mAdapter is already set when init receives it.
		setCurAdapter();
		mRecyclerView.init(mAdapter)
				.setOnLoadMoreListener(new LoadmoreWrapper.OnLoadMoreListener() {
					@Override
					public void onLoadMoreRequested() {
						loadNext();
					}
				});
		setItemTouchHelper();
	}

	protected void setCurAdapter(){}

	protected void setItemTouchHelper(){}

	/**
	 * 实际加载数据的方法
	 * @param page page
	 */
	protected void loadData(int page) {
		super.loadData(page);
		// Example: page 1 with a swipe layout shows only the spinner; page 2, or any page with no
		// swipe layout, shows the Loading footer.
		if (mSwipeLayout==null || page > 1) {
			mRecyclerView.setState(LoadingFooter.State.Loading);
		}
	}

	/**
	 * 请求失败时的ErrorListener
	 */
	public Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			// A separate field from BActivity.errorListener with the same name; on failure it
			// stops the spinner, shows the empty view for page 1 and sets the footer to TheEnd.
			Log.e("---AList---", "------------");
			if (mSwipeLayout != null) {
				mSwipeLayout.post(new Runnable() {
					@Override
					public void run() {
						mSwipeLayout.setRefreshing(false);
					}
				});
			}
			if (llDataEmpty != null && mPage == 1)
				llDataEmpty.setVisibility(View.VISIBLE);
			mRecyclerView.setState(LoadingFooter.State.TheEnd);
			mRecyclerView.notifyDataSetChanged();
		}
	};

	@Override
	public void initListener() {
		super.initListener();
		mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				// The top edge of the first laid-out child, or 0 with no children; refresh is
				// enabled only at 0 or more, so pulling down works only when the list sits at its
				// top.
				int topRowVerticalPosition =
						(recyclerView == null || recyclerView.getChildCount() == 0) ? 0 : recyclerView
								.getChildAt(0).getTop();

				if (mSwipeLayout != null)
					mSwipeLayout.setEnabled(topRowVerticalPosition >= 0);
			}

			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
			}
		});
	}

}
