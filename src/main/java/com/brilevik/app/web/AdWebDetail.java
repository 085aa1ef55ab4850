/*
 * Shows a web page in the base WebView, titled from the launching intent or with a fixed label
 * when no title is given. Back, from the nav button or the hardware key, steps through page
 * history and shows the close button, and it leaves through BaseApp only on the first page.
 */
package com.brilevik.app.web;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.brilevik.app.base.AWebActivity;
import com.brilevik.app.base.BaseApp;
import com.brilevik.app.model.MobileUser;
import com.brilevik.app.model.ShareModel;
import com.brilevik.app.util.StringUtil;
import com.norleren.app.R;

public class AdWebDetail extends AWebActivity {
	public static final String TAG = "AdWebDetail";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v3_web_usual_v);
	}

	@Override
	public void doGetBundleData() {
		super.doGetBundleData();
		// Runs before initData, which reads titleStr; a missing shareModel extra leaves the
		// inherited field null.
		this.titleStr = getIntent().getStringExtra("title");
		this.mUrl = getIntent().getStringExtra("cur_url");
		shareModel = (ShareModel) getIntent().getSerializableExtra("shareModel");
	}

	@Override
	public void initData() {
		super.initData();
		if (StringUtil.empty(titleStr))
			((TextView) navTitleTv).setText("公告");
		else
			((TextView) navTitleTv).setText(titleStr);
	}

	private MobileUser user = MobileUser.getInstance();

	/**
	 * 违章服务
	 */
	public static final int MY_ILLEGAL = 4;

	/**
	 * 指定司机
	 */
	public static final int DESIGNATE_DDRIVE = 3;

	@Override
	protected void leftBtnClick(View view) {
		exitCurActivity();
	}

	/**
	 * Steps back while there is history, showing the close button; otherwise it closes through
	 * BaseApp with this TAG.
	 */
	public void exitCurActivity() {
		if (mWebView.canGoBack()) {
			mWebView.goBack();
			navCloseBtn.setVisibility(View.VISIBLE);
		} else {
			BaseApp.exitActivity(TAG);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Other keys, and back on the first page, get the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
			mWebView.goBack();
			navCloseBtn.setVisibility(View.VISIBLE);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}

	private final int PROGRESS_GONE = 1;
	private final int PROGRESS_SHOW = 2;
	/**
	 * Maps PROGRESS_GONE and PROGRESS_SHOW to proBar visibility and ignores other codes and
	 * interrupted threads.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (!Thread.currentThread().isInterrupted()) {
				switch (msg.what) {
				case PROGRESS_GONE:
					proBar.setVisibility(View.GONE);
					break;
				case PROGRESS_SHOW:
					proBar.setVisibility(View.VISIBLE);
					break;
				}
			}
			super.handleMessage(msg);
		}
	};

}
