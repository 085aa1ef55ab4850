/*
 * Shows an invitation web page for the current user and lets that page start a share or open the
 * invitation records screen. The page address is built from the user's id when bundle data is
 * read. A JavaScript bridge registered as "demo" receives calls from the page. A share call is
 * checked, then moved to the UI thread to show a bottom dialog with two share targets. The dialog
 * is kept in a field so its buttons and onDestroy can dismiss it.
 */
package com.brilevik.app.web;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.TextView;

import com.brilevik.app.activity.myself.WoDeYaoQingActivity;
import com.brilevik.app.base.AWebActivity;
import com.brilevik.app.base.BaseApp;
import com.brilevik.app.http.AHttpParams;
import com.brilevik.app.http.UrlProduce;
import com.brilevik.app.model.MobileUser;
import com.brilevik.app.model.ShareModel;
import com.brilevik.app.util.ShareHelper;
import com.brilevik.app.view.ToastFactory;
import com.norleren.app.R;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 邀请好友
 */
public class YaoQingWebActivity extends AWebActivity {
	private static final String TAG = "YaoQingWebActivity";
	private MobileUser mobileUser;
	private AlertDialog shareDialog;
	public YaoQingWebActivity() {
		mobileUser = MobileUser.getInstance();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v3_web_usual_v);
	}

	@Override
	public void initData() {
		super.initData();
	}

	@Override
	public void doGetBundleData() {
		super.doGetBundleData();
		// This runs after the base bundle handling, so mUrl holds the invitation address
		// afterwards.
		mUrl = getUrlStr();
	}

	private String getUrlStr() {
		// The user id passes through AHttpParams encoding before UrlProduce joins it to the page
		// address, so the page depends on the user fetched once in the constructor.
		String online = UrlProduce.getPhpUrl("https://php.finance.example/appsoc/guanjia/xiaohehuoshenqingindex", AHttpParams
				.getJavaEncodeParams(mobileUser.user_id));
		return online.toString();
	}

	/**
	 * 左上角按钮监听
	 */
	@Override
	protected void leftBtnClick(View view) {
		exitCurActivity();
	}

	/**
	 * 返回按钮监听
	 */
	public void exitCurActivity() {
		if (mWebView.canGoBack()) {
			mWebView.goBack();
			// Once the user has gone back a page, the close button is shown so they can leave
			// without walking the whole history.
			navCloseBtn.setVisibility(View.VISIBLE);
		} else
			BaseApp.exitActivity("YaoQingWebActivity");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed only while web history exists; otherwise default key handling
		// applies.
		if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
			mWebView.goBack(); // goBack()表示返回WebView的上一页面
			navCloseBtn.setVisibility(View.VISIBLE);
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void initJSConversation(WebView mWebView) {
		String userAgent = mWebView.getSettings().getUserAgentString();
		// A fixed marker is appended to the existing user agent, so the page can tell its requests
		// come from this app.
		mWebView.getSettings().setUserAgentString(userAgent + "; rongtuoappandroid/");
		// The page calls these methods as demo.yaoQingHaoYou(...) and demo.yaoQingJiLu().
		mWebView.addJavascriptInterface(new JSInterface(), "demo");
	}

	/**
	 * Java与JavaScript交互类
	 */
	public final class JSInterface {
		@JavascriptInterface
		public void yaoQingHaoYou(final String shareurl, final String sharecontent, final String sharepic,
				final String sharetitle) {
			// All four values must be non-empty, and the link must match the web URL pattern;
			// otherwise only a failure toast is shown and no dialog opens.
			if (TextUtils.isEmpty(shareurl) || TextUtils.isEmpty(sharecontent) || TextUtils.isEmpty(sharepic) || TextUtils.isEmpty(sharetitle) || !Patterns.WEB_URL.matcher(shareurl).matches()) {
				// URL地址不正确就处理掉
				ToastFactory.showToast(YaoQingWebActivity.this, "分享失败");
				return;
			}
			// Bridge methods are called on a WebView background thread, so the dialog is built on
			// the UI thread instead.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					yaoqingDialog(shareurl, sharecontent, sharepic, sharetitle);
				}
			});
		}

		@JavascriptInterface
		public void yaoQingJiLu() {
			// Opens the invitation records screen with no extras.
			Intent intent = new Intent(YaoQingWebActivity.this, WoDeYaoQingActivity.class);
			YaoQingWebActivity.this.startActivity(intent);
		}
	}
	/**
	 * 邀请好友
	 */
	private void yaoqingDialog(final String shareurl, final String sharecontent, final String sharepic, final String sharetitle) {
		LayoutInflater inflater = LayoutInflater.from(this);
		View v = inflater.inflate(R.layout.share_tencent, null);
		TextView weixin = (TextView) v.findViewById(R.id.share_weixin);
		TextView QQ = (TextView) v.findViewById(R.id.share_qq);
		TextView cancle = (TextView) v.findViewById(R.id.cancle);
		weixin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The model carries the page-supplied link, text, image and title unchanged, with
				// the platform set to WeChat.
				ShareModel shareModel = new ShareModel();
				shareModel.type = ShareHelper.ShareType.SHARE_URL;
				shareModel.platform = SHARE_MEDIA.WEIXIN;
				shareModel.url = shareurl;
				shareModel.content = sharecontent;
				shareModel.imgUrl = sharepic;
				shareModel.title = sharetitle;
				ShareHelper.customBeginShare(YaoQingWebActivity.this, shareModel, TAG);
				shareDialog.dismiss();

			}
		});
		QQ.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				ShareModel shareModel = new ShareModel();
				shareModel.type = ShareHelper.ShareType.SHARE_URL;
				shareModel.platform = SHARE_MEDIA.QQ;
				shareModel.url = shareurl;
				shareModel.content = sharecontent;
				shareModel.imgUrl = sharepic;
				shareModel.title = sharetitle;
				ShareHelper.customBeginShare(YaoQingWebActivity.this, shareModel, TAG);
				shareDialog.dismiss();

			}
		});
		cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shareDialog.dismiss();
			}
		});
		// 创建一个AlertDialog对象
		shareDialog = new AlertDialog.Builder(this).create();
		// The dialog is shown before its content is replaced, because AlertDialog installs its own
		// layout when first shown and would overwrite a view set earlier.
		shareDialog.show(); // 对于这个AlertDialog对象，我们要给它定义

		shareDialog.setContentView(v);
		Window w = shareDialog.getWindow();
		w.setGravity(Gravity.BOTTOM);
		// An empty ColorDrawable makes the window background transparent, so only the inflated
		// layout's own background shows.
		w.setBackgroundDrawable(new ColorDrawable());
		w.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		WindowManager.LayoutParams lp = w.getAttributes();
		// Full width and content height, combined with bottom gravity, make the dialog sit along
		// the bottom edge.
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		w.setAttributes(lp);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing here stops a dialog that is still open from outliving its activity window.
		if (shareDialog != null)
			shareDialog.dismiss();
	}

}
