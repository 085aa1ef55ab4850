/*
 * Hosts a WebView page under the custom nav bar: the intent supplies method, POST body and a
 * local-load switch, initUi finds the views and sets the title and share button, and initWebView
 * configures settings, attaches clients and calls loadurl. The default clients drive shared UI
 * state: progress moves proBar and, through handler messages, hides it and restores titleStr as
 * the title, while received page titles overwrite titleStr. The loading dialog shown in onCreate
 * is dismissed one second after progress hits 100, or in onDestroy. Back presses walk the WebView
 * history before leaving.
 */
package com.brilevik.app.base;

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

import com.brilevik.app.model.ShareModel;
import com.brilevik.app.util.Log;
import com.brilevik.app.util.NetUtil;
import com.brilevik.app.util.ShareHelper;
import com.brilevik.app.util.StringUtil;
import com.brilevik.app.view.LoadingDialog;
import com.norleren.app.R;

/**
 * @description 带网页的Activity
 */
public class AWebActivity extends MyActivity {
	/** log tag */
	public static final String TAG = "AWebActivity";

	/** 网页加载 */
	protected WebView mWebView;

	/** 将要加载的网页url */
	public String mUrl;

	/** 请求方式,0为get方式，1为post方式 */
	protected int mMethod;

	/**
	 * POST body sent by the two-argument loadurl when mMethod is 1; read from the WEB_URL_PARAMS
	 * extra and may be null.
	 */
	protected byte[] webParams;

	protected ProgressBar proBar;

	public String titleStr;

	/**
	 * When true, onReceivedTitle leaves both the nav title and titleStr alone.
	 */
	public boolean isNotShowURLTitle;

	public WebChromeClient myWebChromeViewClient;

	public WebViewClient myWebViewClient;

	public ShareModel shareModel;

	/**
	 * Read from the isLoadLocalUrl extra; lets the two-argument loadurl load even with no
	 * connection.
	 */
	private boolean isLoadLocalUrl;

	protected LoadingDialog nProgressDialog;

	/** 隐藏进度条 */
	protected final int PROGRESS_GONE = 0x01;

	/** 显示横着的进度条 */
	protected final int PROGRESS_SHOW = 0x02;

