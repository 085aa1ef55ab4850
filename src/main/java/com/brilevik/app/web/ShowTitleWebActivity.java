/*
 * Shows the URL from the cur_url extra in a WebView under a title bar, with a progress bar and a
 * loading dialog. doGetBundleData reads the title and URL, initUi binds the views and sets the
 * title, initData shows the loading dialog, and doAfterSetView configures the WebView and starts
 * the load. DefaultWebChromeClient drives the progress bar and clears the dialog at 100 percent,
 * posting through handler, whose pending work onDestroy removes.
 */
package com.brilevik.app.web;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brilevik.app.base.BaseApp;
import com.brilevik.app.base.MyActivity;
import com.brilevik.app.util.NetUtil;
import com.brilevik.app.util.StringUtil;
import com.brilevik.app.view.LoadingDialog;
import com.norleren.app.R;

/**
 * web页面 带标题栏
 */
public class ShowTitleWebActivity extends MyActivity {

	public String titleStr;
	public String mUrl;

	protected WebView mWebView;
	protected ProgressBar proBar;

	protected LoadingDialog nProgressDialog;

	/**
	 * Codes for handler: 0x01 hides proBar and 0x02 shows it.
	 */
	protected final int PROGRESS_GONE = 0x01;
	protected final int PROGRESS_SHOW = 0x02;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v3_web_usual_v);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the pending one-second dialog dismissal and any progress messages so none run
		// after destruction.
		handler.removeCallbacksAndMessages(null);
		if (nProgressDialog != null && nProgressDialog.isShowing()) {
			nProgressDialog.dismiss();
		}
	}

	@Override
	public void initUi() {
		super.initUi();
		mWebView = (WebView) findViewById(R.id.ahedy_webview);
		proBar = (ProgressBar) findViewById(R.id.ahedy_webview_pb);
		// Relies on doGetBundleData having filled titleStr; otherwise the placeholder 加载中... shows
		// until onReceivedTitle replaces it.
		if (!StringUtil.empty(titleStr)) {// 初始化 标题 名称
			((TextView) navTitleTv).setText(titleStr);
		} else {
			((TextView) navTitleTv).setText("加载中...");
		}
	}

	@Override
	public void initData() {
		super.initData();
		// Shown before loading starts; DefaultWebChromeClient closes it once progress reaches 100.
		nProgressDialog = new LoadingDialog(ShowTitleWebActivity.this);
		nProgressDialog
				.setLoadText("加载中，请稍后...");
		nProgressDialog.show();
	}

	@Override
	protected void leftBtnClick(View v) {
		if (mWebView.canGoBack()) {
			mWebView.goBack();
			navCloseBtn.setVisibility(View.VISIBLE);
		} else {
			BaseApp.exitActivity(getClass().getSimpleName());
		}
	}

	@Override
	public void doAfterSetView() {
		super.doAfterSetView();
		initWebView();
	}

	@Override
	public void doGetBundleData() {
		super.doGetBundleData();
		titleStr = getIntent().getStringExtra("title");
		mUrl = getIntent().getStringExtra("cur_url");
	}

	/**
	 * Needs mWebView from initUi. Enables JavaScript, zoom and wide-viewport fitting, then
	 * installs the default clients and loads mUrl.
	 */
	public void initWebView() {
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setUseWideViewPort(true);

		webSettings.setLoadWithOverviewMode(true);
		// setMixedContentMode exists only from API 21; compatibility mode lets some HTTP content
		// load on HTTPS pages.
		if (Build.VERSION.SDK_INT >= 21) {
			webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}

		mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		mWebView.setVerticalScrollBarEnabled(false);
		mWebView.setWebViewClient(new DefaultWebViewClient());
		mWebView.setWebChromeClient(new DefaultWebChromeClient());
		loadurl(mWebView, mUrl);// 加载 地址
	}

	protected boolean loadurl(WebView view, String url) {
		// Offline, the bundled asset error.html loads instead of url and the progress bar stays
		// hidden; the return value is always false.
		if (NetUtil.isConnected(this)) {
			handler.sendEmptyMessage(PROGRESS_SHOW);
			view.loadUrl(url);
		} else {
			view.loadUrl("file:///android_asset/error.html");
		}
		return false;
	}

	protected Handler handler = new Handler() {
		@Override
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

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps through WebView history first and reveals the close button; with no history
		// the key goes to super.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
			mWebView.goBack();
			navCloseBtn.setVisibility(View.VISIBLE);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	class DefaultWebChromeClient extends WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {

			proBar.setProgress(newProgress);
			if (newProgress == 100) {
				handler.sendEmptyMessage(PROGRESS_GONE);
				// The dismissal waits one second and is posted on handler so onDestroy can cancel
				// it.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						nProgressDialog.dismiss();
					}
				}, 1000);
			}
			super.onProgressChanged(view, newProgress);
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			// Empty or blank titles keep the current text.
			if (!StringUtil.emptyAll(title))
				((TextView) navTitleTv).setText(title);
		}

	}

	class DefaultWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Every link navigates inside this WebView rather than opening another app.
			view.loadUrl(url);
			return true;
		}
	}

}
