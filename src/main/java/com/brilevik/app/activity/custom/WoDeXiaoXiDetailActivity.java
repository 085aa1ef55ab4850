/*
 * Shows the title, time and body of one message, fetched by the id that the list screen passes in
 * the "MSG_ID" extra. doGetBundleData stores that id in msg_id, and loadData posts it with the
 * user's base parameters. On a response with data, the three text views are filled in. Failed
 * requests go to the inherited errorListener.
 */
package com.brilevik.app.activity.custom;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.brilevik.app.base.BCustomBarActivity;
import com.brilevik.app.http.AHttpParams;
import com.brilevik.app.model.JsonHolder;
import com.brilevik.app.model.MobileUser;
import com.brilevik.app.model.WoDeXiaoXiModel;
import com.brilevik.app.util.MyTime;
import com.norleren.app.R;
import com.zm.ahedy.AHttp;
import com.zm.ahedy.annotation.view.ViewInject;
import com.zm.ahedy.http.Response;
import com.zm.ahedy.http.my.GsonRequest;
import com.zm.ahedy.http.Request;

import java.util.HashMap;

public class WoDeXiaoXiDetailActivity extends BCustomBarActivity{

	public static final String TAG = WoDeXiaoXiDetailActivity.class
			.getSimpleName();
	
	/**
	 * Bound through ViewInject to the same view ids that the list row layout uses.
	 */
	@ViewInject(id = R.id.tv_title)
	private TextView tvTitle;
	@ViewInject(id = R.id.tv_time)
	private TextView tvTime;
	@ViewInject(id = R.id.tv_content)
	private TextView tvContent;
	@ViewInject(id = R.id.iv_red)
	private ImageView ivRed;
	
	private String msg_id;
	
	private MobileUser mobileUser = MobileUser.getInstance();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wode_xiaoxi_detail);
	}
	
	@Override
	public void doGetBundleData() {
		super.doGetBundleData();
		
		Intent it = getIntent();
		// Stays null if the screen was started without the extra.
		msg_id = it.getStringExtra("MSG_ID");
	}
	
	@Override
	public void initData() {
		super.initData();
		((TextView) navTitleTv).setText(R.string.xiaoxi_detail_msg);
	}
	
	@Override
	protected void loadData(final int page) {
		super.loadData(page);
		
		HashMap<String, String> htTemp = AHttpParams.getJavaEncodeParams(mobileUser.user_id);
		htTemp.put("CmdId", "guwenwodexiaoxicontent");
		htTemp.put("msg_id", msg_id);
		
		final GsonRequest<JsonHolder<WoDeXiaoXiModel>> request = new GsonRequest<JsonHolder<WoDeXiaoXiModel>>(
				Request.Method.POST, "https://api.msgcenter.example/appsoc/guanjia/guwenwodexiaoxicontent",
				new TypeToken<JsonHolder<WoDeXiaoXiModel>>() {
				}, new Response.Listener<JsonHolder<WoDeXiaoXiModel>>() {
					@Override
					public void onResponse(JsonHolder<WoDeXiaoXiModel> result) {
						// Stops the pull-to-refresh spinner on every response, whether or not it
						// carries data.
						if (mSwipeLayout != null) {
							mSwipeLayout.post(new Runnable() {
								@Override
								public void run() {
									mSwipeLayout.setRefreshing(false);
								}
							});
						}
						// A null result or null data leaves the views as they are.
						if(result != null && result.data != null){
							WoDeXiaoXiModel data = result.data;
							tvTitle.setText(data.title);
							tvContent.setText(data.msg_content);
							tvTime.setText(MyTime.parseTimestampByFormat(data.msg_time, "yyyy-MM-dd HH:mm"));
							
						}
					}
				}, errorListener, htTemp);
		request.setShouldCache(false);
		request.setTag(TAG);
		AHttp.getRequestQueue().add(request);
	}
}
