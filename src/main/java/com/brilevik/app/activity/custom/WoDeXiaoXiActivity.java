/*
 * Shows the signed-in user's messages as a paged list, fetching ten per page by POST and appending
 * them to recordList, which backs the adapter. Tapping a row opens the detail screen with the
 * message id; if the row is unread, it also sends a mark-read request. The right nav button sends
 * one request that marks every message read. All three response handlers change recordList in
 * place and then call notifyDataSetChanged. Successful read-marking also sets
 * ClientManageActivity.ClientManagerRefresh.
 */
package com.brilevik.app.activity.custom;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.brilevik.app.adapter.recyclerview.CommonAdapter;
import com.brilevik.app.adapter.recyclerview.ListItemDecoration;
import com.brilevik.app.adapter.recyclerview.MultiItemTypeAdapter;
import com.brilevik.app.adapter.recyclerview.ViewHolder;
import com.brilevik.app.base.BCRecyclerActivity;
import com.brilevik.app.http.AHttpParams;
import com.brilevik.app.model.CommenListModel;
import com.brilevik.app.model.JsonHolder;
import com.brilevik.app.model.MobileUser;
import com.brilevik.app.model.WoDeXiaoXiModel;
import com.brilevik.app.util.MyTime;
import com.brilevik.app.view.LoadingFooter;
import com.norleren.app.R;
import com.zm.ahedy.AHttp;
import com.zm.ahedy.http.Response;
import com.zm.ahedy.http.VolleyError;
import com.zm.ahedy.http.my.GsonRequest;
import com.zm.ahedy.http.Request;

import java.util.ArrayList;
import java.util.HashMap;

public class WoDeXiaoXiActivity extends BCRecyclerActivity {

