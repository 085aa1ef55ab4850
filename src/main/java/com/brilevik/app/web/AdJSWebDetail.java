/*
 * Hosts a web page whose scripts call back into the app through JSInterface: they can close the
 * page, sign the user out and return to Login, or start a face verification. Verification needs
 * the camera permission. Once it is granted under request code 301, getVerifyToken fetches a token
 * and RPSDK runs the check. reloadWeb then posts the outcome, 1 for pass and 2 for fail or refused
 * permission, to a result URL in the same WebView. Back handling walks WebView history before
 * leaving.
 */
package com.brilevik.app.web;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.security.rp.RPSDK;
import com.google.gson.reflect.TypeToken;
import com.brilevik.app.activity.activity.Login;
import com.brilevik.app.activity.myself.MySettingActivity;
import com.brilevik.app.base.AWebActivity;
import com.brilevik.app.base.BaseApp;
import com.brilevik.app.http.AHttpParams;
import com.brilevik.app.http.UrlProduce;
import com.brilevik.app.model.MobileUser;
import com.brilevik.app.model.MyJsonHolder;
import com.brilevik.app.util.StringUtil;
import com.brilevik.app.util.UserUtil;
import com.brilevik.app.view.DialogFactory;
import com.brilevik.app.view.LoadingDialog;
import com.brilevik.app.view.ToastFactory;
import com.norleren.app.R;
import com.umeng.analytics.MobclickAgent;
import com.zm.ahedy.AHttp;
import com.zm.ahedy.http.Response;
import com.zm.ahedy.http.VolleyError;
import com.zm.ahedy.http.my.GsonRequest;
import com.zm.ahedy.http.Request;
import com.zm.ahedy.util.PermissionUtil;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class AdJSWebDetail extends AWebActivity {
	public static final String TAG = AdJSWebDetail.class.getSimpleName();
	private RelativeLayout headLayout;
	private LoadingDialog loadingDialog;
	private boolean isHideTitle = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v3_web_usual_v);
		// Built here because getVerifyToken shows and dismisses it around the token request.
		loadingDialog = new LoadingDialog(this);
		loadingDialog.setLoadText("请稍后...");
	}

	@Override
	public void doGetBundleData() {
		super.doGetBundleData();
		this.titleStr = getIntent().getStringExtra("title");
		this.mUrl = getIntent().getStringExtra("cur_url");
		// An inherited flag read from the intent; it defaults to false when the extra is missing.
		isNotShowURLTitle = getIntent().getBooleanExtra("isNotShowURLTitle", false);
	}

	@Override
	public void initData() {
		super.initData();
		if (StringUtil.empty(titleStr))
			((TextView) navTitleTv).setText("示例应用");
		else
			((TextView) navTitleTv).setText(titleStr);
		// The header bar is hidden only when isHideTitle is set.
		headLayout = (RelativeLayout) findViewById(R.id.ahedy_head_v);
		if (isHideTitle) {
			headLayout.setVisibility(View.GONE);
		}
	}

	private MobileUser user = MobileUser.getInstance();

	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	public void initJSConversation(WebView mWebView) {
		myWebViewClient = new DefaultWebViewClient();
		String agent = mWebView.getSettings().getUserAgentString();
		// The marker is appended to the existing agent string so the page can detect this app.
		mWebView.getSettings().setUserAgentString(agent + "; rongtuoappandroid/");
		mWebView.addJavascriptInterface(new JSInterface(), "demo");
	}

	final class DefaultWebViewClient extends MyWebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// The base handling runs, but false is always returned, so the WebView loads every URL
			// itself.
			super.shouldOverrideUrlLoading(view, url);
			return false;
		}
	}

	@Override
	protected void leftBtnClick(View view) {
		exitCurActivity();
	}

	/**
	 * Steps back through history while possible, showing the close button; only on the first page
	 * does it close through BaseApp.
	 */
	public void exitCurActivity() {
		if (mWebView.canGoBack()) {
			mWebView.goBack();
			navCloseBtn.setVisibility(View.VISIBLE);
		} else {
			BaseApp.exitActivity(TAG);
		}
	}

	private boolean isHideGoBack = false;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While isHideGoBack is set, every key skips both history handling and the default
		// handling.
		if (isHideGoBack)
			return false;
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
			mWebView.goBack();
			navCloseBtn.setVisibility(View.VISIBLE);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}

	@Override
	protected void onPermissionGranted(int requestCode) {
		super.onPermissionGranted(requestCode);
		switch (requestCode) {
		// 301 is the request code that shirenRenzheng passes to PermissionUtil.needPermission for
		// the camera.
		case 301:
			getVerifyToken();
			break;
		}
	}

	@Override
	protected void onPermissionDenied(int requestCode) {
		super.onPermissionDenied(requestCode);
		switch (requestCode) {
		case 301:
			// A refused camera permission is reported to the page as a failed result.
			reloadWeb("2");
			break;
		}
	}

	private void getVerifyToken() {
		loadingDialog.show();
		TreeMap<String, String> param = AHttpParams.getInstanceTreeMap();
		// The token is computed over the entries present at this moment, so it must be added after
		// every other parameter.
		param.put("token", AHttpParams.getPHPEncodeToken(param));
		Response.Listener<MyJsonHolder<Map<String, String>>> listener = new Response.Listener<MyJsonHolder<Map<String, String>>>() {
			@Override
			public void onResponse(MyJsonHolder<Map<String, String>> response) {
				loadingDialog.dismiss();
				// Status 0 with data counts as success. A pass reloads with 1 and a fail with 2; a
				// not-verified outcome sends nothing, and the page stays as it is.
				if (response.status == 0 && response.data != null) {
					RPSDK.start(response.data.get("token"), AdJSWebDetail.this, new RPSDK.RPCompletedListener() {
						@Override
						public void onAuditResult(RPSDK.AUDIT audit, String s) {
							if (audit == RPSDK.AUDIT.AUDIT_PASS) {
								// 认证通过
								reloadWeb("1");
							} else if (audit == RPSDK.AUDIT.AUDIT_FAIL) {
								// 认证不通过
								reloadWeb("2");
							} else if (audit == RPSDK.AUDIT.AUDIT_NOT) {
								// 未认证

							}
						}
					});
				} else {
					// On any other status the server's own message is shown.
					ToastFactory.showToast(AdJSWebDetail.this, response.msg);
				}
			}
		};
		GsonRequest<MyJsonHolder<Map<String, String>>> req = new GsonRequest<MyJsonHolder<Map<String, String>>>(
				Request.Method.POST, "https://api.partner.example/partner/utils/getFaceVerifyToken.json",
				new TypeToken<MyJsonHolder<Map<String, String>>>() {
				}, listener, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// On a network error the dialog is closed and the page is not reloaded, so
						// the user can trigger the check again.
						loadingDialog.dismiss();
					}
				}, param);
		// No cache, so each call fetches a fresh token; the TAG lets queued requests be found by
		// tag.
		req.setShouldCache(false);
		req.setTag(TAG);
		AHttp.getRequestQueue().add(req);
	}

	private void reloadWeb(String resultStatus) {
		// Built with the same ordering rule as getVerifyToken: result first, then the token over
		// it. The encoded body is passed to the base loadurl for the result URL.
		TreeMap<String, String> param = AHttpParams.getInstanceTreeMap();
		param.put("result", resultStatus);
		param.put("token", AHttpParams.getPHPEncodeToken(param));
		byte[] body = UrlProduce.getUrlPostParams(param);
		loadurl(mWebView, "https://api.partner.example/partner/closeAccount/result.json", body);
	}

	public final class JSInterface {
		@JavascriptInterface
		public void onClickToClose() {
			// Finishes directly, without going through BaseApp.exitActivity.
			AdJSWebDetail.this.finish();
		}

		@JavascriptInterface
		public void cancleAccount() {
			// Signs the analytics profile out and clears cached user data before opening Login,
			// then closes both this page and the settings screen.
			MobclickAgent.onProfileSignOff();

			UserUtil.newClearUserCache();

			Intent in = new Intent(AdJSWebDetail.this, Login.class);
			in.putExtra("from", "exitBtn");
			startActivity(in);

			BaseApp.exitActivity(TAG);
			BaseApp.exitActivity(MySettingActivity.TAG);
		}

		@JavascriptInterface
		public void shirenRenzheng() {
			// Posted to the UI thread because the permission check and the dialog must run there,
			// not on the script thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (PermissionUtil.hasPermission(AdJSWebDetail.this, Manifest.permission.CAMERA)) {
						getVerifyToken();
					} else {
						String[] permissions = new String[] { Manifest.permission.CAMERA };
						List<String> needed = PermissionUtil.needPermission(AdJSWebDetail.this,
								301, permissions);
						// The settings dialog appears only when the camera permission is still
						// missing.
						if (needed.size() > 0) {
							DialogFactory.getCommonDialog(AdJSWebDetail.this, "",
									getString(R.string.shiren_renzheng_quanxian), "", "去设置",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											Intent localIntent = new Intent();
											// NEW_TASK lets the system settings screen for this
											// package open as its own task.
											localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
											localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
											localIntent.setData(Uri.fromParts("package", getPackageName(), null));
											startActivity(localIntent);
										}
									}, null, false).show();
						}
					}

				}
			});
		}
	}

	private final int PROGRESS_GONE = 1;
	private final int PROGRESS_SHOW = 2;
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Messages are ignored once the current thread is flagged as interrupted.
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
