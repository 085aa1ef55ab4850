/*
 * Shows a three-column grid of poster items that are fetched ten at a time from a POST endpoint.
 * initRecyclerView first builds the adapter, then wires load-more to loadNext, attaches the click
 * listener and calls loadFirst. loadData sends the request, and responseListener merges the reply
 * into recordList, which the adapter draws from. mPage is shared between the request and its
 * response: page 1 clears the list and stops the refresh spinner, and every successful reply
 * advances the page. Requests carry TAG so that onDestroy can cancel any still pending.
 */
package com.brilevik.app.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.gson.reflect.TypeToken;
import com.brilevik.app.activity.custom.GongJuDetailShareActivity;
import com.brilevik.app.adapter.recyclerview.CommonAdapter;
import com.brilevik.app.adapter.recyclerview.GridItemDecoration;
import com.brilevik.app.adapter.recyclerview.LoadmoreWrapper;
import com.brilevik.app.adapter.recyclerview.MultiItemTypeAdapter;
import com.brilevik.app.adapter.recyclerview.ViewHolder;
import com.brilevik.app.base.BRecyclerFragment;
import com.brilevik.app.http.AHttpParams;
import com.brilevik.app.model.CommenListModel;
import com.brilevik.app.model.GongJuChanPinModel;
import com.brilevik.app.model.JsonHolder;
import com.brilevik.app.model.MobileUser;
import com.brilevik.app.util.ScreenUtil;
import com.brilevik.app.view.LoadingFooter;
import com.norleren.app.R;
import com.zm.ahedy.AHttp;
import com.zm.ahedy.http.Response;
import com.zm.ahedy.http.VolleyError;
import com.zm.ahedy.http.my.GsonRequest;
import com.zm.ahedy.http.Request;

import java.util.ArrayList;
import java.util.HashMap;