	public static final String TAG = WoDeXiaoXiDetailActivity.class
			.getSimpleName();
	/**
	 * Supplies user_id, which every request here uses to build its base parameters.
	 */
	private MobileUser mobileUser = MobileUser.getInstance();
	/**
	 * Shared by the adapter and all response handlers: a page-1 response replaces its contents,
	 * later pages append, and read responses set msg_status on its entries.
	 */
	private ArrayList<WoDeXiaoXiModel> recordList = new ArrayList<WoDeXiaoXiModel>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recyclerview_with_emptyview);
	}

	@Override
	public void initUi() {
		super.initUi();
		// Made visible so the "mark all read" action in rightBtnClick can be tapped.
		navRightBtn.setVisibility(View.VISIBLE);
	}

	@Override
	public void initData() {
		super.initData();
		((TextView) navTitleTv).setText(R.string.wode_xiaoxi_msg);
		((TextView) navRightBtn).setText(R.string.all_read_msg);
		((TextView) navRightBtn).setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
	}

	@Override
	protected void setCurAdapter() {
		super.setCurAdapter();
		
		LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
		mRecyclerView.setLayoutManager(mLayoutManager);
		mRecyclerView.addItemDecoration(new ListItemDecoration(this,
				1, 0xfffafafa, 12));
		
		
		// The adapter holds recordList itself, so changes to the list show up after
		// notifyDataSetChanged with no new adapter.
		mAdapter = new CommonAdapter<WoDeXiaoXiModel>(this,R.layout.activity_wode_xiaoxi_item,recordList) {
			@Override
			protected void convert(ViewHolder holder, final WoDeXiaoXiModel t, int position) {
				holder.setText(R.id.tv_title, t.title);
				// msg_time is formatted to minute precision for the row's time label.
				holder.setText(R.id.tv_time, MyTime.parseTimestampByFormat(t.msg_time, "yyyy-MM-dd HH:mm"));
				holder.setText(R.id.tv_content, t.msg_content);
				// The red dot shows only while msg_status is 0 (unread); the read handlers set it
				// to 1.
				holder.setVisible(R.id.iv_red, t.msg_status == 0);
			}
		};
	}

	@Override
	public void initListener() {
		super.initListener();
		mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
				// position indexes recordList directly because the adapter was built on the same
				// list.
				final WoDeXiaoXiModel t = recordList.get(position);
				// Only unread rows send the mark-read call, but every tap opens the detail screen,
				// which reads the id from the "MSG_ID" extra.
				if(t.msg_status == 0){//未读
					updateMsgRead(t.msg_id);
				}
				
				Intent it = new Intent(WoDeXiaoXiActivity.this,WoDeXiaoXiDetailActivity.class);
				it.putExtra("MSG_ID", t.msg_id);
				startActivity(it);
			}
			@Override
			public boolean onItemLongClick(View view,RecyclerView.ViewHolder holder, int position) {
				return false;
			}
		});
	}

	@Override
	protected void rightBtnClick(View v) {
		super.rightBtnClick(v);
		// With nothing loaded there is no row to update, so no request is sent.
		if(recordList.size() > 0){
			updateMsgAllRead();
		}
	}

	@Override
	protected void loadData(final int page) {
		super.loadData(page);
		
		HashMap<String, String> htTemp = AHttpParams.getJavaEncodeParams(mobileUser.user_id);
		htTemp.put("CmdId", "guwenwodexiaoxilist");
		// Must agree with the "< 10" last-page check in onResponse.
		htTemp.put("pageSize", "10");
		htTemp.put("page", page + "");
		
		final GsonRequest<JsonHolder<CommenListModel<WoDeXiaoXiModel>>> request = new GsonRequest<JsonHolder<CommenListModel<WoDeXiaoXiModel>>>(
				Request.Method.POST, "https://api.msgcenter.example/appsoc/guanjia/guwenwodexiaoxilist",
				new TypeToken<JsonHolder<CommenListModel<WoDeXiaoXiModel>>>() {
				}, new Response.Listener<JsonHolder<CommenListModel<WoDeXiaoXiModel>>>() {
					@Override
					public void onResponse(JsonHolder<CommenListModel<WoDeXiaoXiModel>> result) {

						// Posted to the layout so the refresh spinner stops after the current UI
						// work.
						if (mSwipeLayout != null) {
							mSwipeLayout.post(new Runnable() {
								@Override
								public void run() {
									mSwipeLayout.setRefreshing(false);
								}
							});
						}
						// Page 1 is a fresh load, so old rows are dropped before the new ones go
						// in rather than being duplicated.
						if (page == 1) {
							recordList.clear();
						}
						// mPage advances on every successful response, even one with no items.
						mPage++;
						if (result != null && result.data != null && result.data.list != null
								&& result.data.list.size() > 0) {
							recordList.addAll(result.data.list);
							// A page of 7 items sets TheEnd; a full page of 10 leaves the footer
							// Idle so another page can load; a null or empty list also sets
							// TheEnd.
							if (result.data.list.size() < 10) {
								mRecyclerView.setState(LoadingFooter.State.TheEnd);
							} else {
								mRecyclerView.setState(LoadingFooter.State.Idle);
							}
						} else {
							mRecyclerView.setState(LoadingFooter.State.TheEnd);
						}
						mRecyclerView.notifyDataSetChanged();
						// Checked after merging, so a later page with no items still leaves
						// earlier rows visible.
						if(recordList.size()>0){
							llDataEmpty.setVisibility(View.GONE);
						}else{
							llDataEmpty.setVisibility(View.VISIBLE);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// A failed load only stops the spinner; recordList, the footer state and
						// mPage stay as they were.
						if (mSwipeLayout != null) {
							mSwipeLayout.post(new Runnable() {
								@Override
								public void run() {
									mSwipeLayout.setRefreshing(false);
								}
							});
						}
					}
				}, htTemp);
		request.setShouldCache(false);
		request.setTag(TAG);
		AHttp.getRequestQueue().add(request);
	}
	
	
	
	
	/** 修改单个信息为已读        
	 */
	private void updateMsgRead(final String msg_id){
		
		HashMap<String, String> htTemp = AHttpParams.getJavaEncodeParams(mobileUser.user_id);
		htTemp.put("CmdId", "guwenwodexiaoxiread");
		htTemp.put("msg_id", msg_id);
		
		final GsonRequest<JsonHolder> request = new GsonRequest<JsonHolder>(
				Request.Method.POST, "https://api.msgcenter.example/appsoc/guanjia/guwenwodexiaoxiread",
				new TypeToken<JsonHolder>() {
				}, new Response.Listener<JsonHolder>() {
					@Override
					public void onResponse(JsonHolder result) {
						// Status 0 counts as success; every entry with the matching id is set to
						// read, and the client-management flag is raised.
						if(result != null && result.status == 0){
							for (WoDeXiaoXiModel m : recordList) {
								if (TextUtils.equals(m.msg_id, msg_id)) {
									m.msg_status = 1;
								}
							}
							mRecyclerView.notifyDataSetChanged();
							ClientManageActivity.ClientManagerRefresh = true;
						}
					}
				}, new Response.ErrorListener() {
					// On failure the row keeps its red dot, because msg_status is not changed.
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				}, htTemp);
		request.setShouldCache(false);
		request.setTag(TAG);
		AHttp.getRequestQueue().add(request);
	}

	/** 修改全部消息为已读        
	 */
	private void updateMsgAllRead(){
		
		HashMap<String, String> htTemp = AHttpParams.getJavaEncodeParams(mobileUser.user_id);
		htTemp.put("CmdId", "guwenwodexiaoxiallread");
		
		final GsonRequest<JsonHolder> request = new GsonRequest<JsonHolder>(
				Request.Method.POST, "https://api.msgcenter.example/appsoc/guanjia/guwenwodexiaoxiallread",
				new TypeToken<JsonHolder>() {
				}, new Response.Listener<JsonHolder>() {
					@Override
					public void onResponse(JsonHolder result) {
						if(result != null && result.status == 0){
							// Only rows already loaded change locally; the flag is set inside the
							// loop, which runs only when the list is non-empty, as rightBtnClick
							// ensures.
							for (WoDeXiaoXiModel t : recordList) {
								t.msg_status = 1;
								ClientManageActivity.ClientManagerRefresh = true;
							}
							mRecyclerView.notifyDataSetChanged();
						}
					}
				}, new Response.ErrorListener() {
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
					}
				}, htTemp);
		// With caching off, each call reaches the server instead of replaying an earlier response.
		request.setShouldCache(false);
		request.setTag(TAG);
		AHttp.getRequestQueue().add(request);
	}

}
