/*
 * Shows a full-screen splash image, asks the server for launch-screen pictures, and about 2000 ms
 * after the answer opens the next screen. getPhotoData posts the request, and its success and
 * error callbacks both end in creadactivity. creadactivity picks the target Intent from stored
 * flags and login state, then schedules mHandler to start it. isHasShowed and saveTag share two
 * store entries, the last picture list and the day it was saved, so the same pictures open
 * OpenYeNew at most once per day. The status field carries the server result into creadactivity.
 */
package com.brilevik.app.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.reflect.TypeToken;
import com.brilevik.app.activity.activity.CreateGesturePwdActivity;
import com.brilevik.app.activity.activity.UnlockGesturePwdActivity;
import com.brilevik.app.base.BaseApp;
import com.brilevik.app.config.CityConstant;
import com.brilevik.app.http.AHttpParams;
import com.brilevik.app.model.JsonHolder;
import com.brilevik.app.model.KaiJiYeNewModel;
import com.brilevik.app.model.MobileUser;
import com.brilevik.app.model.PushDataModel;
import com.brilevik.app.util.GsonUtil;
import com.brilevik.app.util.NetUtil;
import com.brilevik.app.util.ScreenUtil;
import com.brilevik.app.util.UserUtil;
import com.brilevik.app.view.ToastFactory;
import com.norleren.app.R;
import com.zm.ahedy.AActivity;
import com.zm.ahedy.AHttp;
import com.zm.ahedy.http.Response;
import com.zm.ahedy.http.VolleyError;
import com.zm.ahedy.http.my.GsonRequest;
import com.zm.ahedy.http.Request;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Map;

public class Splash extends AActivity {

	private static final int TIMER_START_ACTIVITY_CODE = 1;
	private PushDataModel pushDataHold;
	private static final String TAG = "Splash";
	private Intent it = null;
	/**
	 * Stays 1 unless a response brings new pictures; then it takes the server status, which is 0
	 * on that path, and makes creadactivity choose OpenYeNew.
	 */
	private int status = 1;
	private MobileUser mobileUser = MobileUser.getInstance();

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// This message arrives 2000 ms after creadactivity. When no target was chosen, it is
			// still null and the splash exits without starting anything.
			if (msg.what == TIMER_START_ACTIVITY_CODE) {
				if (it != null) {
					startActivity(it);
				}
				// TAG is the key under which baseConfig registered this activity with the app
				// manager.
				BaseApp.exitActivity(TAG);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 去除title bar
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Window features and flags are applied before super.onCreate and setContentView, because
		// requestWindowFeature must run before any content is added.
		getWindow()
				.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestPermission = false;
		super.onCreate(savedInstanceState);
		// The request is queued before baseConfig runs. No navigation happens until it answers or
		// fails.
		getPhotoData();
		baseConfig();
		LinearLayout mLinearLayout = new LinearLayout(this);
		mLinearLayout.setBackgroundResource(R.drawable.splash_yao_qing);
		setContentView(mLinearLayout);
	}

