/*
 * Shows a web page named by the intent extras and lets both the title-bar share button and the
 * page's scripts trigger native actions. doGetBundleData copies the extras into fields and builds
 * the WebView and Chrome clients; initUi and initData then apply the title, the hidden header and
 * the share button from those fields. Script calls arrive through JSInterface, which moves to the
 * UI thread before touching views, and lead to sharing, navigation, the QR-code popup and image
 * saving. downloadImage fetches on a worker thread and passes the bitmap to save2Album, which
 * reports back through toasts posted to the UI thread.
 */
package com.brilevik.app.web;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.brilevik.app.activity.main.MainFrame;
import com.brilevik.app.base.AWebActivity;
import com.brilevik.app.base.BaseApp;
import com.brilevik.app.model.ShareModel;
import com.brilevik.app.util.DownloadApkUtil;
import com.brilevik.app.util.ImageAnimateDisplayFactory;
import com.brilevik.app.util.ImageDisplayOptionFactory;
import com.brilevik.app.util.ShareHelper;
import com.brilevik.app.util.UserUtil;
import com.brilevik.app.view.ToastFactory;
import com.norleren.app.R;
import com.zm.ahedy.util.StatusBarUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 
 * 为分享链接页面打开组件 分享组件
 */

public class ShareWebDetail extends AWebActivity {

	public static final String TAG = "ShareWebDetail";

	/**
	 * Message codes for handler: 0x01 hides the page progress bar and 0x02 shows it.
	 */
	private final int PROGRESS_GONE = 0x01;
	private final int PROGRESS_SHOW = 0x02;

	/**
	 * Share payload taken from the sharetitle, content, shareurl and imgUrl extras; read only when
	 * rightBtnClick builds a ShareModel.
	 */
	private String sharetitle, content, ShareUrl, imgUrl;

	private RelativeLayout ahedy_head_v;
	/**
	 * Set from the isvisible extra; initData uses it to show or hide the share button.
	 */
	private boolean isvisible;

	/** 分享渠道类型 */
	private String shareType;

	// 是否隐藏导航条
	private boolean isHideTitle = false;
	// 是否禁用返回键
	private boolean isHideGoBack = false;
	/**
	 * 创建图片加载实例
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * 图片加载第一次显示监听器
	 */
	private ImageLoadingListener animateFirstListener = ImageAnimateDisplayFactory.getInstance(1);
	/**
	 * 显示图片的配置
	 */
	private DisplayImageOptions options1 = ImageDisplayOptionFactory.getInstance(9);

	/**
	 * Non-null only while a QR popup exists; its dismiss listener clears it so the next request
	 * builds a fresh popup.
	 */
	private PopupWindow userLogoPopWin;

