/*
 * Invitation screen: shows a banner image and an invitee count loaded from the server, and reward
 * lines that depend on the user's testAccount flag. It offers three actions: open the poster
 * carousel, fetch share content and pass it to ShareHelper, or open the invitation record list.
 * loadData fills the banner and count. getShareData is triggered from onClick after a login check
 * and turns the server's share data into a ShareModel. Both requests use the class-name tag.
 */
package com.brilevik.app.activity.myself;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.brilevik.app.base.BCustomBarActivity;
import com.brilevik.app.http.AHttpParams;
import com.brilevik.app.model.JsonHolder;
import com.brilevik.app.model.MobileUser;
import com.brilevik.app.model.ShareModel;
import com.brilevik.app.model.ShareNewModel;
import com.brilevik.app.util.ImageAnimateDisplayFactory;
import com.brilevik.app.util.ImageDisplayOptionFactory;
import com.brilevik.app.util.ScreenUtil;
import com.brilevik.app.util.ShareHelper;
import com.brilevik.app.util.UserUtil;
import com.brilevik.app.view.LoadingDialog;
import com.brilevik.app.view.ToastFactory;
import com.norleren.app.R;
import com.zm.ahedy.AHttp;
import com.zm.ahedy.annotation.view.ViewInject;
import com.zm.ahedy.http.Response;
import com.zm.ahedy.http.VolleyError;
import com.zm.ahedy.http.my.GsonRequest;
import com.zm.ahedy.http.Request;

import java.util.HashMap;
import java.util.Map;

/**
 * 邀请好友注册页面
 */
public class YaoQingHaoYouZhuCeActivity extends BCustomBarActivity {
	public static final String TAG = YaoQingHaoYouZhuCeActivity.class
			.getSimpleName();
	/**
	 * The click attribute names the handler; all three clickable views route into onClick, which
	 * tells them apart by identity.
	 */
	@ViewInject(id = R.id.tv_yaoqinghaibao, click = "onClick")
	TextView yaoqinghaibaoTv;
	@ViewInject(id = R.id.tv_yaoqinghaoyou, click = "onClick")
	TextView yaoqinghaoyouTv;
	@ViewInject(id = R.id.chakanjiluTv, click = "onClick")
	TextView chakanjiluTv;
	@ViewInject(id = R.id.yaoqingrenshuTv)
	TextView yaoqingrenshuTv;
	@ViewInject(id = R.id.jiangliItem1)
	TextView jiangliItem1;
	@ViewInject(id = R.id.jiangliItem2)
	TextView jiangliItem2;
	@ViewInject(id = R.id.jiangliItem3)
	TextView jiangliItem3;
	@ViewInject(id = R.id.yaoqing_logo)
	ImageView yaoqing_logo;