	/** 进度条显示刷新用的消息处理 */
	protected Handler handler = new Handler() {

		// PROGRESS_GONE also puts titleStr back (the default detail title when it is empty),
		// replacing the "加载中..." text that is shown while progress is below 100.
		public void handleMessage(android.os.Message msg) {
			// Skips the view changes if the handling thread is interrupted; the message still
			// reaches super.
			if (!Thread.currentThread().isInterrupted()) {
				switch (msg.what) {
					case PROGRESS_GONE:
						proBar.setVisibility(View.GONE);
						if (!StringUtil.empty(titleStr)) {
							((TextView) navTitleTv).setText(titleStr);
						} else {
							((TextView) navTitleTv).setText(R.string.detail);
						}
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
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		nProgressDialog = new LoadingDialog(this);
		nProgressDialog.setLoadText("请稍后...");
		// Only DefaultWebChromeClient dismisses this dialog, one second after progress reaches
		// 100. With a custom chrome client, this class dismisses it only in onDestroy.
		nProgressDialog.show();
	}

	/**
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
		ShareHelper.loadingDismiss();
	}

	@Override
	protected void onDestroy() {
		if (null != nProgressDialog) {
			nProgressDialog.dismiss();
		}
		super.onDestroy();
	}

	/**
	 * 初始化界面元素
	 */
	@Override
	public void doAfterSetView() {
		super.doAfterSetView();
		initWebView();
	}

	/**
	 * @see MyActivity#initUi()
	 */
	@Override
	public void initUi() {
		super.initUi();
		mWebView = (WebView) findViewById(R.id.ahedy_webview);
		proBar = (ProgressBar) findViewById(R.id.ahedy_webview_pb);
		// shareModel has to be set before this runs, otherwise the right button is hidden. The
		// share button shown here does nothing until a subclass overrides rightBtnClick.
		if (shareModel != null) {
			((TextView) navRightBtn).setBackgroundResource(0);
			((TextView) navRightBtn).setText(R.string.share);
		} else {
			((TextView) navRightBtn).setVisibility(View.GONE);
		}
		if (!StringUtil.empty(titleStr)) {
			((TextView) navTitleTv).setText(titleStr);
		} else {
			((TextView) navTitleTv).setText(R.string.detail);
		}
	}

	/**
	 * @see com.brilevik.app.base.BCustomBarActivity#rightBtnClick(View)
	 */
	@Override
	protected void rightBtnClick(View view) {
	}

	/**
	 * 初始化WebView
	 */
	public void initWebView() {
		WebSettings settings = mWebView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setDomStorageEnabled(true);
		// setMixedContentMode exists only from API 21 on, so older devices keep their default
		// behaviour.
		if (Build.VERSION.SDK_INT >= 21) {
			settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}

		// 设置滚动条和样式，WebView无滚动条
		mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		mWebView.setVerticalScrollBarEnabled(false);

		// Called before the clients are attached and before the first load, so a subclass's
		// JavaScript bridge is in place when the first page runs.
		initJSConversation(mWebView);
		// A custom client replaces the default one entirely, so the title, progress bar and dialog
		// updates made by the defaults then happen only if that client does them.
		if (myWebViewClient != null) {
			mWebView.setWebViewClient(myWebViewClient);
		} else {
			mWebView.setWebViewClient(new DefaultWebViewClient());
		}
		if (myWebChromeViewClient != null) {
			mWebView.setWebChromeClient(myWebChromeViewClient);
		} else {
			mWebView.setWebChromeClient(new DefaultWebChromeClient());
		}

		loadurl(mWebView, mUrl);
	}

	@Override
	public void doGetBundleData() {
		super.doGetBundleData();
		// 0, the default, means GET and 1 means POST; loadurl starts no load for any other value.
		mMethod = this.getIntent().getIntExtra("WEB_URL_METHOD", 0);
		webParams = getIntent().getByteArrayExtra("WEB_URL_PARAMS");
		isLoadLocalUrl = getIntent().getBooleanExtra("isLoadLocalUrl", false);
	}

	/**
	 * 加载网站,不含参数
	 * 
	 * @param webView
	 * @param url
	 * @return boolean
	 */
	protected boolean loadurl(final WebView webView, final String url) {
		Log.i(TAG, "url:" + url);
		// Example: online with mMethod 1 posts webParams to url; offline with isLoadLocalUrl false
		// loads the bundled error page instead and the progress bar stays hidden.
		if (NetUtil.isConnected(this) || isLoadLocalUrl) {
			handler.sendEmptyMessage(PROGRESS_SHOW);
			// Any mMethod other than 0 or 1 still shows the progress bar but starts no load.
			switch (mMethod) {
				case 0:
					webView.loadUrl(url);
					break;
				case 1:
					webView.postUrl(url, webParams);
					break;
			}
		} else {
			webView.loadUrl("file:///android_asset/error.htm");
		}
		// Always false, whatever happened above.
		return false;
	}

	/**
	 * 加载网站,含参数
	 * 
	 * @param webView
	 * @param url
	 * @return boolean
	 */
	protected boolean loadurl(final WebView webView, final String url,
			final byte[] params) {
		Log.i(TAG, "url:" + url);
		// Unlike the two-argument overload, isLoadLocalUrl gives no bypass here, and the POST body
		// is the params argument rather than webParams.
		if (NetUtil.isConnected(this)) {
			handler.sendEmptyMessage(PROGRESS_SHOW);
			switch (mMethod) {
				case 0:
					webView.loadUrl(url);
					break;
				case 1:
					webView.postUrl(url, params);
					break;
			}
		} else {
			webView.loadUrl("file:///android_asset/error.htm");
		}
		return false;
	}

	/**
	 * 处理后退按键
	 * 
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 是否触发按键为back键
		if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
			// 后退
			mWebView.goBack();
			// 如果不做任何处理，浏览网页，点击系统“Back”键，整个Browser会调用back()方法而变成空白屏幕，所以这里消费点Back事件
			navCloseBtn.setVisibility(View.VISIBLE);
			return true;
		}
		// With no WebView history left, the key falls through to the default handling.
		return super.onKeyDown(keyCode, event);
	}

	final class DefaultWebViewClient extends WebViewClient {
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Unlike onReceivedTitle, this sets the title even when isNotShowURLTitle is true, and
			// it does not update titleStr.
			String pageTitle = view.getTitle();
			if (pageTitle != null) {
				((TextView) navTitleTv).setText(pageTitle);
			}
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// false makes the WebView load each clicked link itself.
			return false;
		}
	}

	final class DefaultWebChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int progress) {
			// Example: progress 40 sets the bar to 40 and the title to 加载中...; progress 100 posts
			// PROGRESS_GONE, which hides the bar and puts titleStr back.
			proBar.setProgress(progress);
			if (progress == 100) {
				handler.sendEmptyMessage(PROGRESS_GONE);

				// 延时 1s
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						// Skipped when the activity is already finishing by the time the delay
						// ends.
						if (null != nProgressDialog && !isFinishing()) {
							nProgressDialog.dismiss();
						}
					}

				}, 1000);
			} else {
				((TextView) navTitleTv).setText("加载中...");
			}
			super.onProgressChanged(view, progress);
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			if (!StringUtil.emptyAll(title) && !isNotShowURLTitle) {
				// Stored so the later PROGRESS_GONE message restores this page title instead of
				// the earlier one.
				titleStr = title;
				((TextView) navTitleTv).setText(title);
			}
		}

	}

	/**
	 * Empty hook; subclasses override it to register JavaScript interfaces on the given WebView.
	 */
	public void initJSConversation(WebView mWebView) {
		// 子类重写此做JS交互
	}

}