public class GongJuHaiBaoFragment extends BRecyclerFragment {
	public static final String TAG = "GongJuHaiBaoFragment";
	private MobileUser mobileUser = MobileUser.getInstance(); // 用户信息
	/**
	 * Handed to the adapter in setCurAdapter and never reassigned, only cleared or appended to;
	 * the click listener indexes it by position.
	 */
	private ArrayList<GongJuChanPinModel> recordList = new ArrayList<>();
	private View rootView;
	/**
	 * Empty-state image, made visible after a reply or an error whenever recordList has no items.
	 */
	private ImageView tvEmpty;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, so the root's layout_ attributes are not applied; rootView is
		// kept for the lookup in initUi.
		rootView = inflater.inflate(R.layout.guwenhaibao_recyclerview_v, null);
		return rootView;
	}

	@Override
	public void initRecyclerView() {
		// The adapter must exist before mRecyclerView.init receives it and before initListener
		// sets its click listener, so this call comes first.
		setCurAdapter();
		mRecyclerView.init(mAdapter).setOnLoadMoreListener(
				new LoadmoreWrapper.OnLoadMoreListener() {

					@Override
					public void onLoadMoreRequested() {
						loadNext();
					}
				});
		initListener();
		// The first page is requested only after the adapter and listener are in place.
		loadFirst();
		setItemTouchHelper();
	}

	@Override
	public void initUi(View view) {
		super.initUi(view);
		// Looks the view up through the stored rootView, not through the view argument.
		tvEmpty = (ImageView) rootView.findViewById(R.id.data_empty);
	}

	@Override
	public void initListener() {
		super.initListener();
		 mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
	            @Override
	            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
	                // position indexes recordList directly, so the tapped item's id and title are
	                // passed on.
	                GongJuChanPinModel  helpModel=recordList.get(position);
	                Intent intent=new Intent(getActivity(),GongJuDetailShareActivity.class);
	                intent.putExtra("product_id", helpModel.haibao_id);
	                intent.putExtra("title", helpModel.haibao_title);
	                // Every item opened from this screen is sent with type 1.
	                intent.putExtra("type", 1);
	                startActivity(intent);
	            }
	            @Override
	            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
	                return false;
	            }
	        });
	}

	@Override
	protected void setCurAdapter() {
		super.setCurAdapter();
		// The span count of 3 must match the span count passed to GridItemDecoration below.
		GridLayoutManager gridLayoutManager = new GridLayoutManager(
				getContext(), 3);
		mRecyclerView.setLayoutManager(gridLayoutManager);
		mRecyclerView.setBackgroundColor(Color.WHITE);

		// Adds 1dp of spacing for a three-column grid; the two zeros are passed through unchanged.
		mRecyclerView.addItemDecoration(new GridItemDecoration(ScreenUtil
				.dip2px(getContext(), 1), 3, 0, 0));
		mAdapter = new CommonAdapter<GongJuChanPinModel>(getContext(),
				R.layout.guwenhaibao_item_v, recordList) {

			@Override
			protected void convert(ViewHolder holder, GongJuChanPinModel t,
					int position) {
				ImageView mifi = holder.getView(R.id.video_logo);
				ViewGroup.LayoutParams layoutParams = mifi.getLayoutParams();
				// The image height is 38% of the screen width. On a 1080 px wide screen, 0.38 ×
				// 1080 = 410.4, which truncates to 410 px, so each cell is taller than a third of
				// the width.
				layoutParams.height = (int) (0.38*ScreenUtil
						.getScreenWidth(getContext()));
				mifi.setLayoutParams(layoutParams);
				holder.setImageNet(R.id.video_logo, t.haibao_url);
				holder.setText(R.id.tv_title, t.haibao_title);
			}

		};
	}

	@Override
	protected void loadData(int type) {
		super.loadData(type);
		HashMap<String, String> params = AHttpParams
				.getJavaEncodeParams(mobileUser.user_id);
		// mPage is sent as the page number; pageSize 10 matches the "fewer than 10" end test in
		// responseListener.
		params.put("page", mPage + "");
		params.put("pageSize", "10");
		params.put("CmdId", "pengyouquanhaibaolist");
		GsonRequest<JsonHolder<CommenListModel<GongJuChanPinModel>>> stringRequest = new GsonRequest<>(
				Request.Method.POST, "https://api.app.example/guanjia/pengyouquanhaibaolist",
				new TypeToken<JsonHolder<CommenListModel<GongJuChanPinModel>>>() {
				}, responseListener(), new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (mSwipeLayout != null) {
							mSwipeLayout.post(new Runnable() {
								@Override
								public void run() {
									mSwipeLayout.setRefreshing(false);
								}
							});
						}
						// A failed request does not advance mPage; the footer is set to TheEnd, so
						// paging stops until the next load.
						if (recordList.size() > 0) {
							tvEmpty.setVisibility(View.GONE);
						} else {
							tvEmpty.setVisibility(View.VISIBLE);
						}
						mRecyclerView.setState(LoadingFooter.State.TheEnd);
						mRecyclerView.notifyDataSetChanged();
					}
				}, params);
		// With caching off, every page is fetched from the network.
		stringRequest.setShouldCache(false);
		// The tag lets onDestroy cancel this request through cancelAll(TAG).
		stringRequest.setTag(TAG);
		AHttp.getRequestQueue().add(stringRequest);
	}

	private Response.Listener<JsonHolder<CommenListModel<GongJuChanPinModel>>> responseListener() {

		return new Response.Listener<JsonHolder<CommenListModel<GongJuChanPinModel>>>() {

			@Override
			public void onResponse(
					JsonHolder<CommenListModel<GongJuChanPinModel>> response) {
				// Page 1 means a first load or a refresh, so the old items are dropped before the
				// new ones are appended.
				if (1 == mPage) {
					recordList.clear();
					mSwipeLayout.post(new Runnable() {
						@Override
						public void run() {
							mSwipeLayout.setRefreshing(false);
						}
					});
				}
				// The page advances before the status is checked, so after the first reply mPage
				// is 2 even if the status was not 0.
				mPage++;

				if (response.status == 0) {
					if (response.data != null && response.data.list != null) {
						recordList.addAll(response.data.list);
						// A short page marks the end. For example, 7 items set TheEnd, while
						// exactly 10 set Idle and allow one more request; if that request returns
						// an empty list, 0 < 10 then ends paging.
						if (response.data.list.size() < 10) {
							mRecyclerView
									.setState(LoadingFooter.State.TheEnd);
						} else {
							mRecyclerView.setState(LoadingFooter.State.Idle);
						}
					} else {
						mRecyclerView.setState(LoadingFooter.State.TheEnd);
					}
				} else {
					// A non-zero status is treated as the end of the list.
					mRecyclerView.setState(LoadingFooter.State.TheEnd);
				}
				if (recordList.size() > 0) {
					tvEmpty.setVisibility(View.GONE);
				} else {
					tvEmpty.setVisibility(View.VISIBLE);
				}
				// Called once, after the list, the footer state and the empty view have all been
				// updated.
				mRecyclerView.notifyDataSetChanged();
			}
		};
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels requests tagged with TAG that are still queued for this fragment.
		AHttp.getRequestQueue().cancelAll(TAG);

	}

}
