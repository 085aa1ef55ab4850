/*
 * Adds a paged RecyclerView to BFragment with lazy loading: page 1 loads once the fragment is
 * visible and its list exists, whichever of setUserVisibleHint or initRecyclerView comes second.
 * loadData is replaced, not extended, to drive the footer and spinner.
 */
package com.brilevik.app.base;

import android.view.View;

import com.brilevik.app.adapter.recyclerview.LoadmoreWrapper;
import com.brilevik.app.adapter.recyclerview.MultiItemTypeAdapter;
import com.brilevik.app.util.Log;
import com.brilevik.app.view.LoadingFooter;
import com.brilevik.app.view.PageRecyclerView;
import com.norleren.app.R;
import com.zm.ahedy.http.Response;
import com.zm.ahedy.http.VolleyError;

/**
 * @description 带有刷新的RecycleListFragment基类
 */
public class BRecyclerFragment extends BFragment {

	/** 展示条目数据. */
	protected PageRecyclerView mRecyclerView;

	/** 适配器 */
	protected MultiItemTypeAdapter<?> mAdapter;

	/** 是否对用户可见 */
	private boolean isVisibleToUser;

	/**
	 * True once the current visible spell has started its page-1 load; reset when hidden.
	 */
	private boolean flag;

	/**
	 * @param isVisibleToUser
	 * @see Fragment#setUserVisibleHint(boolean)
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		this.isVisibleToUser = isVisibleToUser;
		// Example: tab shown after view creation loads page 1 and sets flag; hiding resets it;
		// showing again loads page 1 again. If the hint arrives before the view exists,
		// initRecyclerView does the load.
		if (isVisibleToUser && mRecyclerView != null && !flag) {
			flag = true;
			loadFirst();
		}
		if(!isVisibleToUser){
			flag = isVisibleToUser;

		}
	}

	@Override
	public void initUi(View v) {
		super.initUi(v);

		mRecyclerView = (PageRecyclerView) v.findViewById(R.id.ahedy_rv);
		initRecyclerView();

	}

	/**
	 * init RecyclerView
	 */
	public void initRecyclerView() {
		setCurAdapter();
		mRecyclerView.init(mAdapter)
				.setOnLoadMoreListener(new LoadmoreWrapper.OnLoadMoreListener() {
					@Override
					public void onLoadMoreRequested() {
						loadNext();
					}
				});
		// BFragment never calls initListener itself, so this is where it runs for list fragments.
		initListener();
		if (isVisibleToUser && !flag) {
			flag = true;
			loadFirst();
		}
		setItemTouchHelper();
	}

	/**
	 * 实际加载数据的方法
	 *
	 * @param page page
	 */
	protected void loadData(int page) {
		// 第一页显示下拉刷新，其余页显示底部加载
		if (mSwipeLayout != null && page == 1) {
			// Page 1 with a swipe layout sets the footer to TheEnd and uses the spinner; other
			// pages, or no swipe layout, show the Loading footer.
			mRecyclerView.setState(LoadingFooter.State.TheEnd);
			if (!mSwipeLayout.isRefreshing()) {
				mSwipeLayout.post(new Runnable() {

					@Override
					public void run() {
						mSwipeLayout.setRefreshing(true);
					}

				});
			}
		} else {
			mRecyclerView.setState(LoadingFooter.State.Loading);
		}
	}

	public Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			// Unlike BFragment's listener, this one shows no empty view; it stops the spinner and
			// sets the footer to TheEnd.
			Log.e("---AList---", "------------");
			if (mSwipeLayout != null) {
				mSwipeLayout.post(new Runnable() {
					@Override
					public void run() {
						mSwipeLayout.setRefreshing(false);
					}
				});
			}
			mRecyclerView.setState(LoadingFooter.State.TheEnd);
			mRecyclerView.notifyDataSetChanged();
		}
	};
}