	/**
	 * Captured when the activity is constructed; user_id and testAccount are read from it later.
	 */
	private MobileUser mobileUser = MobileUser.getInstance();
	private LoadingDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yaoqinghaoyouzhuce_activity_v);
	}
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options = ImageDisplayOptionFactory
			.getInstance(10);
	private ImageLoadingListener animateFirstListener = ImageAnimateDisplayFactory.getInstance(1);


	@Override
	public void initUi() {
		// Created before super.initUi and used only by getShareData, which shows it during the
		// share request.
		loadingDialog = new LoadingDialog(this);
		loadingDialog.setLoadText("请稍候...");
		super.initUi();
		((TextView) navTitleTv).setText("邀请好友注册");
		// The banner fills the screen width with height at 0.468 of it. On a 1080px-wide screen
		// the height is (int) 505.44 = 505.
		ViewGroup.LayoutParams linearParams= yaoqing_logo.getLayoutParams(); //取控件当前的布局参数
		linearParams.width =ScreenUtil.getScreenWidth(this);// 宽设为屏幕宽度
		linearParams.height =(int)(0.468*ScreenUtil.getScreenWidth(this));// 高按屏幕宽度的0.468倍
		// testAccount 1 shows a single reward line and hides the poster entry. Item 2 becomes
		// INVISIBLE and keeps its space, while item 3 becomes GONE and collapses. Any other value
		// shows all three lines.
		if(mobileUser.testAccount == 1){
			jiangliItem2.setVisibility(View.INVISIBLE);
			jiangliItem3.setVisibility(View.GONE);
			SpannableStringBuilder builder = new SpannableStringBuilder("· 购买融托优选商品有奖励");
			ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.parseColor("#FA5A5B"));
			// Span 0 to 1 colours only the leading bullet character red; the same pattern repeats
			// for each line below.
			builder.setSpan(redSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			jiangliItem1.setText(builder);
			yaoqinghaibaoTv.setVisibility(View.GONE);
		}else {
			jiangliItem2.setVisibility(View.VISIBLE);
			jiangliItem3.setVisibility(View.VISIBLE);
			SpannableStringBuilder builder = new SpannableStringBuilder("· 邀请好友开立融信有补贴");
			ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.parseColor("#FA5A5B"));
			builder.setSpan(redSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			jiangliItem1.setText(builder);
			SpannableStringBuilder builder2 = new SpannableStringBuilder("· 融托民登成功出借有奖励");
			ForegroundColorSpan redSpan2 = new ForegroundColorSpan(Color.parseColor("#FA5A5B"));
			builder2.setSpan(redSpan2, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			jiangliItem2.setText(builder2);
			SpannableStringBuilder builder3 = new SpannableStringBuilder("· 购买融托优选商品有奖励");
			ForegroundColorSpan redSpan3 = new ForegroundColorSpan(Color.parseColor("#FA5A5B"));
			builder3.setSpan(redSpan3, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			jiangliItem3.setText(builder3);
		}
		
	
	}

	public void onClick(View v) {
		// The poster and share actions do nothing when UserUtil.isUserLogin returns false. The
		// record list opens without a login check and gets its title as an extra.
		if (v == yaoqinghaibaoTv) {
			if (UserUtil.isUserLogin(YaoQingHaoYouZhuCeActivity.this)) {
				Intent i = new Intent(this, YaoQingHaiBao.class);

				startActivity(i);
			}
			
		} else if (v == yaoqinghaoyouTv) {
			if (UserUtil.isUserLogin(YaoQingHaoYouZhuCeActivity.this)) {
				getShareData();
			}
		} else if (v == chakanjiluTv) {
			Intent i = new Intent(this, TuiJianKehuActivity.class);
			i.putExtra("title", "邀请记录");
			startActivity(i);

		}

	}

	@Override
	protected void loadData(int page) {
		super.loadData(page);

		// Same base parameters as the share request, with nothing else added.
		HashMap<String, String> map = AHttpParams
				.getJavaEncodeParams(MobileUser.getInstance().user_id);
		GsonRequest<JsonHolder<Map<String,String>>> request
				= new GsonRequest<JsonHolder<Map<String,String>>>(
				Request.Method.POST,
				"https://api.example/service/guanjia/yaoqingzhuceapp", new TypeToken<JsonHolder<Map<String,String>>>() {
		}, new Response.Listener<JsonHolder<Map<String,String>>>() {

			@Override
			public void onResponse(JsonHolder<Map<String,String>> response) {
				// Stops the spinner on any successful HTTP response before the status is checked.
				mSwipeLayout.setRefreshing(false);
				if(response.status ==0&&response.data!=null) {
					// Each field is applied only when non-empty, so a missing pic keeps the
					// current banner and a missing count keeps the current text.
					if (!TextUtils.isEmpty(response.data.get("pic"))) {
						imageLoader.displayImage(response.data.get("pic"), yaoqing_logo, options,
								animateFirstListener);
					}
					if(!TextUtils.isEmpty(response.data.get("shuliang"))){
						yaoqingrenshuTv.setText(response.data.get("shuliang"));
					}
				}
			}//end onResponse
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// The spinner stop is posted to the layout's queue, then a generic data-error
				// toast is shown.
				if (mSwipeLayout != null) {
					mSwipeLayout.post(new Runnable() {
						@Override
						public void run() {
							mSwipeLayout.setRefreshing(false);
						}
					});
				}
				ToastFactory.toast(YaoQingHaoYouZhuCeActivity.this, getString(R.string.data_error), "failed", false);
			}
		}, map);

		request.setShouldCache(false);
		request.setTag(TAG);
		AHttp.getRequestQueue().add(request);
	}
	/**
	 * 获取分享数据并发起分享
	 */
	protected void getShareData() {
		// Shown before queuing; both listeners dismiss it, so it closes on success and on failure
		// alike.
		loadingDialog.show();
		HashMap<String, String> map = AHttpParams
				.getJavaEncodeParams(MobileUser.getInstance().user_id);
		map.put("from", "youxuanapp");
		// Concatenating with "" turns user_id into its string form.
		map.put("p2pUserId","" + mobileUser.user_id);
		GsonRequest<JsonHolder<ShareNewModel>> gsonRequest = new GsonRequest<>(
				Request.Method.POST,"https://api.example/service/guanjia/getappfenxiang", new TypeToken<JsonHolder<ShareNewModel>>() {
		}, new Response.Listener<JsonHolder<ShareNewModel>>() {
			@Override
			public void onResponse(JsonHolder<ShareNewModel> response) {
				loadingDialog.dismiss();
				if (response.status == 0&&response.data != null) {
					ShareModel shareModel = new ShareModel();
					// The "" + prefix turns a null field into the text "null" rather than a null
					// reference.
					shareModel.content = "" + response.data.content;
					shareModel.title = "" + response.data.title;
					shareModel.url = "" + response.data.url;
					// Joins content, a full-width exclamation mark, a space, a label and the URL.
					// For example, content "Join" and url "u" give "Join！ 链接地址u". A non-zero
					// status or null data means no share starts.
					shareModel.shareStr = response.data.content + "！" + " " +
							"链接地址" + response.data.url;
					shareModel.imgUrl = "" + response.data.picurl ;
					ShareHelper.begin(YaoQingHaoYouZhuCeActivity.this, shareModel, 1, "YaoQingHaoYouZhuCeActivity");


				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				loadingDialog.dismiss();
				ToastFactory.toast(YaoQingHaoYouZhuCeActivity.this, getString(R.string.data_error), "failed", false);
			}
		},map);
		gsonRequest.setShouldCache(false);
		gsonRequest.setTag(TAG);
		AHttp.getRequestQueue().add(gsonRequest);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// 关闭分享进度提示框
		ShareHelper.loadingDismiss();
	}

	private void selectSharePlatform() {
		int chooseWhichOne[] = new int[1];
		AlertDialog.Builder multiChoiceDialog = new AlertDialog.Builder(this);
		multiChoiceDialog.setTitle("温馨提示");
		String [] options = {"邀请好友注册融托金融","邀请好友注册融托优选"};
		if(mobileUser.testAccount == 1){
			options = new String[]{"邀请好友注册融托优选"};
		}
		multiChoiceDialog.setSingleChoiceItems(options,0,new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				chooseWhichOne[0] = i;
			}
		});
		multiChoiceDialog.setNegativeButton("关闭", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				dialogInterface.dismiss();
			}
		});
		multiChoiceDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				dialogInterface.dismiss();

			}
		});
		multiChoiceDialog.show();
	}
}