	protected void getPhotoData() {
		// Parameters start from the encoded set for the current user id, plus the command name and
		// the device id.
		Map<String, String> params = AHttpParams.getJavaEncodeParams(mobileUser.user_id);
		params.put("CmdId", "kaijiping");
		params.put("imei", BaseApp.mApp.udid + "");
		String url = "https://api.lender.example/appsvc/guanjia/kaijiping";
		GsonRequest<JsonHolder<KaiJiYeNewModel>> request = new GsonRequest<JsonHolder<KaiJiYeNewModel>>(
				Request.Method.POST, url, new TypeToken<JsonHolder<KaiJiYeNewModel>>() {
				}, new Response.Listener<JsonHolder<KaiJiYeNewModel>>() {
					@Override
					public void onResponse(JsonHolder<KaiJiYeNewModel> jsonHolder) {
						if (jsonHolder.status == 0) {
							if (jsonHolder.data != null) {
								// True means these pictures were already shown today, or neither
								// side has any, so no picture screen opens. An empty list also
								// clears the stored pictures and restamps the day.
								if (isHasShowed(jsonHolder.data.pic)) {
									if (jsonHolder.data.pic == null || jsonHolder.data.pic.size() <= 0) {
										BaseApp.mApp.kv.put("kaijiyepic", "");
										saveTag();
									}
									status = 1;
									creadactivity(null);
								} else {//未显示过
									// Storing the list with today's date makes a later launch on
									// the same day skip this screen when the pictures are
									// identical.
									BaseApp.mApp.kv.put("kaijiyepic", GsonUtil.objectToJson(jsonHolder.data.pic));
									saveTag();
									status = jsonHolder.status;
									creadactivity(jsonHolder.data);
								}
							} else {
								creadactivity(null);
							}
						} else {
							creadactivity(null);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						// Errors still navigate, so a failed request does not leave the app stuck
						// on the splash.
						creadactivity(null);
						ToastFactory.toast(Splash.this, R.string.data_error, "failed", false);
					}
				}, params);
		request.setShouldCache(false);
		request.setTag(TAG);
		AHttp.getRequestQueue().add(request);
	}

	private void creadactivity(KaiJiYeNewModel data) {
		// Checks run in priority order: guide, picture screen, gesture creation, gesture unlock,
		// then main frame for a logged-in user. If none matches, it is left unset.
		if (isUseGuidActive()) {
			it = new Intent(Splash.this, GuideActivity.class);
		} else if (status == 0) {
			it = new Intent(this, OpenYeNew.class);
			it.putExtra("model", data);
		} else if (isCreatedGesturePwd()) {
			// 创建手势密码
			it = new Intent(Splash.this, CreateGesturePwdActivity.class);
		} else if (isOpenGesturePwd()) {
			// 已经创建了手势密码
			it = new Intent(Splash.this, UnlockGesturePwdActivity.class);
		} else if (UserUtil.isUserLogin(this)) {
			it = new Intent(Splash.this, MainFrame.class);
		}

		// The runnable only sends the message; the actual start happens in handleMessage on the
		// same handler.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				mHandler.sendEmptyMessage(TIMER_START_ACTIVITY_CODE);
			}
		}, 2000);
	}

	/**
	 * Example: stored ["a","b"] stamped today with a response of ["a","b"] gives true. The same
	 * pictures tomorrow, a changed order or a different count gives false. If either stored value
	 * is empty, only a null or empty response gives true. If both are set, an empty response also
	 * gives true.
	 */
	private boolean isHasShowed(List<String> pics) {
		String imgurls = BaseApp.mApp.kv.getString("kaijiyepic", "");
		String tag = BaseApp.mApp.kv.getString("xuanchuanpingshow", "");
		boolean result = false;
		if (TextUtils.isEmpty(imgurls) || TextUtils.isEmpty(tag)) {
			if (pics == null || pics.size() <= 0) {
				result = true;
				return result;
			}
		} else {
			List<String> savedPics = GsonUtil.fromJson(imgurls, new TypeToken<List<String>>() {
			});
			if (pics != null && pics.size() > 0) {
				if (savedPics.size() == pics.size()) {
					result = true;
					for (int i = 0; i < savedPics.size(); i++) {
						if (!savedPics.get(i).equals(pics.get(i))) {
							result = false;
							break;
						}
					}
					if (result) {
						// Days are compared as yyyyMMdd strings, matching the format saveTag
						// writes.
						SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
						String currTag = df.format(System.currentTimeMillis());
						result = tag.equals(currTag);
					}
				}
			} else {
				result = true;
			}
		}
		return result;
	}

	/**
	 * Stamps today's date and commits the store. Each caller puts the picture list just before, so
	 * one commit covers both entries.
	 */
	private void saveTag() {
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
		String currTag = df.format(System.currentTimeMillis());
		BaseApp.mApp.kv.put("xuanchuanpingshow", currTag);
		BaseApp.mApp.kv.commit();
	}

	/**
	 * Unlock applies only to a logged-in user whose gesture switch is on (default on) and who has
	 * a saved pattern. isCreatedGesturePwd is the same test with no pattern, so at most one of the
	 * two is true.
	 */
	private boolean isOpenGesturePwd() {
		boolean loginstate = UserUtil.isUserLogin();
		boolean is_open_gesture_pwd = BaseApp.mApp.kv.getBoolean(
				"gesture_pwd_on", true);
		boolean hasGesturePwd = BaseApp.mApp.getLockPatternUtils().savedPatternExists();
		return loginstate && is_open_gesture_pwd && hasGesturePwd ? true
				: false;
	}

	private boolean isCreatedGesturePwd() {
		boolean loginstate = UserUtil.isUserLogin();
		boolean is_open_gesture_pwd = BaseApp.mApp.kv.getBoolean(
				"gesture_pwd_on", true);
		boolean hasGesturePwd = BaseApp.mApp.getLockPatternUtils().savedPatternExists();
		return loginstate && is_open_gesture_pwd && !hasGesturePwd ? true
				: false;
	}

	/**
	 * 基本配置信息
	 */
	private void baseConfig() {
		// Registering under TAG lets the handler's exitActivity call find this activity. Screen
		// height, width and level are then published through static BaseApp fields.
		BaseApp.mApp.getAppManager().putActivity(TAG, this);
		BaseApp.mApp.setCurActivity(this);
		pushDataHold = (PushDataModel) getIntent().getSerializableExtra(
				"push_data");
		// 初始化屏幕信息
		BaseApp.H = ScreenUtil.getScreenHeight(this);
		BaseApp.W = ScreenUtil.getScreenWidth(this);
		BaseApp.screenTypes = ScreenUtil.getLevel(BaseApp.W, BaseApp.H);

		// Auto-login is attempted only while a connection is present.
		if (NetUtil.isConnected(Splash.this, null)) {
			UserUtil.autoLogin(Splash.this);
		}
	}

	/**
	 * 是否让用户使用引导界面了
	 */
	private boolean isUseGuidActive() {
		// Integer division gives whole days, so 31 days and a few hours yields 31. With no stored
		// showTime, the default 0 makes this the whole epoch in days, far above 30, so the guide
		// is shown.
		long showTime = BaseApp.mApp.kv.getLong("showTime", 0);
		long long_marg = (System.currentTimeMillis() - showTime) / 86400000;
		// The ternary binds last, so this reads as (guide constant and guide flag) or more than 30
		// days since showTime.
		return CityConstant.IS_SHOW_GUIDE
				&& BaseApp.mApp.kv.getBoolean("v_1.0_guide", true)
				|| long_marg > 30 ? true : false;
	}

	private void startPushActivity() {
		if (it == null) {
			it = new Intent(Splash.this, UnlockGesturePwdActivity.class);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A back key-down returns false without reaching the superclass, so back does not close
		// the splash while the redirect is pending.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onResume() {
		// The push SDK's resume and pause hooks are paired with the activity lifecycle.
		JPushInterface.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		JPushInterface.onPause(this);
		super.onPause();
	}

}