	/**
	 * Toggles the progress bar through posted codes; the Chrome client below sends PROGRESS_GONE
	 * here when loading completes.
	 */
	private Handler handler = new Handler() {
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
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v3_web_usual_v);
	}

	@Override
	public void doGetBundleData() {
		super.doGetBundleData();
		titleStr = getIntent().getStringExtra("title");
		mUrl = getIntent().getStringExtra("cur_url");
		sharetitle = getIntent().getStringExtra("sharetitle");
		content = getIntent().getStringExtra("content");
		imgUrl = getIntent().getStringExtra("imgUrl");
		ShareUrl = getIntent().getStringExtra("shareurl");
		isvisible = getIntent().getBooleanExtra("isvisible", false);
		shareType = getIntent().getStringExtra("shareType");
		isHideTitle = getIntent().getBooleanExtra("isHideTitle", false);
		isHideGoBack = getIntent().getBooleanExtra("isHideGoBack", false);
		// Tel links go to the system dialer through ACTION_VIEW; every other URL loads in this
		// same WebView, and returning true tells WebView the navigation has been handled.
		myWebViewClient = new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 如果服务器返回的页面中有拨打电话，点击后会调用系统拨号界面
				if (url.startsWith("tel:")) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(intent);
				} else {
					view.loadUrl(url);
				}
				return true;
			}

		};
		myWebChromeViewClient = new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {

				// At 100 percent the bar is hidden through handler, and one second later the
				// loading dialog is dismissed, unless the activity is finishing or the dialog was
				// never created.
				proBar.setProgress(newProgress);
				if (newProgress == 100) {
					handler.sendEmptyMessage(PROGRESS_GONE);
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							if (nProgressDialog != null && !isFinishing()) {
								nProgressDialog.dismiss();
							}
						}
					}, 1000);
				}
				super.onProgressChanged(view, newProgress);
			}

		};
	}
	
	@Override
	public void initUi() {
		super.initUi();
		ahedy_head_v = (RelativeLayout) findViewById(R.id.ahedy_head_v);
	}

	@Override
	public void initData() {
		super.initData();

		// Falls back to the fixed title 公告 when the title extra is null or empty.
		if (TextUtils.isEmpty(titleStr)) {
			((TextView) navTitleTv).setText("公告");
		} else {
			((TextView) navTitleTv).setText(titleStr);
		}
		// Hides the whole header layout, not just the title text.
		if(isHideTitle){
			ahedy_head_v.setVisibility(View.GONE);
		}
		if (isvisible) {
			navRightBtn.setVisibility(View.VISIBLE);
		} else {
			navRightBtn.setVisibility(View.GONE);
		}
		navRightBtn.setBackgroundResource(R.drawable.share_icon);
	}

	@Override
	protected void leftBtnClick(View v) {
		exitCurActivity();
	}

	/**
	 * With WebView history it goes back one page and reveals the close button; only with no
	 * history does it close this activity through BaseApp.exitActivity with TAG.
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
	protected void rightBtnClick(View v) {
		super.rightBtnClick(v);

		/* 判断是否登录 */
		if (UserUtil.isUserLogin(ShareWebDetail.this)) {
			// Sharing proceeds only for a logged-in user; otherwise the click does nothing here.
			// Concatenating with "" turns a missing extra into the text "null", e.g. no imgUrl
			// extra gives model.imgUrl = "null", while url keeps the raw value.
			ShareModel model = new ShareModel();
			model.imgUrl = "" + imgUrl;
			model.content = "" + content;
			model.title = "" + sharetitle;
			model.url = ShareUrl;
			// Joins content and link, e.g. content "A" and ShareUrl u give "A！ 链接地址u".
			model.shareStr = content + "！ 链接地址" + ShareUrl;

			ShareHelper.begin(ShareWebDetail.this, model, 0, shareType);

		}

	}

	@Override
	public void initJSConversation(WebView mWebView) {
		// Appends a fixed marker to the existing user agent, then exposes JSInterface to page
		// scripts as the global object demo, so a page calls e.g. demo.clickToShare().
		String userAgent = mWebView.getSettings().getUserAgentString() + "; rongmiguanjiaappandroid/";
		mWebView.getSettings().setUserAgentString(userAgent);
		mWebView.addJavascriptInterface(new JSInterface(), "demo");// 最后一个参数是给js的对象命名，方便调用
	}

	/**
	 * javascript接口类
	 * 
	 */
	public final class JSInterface {
		/**
		 * 点击分享
		 */
		@JavascriptInterface
		public void clickToShare() {
			// WebView calls these methods on a background thread, so those that touch views or
			// dialogs post their work with runOnUiThread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					rightBtnClick(null);
				}
			});
		}

		/**
		 * 点击跳转到App
		 */
		@JavascriptInterface
		public void clickToApp() {
			// Opens MainFrame with Code 2 and then closes this page; onClickToProject differs by
			// passing Code 1 and leaving this page open.
			Intent intent = new Intent(ShareWebDetail.this, MainFrame.class);
			intent.putExtra("Code", 2);
			startActivity(intent);
			BaseApp.exitActivity(TAG);
		}
		/**
		 * 链接跳转到手机内置的浏览器中
		 * @param url
		 */
		@JavascriptInterface
		public void gotoPhoneWeb(String url) {
			// A URL with this fixed prefix and a non-empty pkgname query parameter goes to
			// DownloadApkUtil.launchAppDetail; every other URL, including this prefix without
			// pkgname, opens externally through startPhoneWeb.
			if (url.startsWith("https://a.app.qq.com/o/simple.jsp")) {
				Uri uri = Uri.parse(url);
				String pkgname = uri.getQueryParameter("pkgname");
				if (!TextUtils.isEmpty(pkgname)) {
					DownloadApkUtil.launchAppDetail(ShareWebDetail.this, pkgname, "");
				} else {
					startPhoneWeb(url);
				}
			} else {
				startPhoneWeb(url);
			}
		}

		/**
		 * 点击跳转到项目
		 */
		@JavascriptInterface
		public void onClickToProject() {
			Intent intent = new Intent(ShareWebDetail.this, MainFrame.class);
			intent.putExtra("Code", 1);
			startActivity(intent);
		}

		/**
		 * 下载图片
		 */
		@JavascriptInterface
		public void downloadPic(final String picUrl) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					downloadImage(picUrl);
				}
			});
		}

		/**
		 * 弹窗显示二维码
		 * @param picUrl
		 */
		@JavascriptInterface
		public void showPopwindows(final String picUrl) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					showPopupWindow(navTitleTv, picUrl);
				}
			});
		}

		/**
		 * 记录 isShowYinSiZhengCe 标记并关闭当前页面
		 */
		@JavascriptInterface
		public void webBackOut(){
			// Unlike clickToApp, this closes with finish() rather than BaseApp.exitActivity.
			BaseApp.mApp.kv.put("isShowYinSiZhengCe", true).commit();
			ShareWebDetail.this.finish();
		}
		/**
		 * 关闭当前页面
		 */
		@JavascriptInterface
		public void onClickToClose(){
			ShareWebDetail.this.finish();
		}
	}

	/**
	 * 用外部浏览器打开网页
	 * @param url
	 */
	private void startPhoneWeb(String url) {
		// Uses the implicit VIEW action, so the system picks an app that can show the URL.
		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		intent.setData(Uri.parse(url));
		startActivity(intent);
	}


	private void showPopupWindow(View v, final String picUrl) {
		// Builds a popup only when none exists, so calls made while one is open are ignored and it
		// keeps the first picUrl; dismissing it resets userLogoPopWin to null.
		if (userLogoPopWin == null) {
			final View view = LayoutInflater.from(this).inflate(R.layout.popwindows_showcode, null, false);

			// Fills the whole window and takes focus, so it covers the page and receives touches
			// until closed.
			userLogoPopWin = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT, true);

			ImageView closeBtn = (ImageView) view.findViewById(R.id.pop_code_close);
			ImageView picWX = (ImageView) view.findViewById(R.id.pop_code_pic);
			ImageView btnDX = (ImageView) view.findViewById(R.id.pop_code_download);

			imageLoader.displayImage(picUrl,picWX,options1,animateFirstListener);

			closeBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//关闭
					if (null != userLogoPopWin && userLogoPopWin.isShowing()) {
						userLogoPopWin.dismiss();
					}
				}
			});
			// Saves the same picUrl that downloadPic would, then closes the popup.
			btnDX.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//下载
					downloadImage(picUrl);
					if (null != userLogoPopWin && userLogoPopWin.isShowing()) {
						userLogoPopWin.dismiss();
					}
				}
			});

			userLogoPopWin.setAnimationStyle(android.R.style.Animation_InputMethod);
			userLogoPopWin.setFocusable(true);
			userLogoPopWin.setOutsideTouchable(true);
			// An empty BitmapDrawable background is set so that outside touches and the back key
			// can dismiss the popup.
			userLogoPopWin.setBackgroundDrawable(new BitmapDrawable());
			userLogoPopWin.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			// Centred over the window and shifted down by the status bar height.
			userLogoPopWin.showAtLocation(v, Gravity.CENTER, 0, StatusBarUtils.getStatusBarHeight(this));
			userLogoPopWin.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					userLogoPopWin = null;
				}
			});
		}
	}

	/**
	 * 下载图片
	 */
	private void downloadImage(final String imgUrl) {
		// The dialog stays up during the fetch and is dismissed from finally on the UI thread,
		// whatever the outcome.
		if (nProgressDialog != null) {
			nProgressDialog.show();
		}
		new Thread(new Runnable() {
			@Override
			public void run() {

				HttpURLConnection conn = null;
				InputStream iStream = null;
				try {
					URL url = new URL(imgUrl);
					conn = (HttpURLConnection) url.openConnection();
					// Waits at most 5000 ms to connect; only a 200 response is decoded and saved,
					// so e.g. a 404 ends with no toast at all.
					conn.setConnectTimeout(5000);
					conn.setRequestMethod("GET");
					if(conn.getResponseCode() == 200){
						iStream = conn.getInputStream();
						// decodeStream returns null for data it cannot decode; bm.compress in
						// save2Album then throws inside its own try, which shows the failure
						// toast.
						Bitmap bm = BitmapFactory.decodeStream(iStream);
						save2Album(bm);
					}

				} catch (Exception e) {
					e.printStackTrace();
					// URL, network and connection errors land here; the toast is posted to the UI
					// thread because this runs on the worker.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							ToastFactory.showToast(ShareWebDetail.this,"保存失败");
						}
					});
				}finally{
					try {
						if (iStream != null) {
							iStream.close();
						}
						if (conn != null) {
							conn.disconnect();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if(!isFinishing() && nProgressDialog != null && nProgressDialog.isShowing()){
								nProgressDialog.dismiss();
							}
						}
					});
				}
			}
		}).start();
	}
	private void save2Album(Bitmap bm){
		// Names the file after the current millisecond time with a .jpg suffix under DCIM/Camera
		// on external storage, so saves made in different milliseconds get distinct names.
		final File file = new File(Environment.getExternalStorageDirectory()+"/DCIM/Camera/" , System.currentTimeMillis()+".jpg" );
		OutputStream out= null;
		try {
			out = new FileOutputStream(file);
			// JPEG at quality 100, the maximum.
			bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			out.close();
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The media scanner broadcast lets gallery apps list the new file; the failure
					// path below sends it too.
					sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,Uri.fromFile(file)));
					ToastFactory.showToast(ShareWebDetail.this,"保存成功");
				}
			});
		} catch (Exception e) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,Uri.fromFile(file)));
					ToastFactory.showToast(ShareWebDetail.this,"保存失败");
				}
			});
			e.printStackTrace();
		}finally{
			try {
				out.close();
			} catch (Exception e) {
			}
		}
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With isHideGoBack every key, back included, is reported unhandled and super is skipped,
		// so the back key never reaches the activity's default handling.
		if (isHideGoBack) {
			return false;
		}
		// Back with WebView history goes back one page and shows the close button, as
		// exitCurActivity does for the left button.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
			mWebView.goBack();
			navCloseBtn.setVisibility(View.VISIBLE);
			return true; 
		}
		return super.onKeyDown(keyCode, event);
	}
}
