/*
 * Shows a store product page in the WebView from the base activity and decides where each link the
 * page opens goes. Dial links go to the dialer. Chat and app-launch links go to other apps through
 * intents. Plain web links reload in place with a Referer header. doGetBundleData reads the URL
 * and share model from the launching intent before initData sets the nav title, and
 * initJSConversation tags the user agent, exposes JSInterface to page scripts and creates the view
 * and chrome clients. Load progress drives proBar through the handler, and image pickers the page
 * opens are answered in onActivityResult through the stored callback fields.
 */
package com.brilevik.app.web;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.brilevik.app.base.AWebActivity;
import com.brilevik.app.base.BaseApp;
import com.brilevik.app.model.MobileUser;
import com.brilevik.app.model.ShareModel;
import com.brilevik.app.util.ApkInstallUtil;
import com.brilevik.app.util.FileUtil;
import com.brilevik.app.util.ShareHelper;
import com.brilevik.app.util.StringUtil;
import com.brilevik.app.view.ToastFactory;
import com.norleren.app.R;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActorStoreWeb extends AWebActivity {
	public static final String TAG = "ActorStoreWeb";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.actor_shop_web_v);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops pending progress messages so none reach proBar after the activity is gone.
		if (handler != null)
			handler.removeCallbacksAndMessages(null);
	}

	@Override
	public void doGetBundleData() {
		super.doGetBundleData();
		this.titleStr = getIntent().getStringExtra("title");
		this.titleStr = "商品详情";
		this.mUrl = getIntent().getStringExtra("cur_url");
		// shareModel is a field of the base class; a launch without this extra leaves it null.
		shareModel = (ShareModel) getIntent().getSerializableExtra("shareModel");
	}

	@Override
	public void initData() {
		super.initData();
		if (StringUtil.empty(titleStr))
			((TextView) navTitleTv).setText("商品详情");
		else
			((TextView) navTitleTv).setText(titleStr);
		((TextView) navTitleTv).setText(titleStr);
	}

	/**
	 * Callback for the single-Uri chooser path from openFileChooser; it is held until
	 * onActivityResult answers request code FILECHOOSER_RESULTCODE.
	 */
	private ValueCallback<Uri> mUploadMessage;
	/**
	 * The two request codes must differ so onActivityResult can tell the single-Uri chooser path
	 * from the Uri[] path.
	 */
	public static final int FILECHOOSER_RESULTCODE = 5173;
	public static final int FILECHOOSER_RESULTCODE_FOR_ANDROID_5 = 5174;
	/**
	 * Callback for the Uri[] path from onShowFileChooser, answered under
	 * FILECHOOSER_RESULTCODE_FOR_ANDROID_5.
	 */
	private ValueCallback<Uri[]> mUploadMessage5;
	private MobileUser user = MobileUser.getInstance();

	@Override
	protected void leftBtnClick(View view) {
		exitCurActivity();
	}

	/**
	 * Steps back through WebView history while there is any, showing the close button so the user
	 * can leave without unwinding every page; only on the first page does it close through
	 * BaseApp.exitActivity with this TAG.
	 */
	public void exitCurActivity() {
		if (mWebView.canGoBack()) {
			mWebView.goBack();
			navCloseBtn.setVisibility(View.VISIBLE);
		} else {
			BaseApp.exitActivity(TAG);
		}
	}

	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	public void initJSConversation(WebView mWebView) {
		String agent = mWebView.getSettings().getUserAgentString();
		// The marker is appended to the existing agent string, so the page can detect this app
		// without losing the normal WebView agent.
		mWebView.getSettings().setUserAgentString(agent + "; rongmiguanjiaappandroid/");
		// Page scripts reach the JSInterface methods through the JavaScript name demo.
		mWebView.addJavascriptInterface(new JSInterface(), "demo");
		myWebViewClient = new DefaultWebViewClient();
		myWebChromeViewClient = new DefaultWebChromeClient();
	}

	final class DefaultWebViewClient extends WebViewClient {

		/**
		 * Returning true means this method has taken the URL. Every matched branch returns true,
		 * and a URL with any other scheme also reaches the final return true, so it is neither
		 * loaded nor handed off. Example: tel:123 opens the dialer and the WebView stays on its
		 * current page.
		 */
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.d("================", url);
			try {
				if (url.startsWith("tel:")) {
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
					startActivity(intent);
					return true;
				} else if (url.startsWith("http://wpa.qq.com/msgrd")) {
					// Only the uin query value survives the rewrite: a link with uin=12345 becomes
					// the chat scheme with uin=12345, and a link with no uin yields uin=null
					// through string concatenation.
					String qq_url = "mqqwpa://im/chat?chat_type=wpa&uin=" + Uri.parse(url).getQueryParameter("uin");
					Intent intent1 = new Intent(Intent.ACTION_VIEW, Uri.parse(qq_url));
					// Checked first because startActivity throws when no activity resolves the
					// intent.
					if (checkApkExist(ActorStoreWeb.this, intent1)) {
						startActivity(intent1);
					} else {
						Toast.makeText(ActorStoreWeb.this, "您还没有安装QQ软件", Toast.LENGTH_SHORT).show();
					}
					return true;
				} else if (url.startsWith("http:") || url.startsWith("https:")) {
					Map<String, String> extraHeaders = new HashMap<String, String>();
					extraHeaders.put("Referer", "https://m.store.example");
					view.loadUrl(url, extraHeaders);
					return true;
				} else if (url.startsWith("weixin://")) {
					if (ApkInstallUtil.isWXApkInstall(ActorStoreWeb.this)) {
						Intent intent2 = new Intent();
						intent2.setAction(Intent.ACTION_VIEW);
						intent2.setData(Uri.parse(url));
						startActivity(intent2);
					} else {
						ToastFactory.showToast(ActorStoreWeb.this, "请先安装微信客户端APP！");
					}
					return true;
				} else if (url.contains("platformapi/startApp")) {
					Uri testUri = Uri.parse(url);
					try {
						Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
						intent.addCategory("android.intent.category.BROWSABLE");
						intent.setComponent(null);
						intent.setSelector(null);
						startActivity(intent);
					} catch (Exception e) {
						Log.e(TAG, "open app failed: " + url, e);
						ToastFactory.showToast(ActorStoreWeb.this, "无法打开该应用，请确认已安装相应客户端APP！");
					}
					return true;

				}
			} catch (Exception e) {
				// Exceptions from any branch above end here; returning false lets the WebView try
				// to load the URL itself.
				if (url.startsWith("weixin://")) {
					ToastFactory.showToast(ActorStoreWeb.this, "请先安装微信客户端APP！");
				}
				return false;
			}

			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// A page with no title leaves the title already shown in place.
			if (!StringUtil.emptyAll(view.getTitle()))
				((TextView) navTitleTv).setText(view.getTitle());
		}

	}

	class DefaultWebChromeClient extends WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			proBar.setProgress(newProgress);
			// At 100 the handler hides proBar, and one second later nProgressDialog is dismissed
			// through a new Handler on the current thread's looper.
			if (newProgress == 100) {
				handler.sendEmptyMessage(PROGRESS_GONE);
				new Handler().postDelayed(new Runnable() {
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
			if (!StringUtil.emptyAll(title))
				((TextView) navTitleTv).setText(title);
		}

		@TargetApi(Build.VERSION_CODES.LOLLIPOP)
		public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
				WebChromeClient.FileChooserParams fileChooserParams) {
			// The callback is kept until onActivityResult. Returning true tells the WebView that
			// the chooser is being handled, so the callback is expected to be answered, with null
			// on cancel.
			mUploadMessage5 = filePathCallback;
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			// Only images are offered, whatever accept types the page asked for.
			intent.setType("image/*");
			startActivityForResult(Intent.createChooser(intent, "Image Browser"),
					FILECHOOSER_RESULTCODE_FOR_ANDROID_5);
			return true;
		}

		/**
		 * This is not part of the public WebChromeClient API; a WebView that looks up this
		 * signature gets a single Uri back through mUploadMessage.
		 */
		public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
			mUploadMessage = uploadMsg;
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			intent.setType("image/*");
			startActivityForResult(Intent.createChooser(intent, "Image Browser"), FILECHOOSER_RESULTCODE);

		}

	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (requestCode == FILECHOOSER_RESULTCODE) {
			if (null == mUploadMessage)
				return;
			// A cancelled or empty pick gives null, which is passed straight back to the page.
			Uri result = intent == null || resultCode != Activity.RESULT_OK ? null : intent.getData();
			if (result == null) {
				mUploadMessage.onReceiveValue(null);
				return;
			}
			// The content Uri is resolved to a file path by FileUtil.getPath and returned to the
			// page as a file Uri.
			String path = FileUtil.getPath(this, result);
			Uri nuri = Uri.fromFile(new File(path));
			mUploadMessage.onReceiveValue(nuri);
			mUploadMessage = null;
		} else if (requestCode == FILECHOOSER_RESULTCODE_FOR_ANDROID_5) {
			if (null == mUploadMessage5)
				return;
			// parseResult turns the result code and data into a Uri array, or null on cancel; the
			// field is cleared so that the next chooser starts fresh.
			Uri[] results = WebChromeClient.FileChooserParams.parseResult(resultCode, intent);
			mUploadMessage5.onReceiveValue(results);
			mUploadMessage5 = null;
		}
	}

	// 检查是否有应用能处理该 Intent
	public boolean checkApkExist(Context context, Intent intent) {
		// Flags 0 asks for every matching activity, and an empty list means startActivity would
		// find no target.
		List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, 0);
		return list.size() > 0;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The back key walks WebView history the same way as the nav button; other keys, and back
		// on the first page, fall through to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
			mWebView.goBack();
			navCloseBtn.setVisibility(View.VISIBLE);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}

	/**
	 * These methods run on a WebView binder thread rather than the UI thread, which is why
	 * getShareData posts its work to the UI thread.
	 */
	public final class JSInterface {
		@JavascriptInterface
		public void onClickKefu(String kefuNum) {
			// The chat link is built from the argument as given, with the same installed-app check
			// as the URL route.
			String qq_url = "mqqwpa://im/chat?chat_type=wpa&uin=" + kefuNum;
			Intent intent1 = new Intent(Intent.ACTION_VIEW, Uri.parse(qq_url));
			if (checkApkExist(ActorStoreWeb.this, intent1)) {
				startActivity(intent1);
			} else {
				Toast.makeText(ActorStoreWeb.this, "您还没有安装QQ软件", Toast.LENGTH_SHORT).show();
			}
		}

		@JavascriptInterface
		public void exitCurrentPage() {
			// Closes the page at once, whatever history the WebView holds.
			BaseApp.exitActivity(TAG);
		}

		@JavascriptInterface
		public void getShareData(final String imgURL, final String content, final String title, final String url) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					ShareModel shareModel = new ShareModel();
					// Appending an empty string turns a null argument into the text null, not a
					// null field; url is stored as given.
					shareModel.imgUrl = imgURL + "";
					shareModel.content = content + "";
					shareModel.title = title + "";
					shareModel.url = url;
					// Example: content Sale and url u give Sale！ 链接地址u.
					shareModel.shareStr = content + "！ 链接地址" + url;
					ShareHelper.begin(ActorStoreWeb.this, shareModel, 0, "youxuanshangpin_share");
				}
			});
		}

	}

	private final int PROGRESS_GONE = 1;
	private final int PROGRESS_SHOW = 2;
	/**
	 * Created when the activity is constructed, so it runs on that thread's looper. It maps
	 * PROGRESS_GONE and PROGRESS_SHOW to proBar visibility and ignores other codes.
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
