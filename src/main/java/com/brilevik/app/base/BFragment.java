/*
 * Fragment base for pull-to-refresh lists: onViewCreated reads arguments, then initUi finds the
 * swipe layout and empty view and wires refresh. A pull runs loadFirst only when online, and
 * connection changes reach onConnect only between onResume and onPause, while the fragment is
 * registered as a network observer. loadData here just starts the spinner for page 1; subclasses
 * fetch and use errorListener to stop it.
 */
package com.brilevik.app.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;

import com.brilevik.app.util.Log;
import com.brilevik.app.util.NetUtil;
import com.norleren.app.R;
import com.zm.ahedy.http.Response;
import com.zm.ahedy.http.VolleyError;
import com.zm.ahedy.http.my.GsonRequest;
import com.zm.ahedy.util.net.ANetChangeObserver;
import com.zm.ahedy.util.net.ANetWorkUtil;
import com.zm.ahedy.util.net.ANetworkStateReceiver;

public class BFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, ANetChangeObserver {
	/**
	 * 带有下拉刷新的List的ScrollView.
	 */
	protected SwipeRefreshLayout mSwipeLayout;

	/**
	 * 当前第几页
	 */
	protected int mPage = 1;

	/**
	 * 分页条目数.
	 */
	protected static final int NEW_PAGE_SIZE = 10;

	/**
	 * 展示无数据.
	 */
	protected LinearLayout llDataEmpty;

	/** 回调. */
	public GsonRequest<?> getDataResponse;

	public Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			Log.e("---AList---", "------------");
			// Page-1 failures show the empty view; failures on later pages keep what is already
			// listed.
			if (llDataEmpty != null && mPage == 1)
				llDataEmpty.setVisibility(View.VISIBLE);
			if (mSwipeLayout != null) {
				mSwipeLayout.post(new Runnable() {
					@Override
					public void run() {
						mSwipeLayout.setRefreshing(false);
					}
				});
			}
		}
	};

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Bundle data is read first so initUi, and subclass overrides of it, can use it.
		doGetBundleData();
		initUi(view);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with the removal in onPause, so a paused fragment gets no reload on reconnect.
		ANetworkStateReceiver.registerObserver(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		ANetworkStateReceiver.removeRegisterObserver(this);
	}

	public void doGetBundleData() {
	}

	public void initUi(View v) {

		mSwipeLayout = (SwipeRefreshLayout) v.findViewById(R.id.ahedy_srl);
		llDataEmpty = (LinearLayout) v.findViewById(R.id.ll_data_empty);
		if (mSwipeLayout != null) {
			mSwipeLayout.setOnRefreshListener(this);
			// 设置颜色
			mSwipeLayout.setColorSchemeResources(R.color.ahedy_pcolor_one,
					R.color.ahedy_pcolor_two, R.color.ahedy_pcolor_three,
					R.color.ahedy_pcolor_foure);
		}
	}

	/**
	 * @see SwipeRefreshLayout.OnRefreshListener#onRefresh()
	 */
	@Override
	public void onRefresh() {
		// Offline, the spinner the user pulled is stopped instead of being left running.
		if (NetUtil.isNetOkWithToast(getActivity())) {
			loadFirst();
		} else {
			if (mSwipeLayout != null) {
				mSwipeLayout.post(new Runnable() {
					@Override
					public void run() {
						mSwipeLayout.setRefreshing(false);
					}
				});
			}
		}
	}

	/**
	 * 初始化监听
	 *
	 */
	public void initListener() {
	}

	/**
	 * 数据项右滑动的设置
	 */
	protected void setItemTouchHelper() {

	}

	protected void loadNext() {
		// Reloads mPage as it stands; this class never advances it.
		loadData(mPage);
	}

	protected void loadFirst() {
		mPage = 1;
		loadData(mPage);
	}

	/**
	 * 实际加载数据的方法
	 *
	 * @param page page
	 */
	protected void loadData(int page) {
		// 加载第一页时显示刷新状态
		if (mSwipeLayout != null) {
			if (page == 1) {
				if (!mSwipeLayout.isRefreshing()) {
					mSwipeLayout.post(new Runnable() {

						@Override
						public void run() {
							mSwipeLayout.setRefreshing(true);
						}

					});
				}
			}
		}

	}


	protected void setCurAdapter() {
	}


	@Override
	public void onConnect(ANetWorkUtil.netType type) {
		// Each reconnect reloads from page 1.
		loadFirst();
	}

	@Override
	public void onDisConnect() {

	}

}
