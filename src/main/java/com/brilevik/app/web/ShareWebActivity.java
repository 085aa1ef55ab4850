/*
 * Displays a web page from the intent with a progress bar and lets the user share content fetched
 * from a remote share service. doGetBundleData reads the title, page URL, share model and share
 * type, and builds the WebViewClient and WebChromeClient kept in inherited fields. The share
 * button, or the bar's right button for a logged-in user, calls getShareData. Its response becomes
 * a ShareModel passed to ShareHelper.begin. Back navigation steps through WebView history before
 * the activity is left.
 */
package com.brilevik.app.web;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.brilevik.app.base.AWebActivity;
import com.brilevik.app.base.BaseApp;
import com.brilevik.app.http.AHttpParams;
import com.brilevik.app.model.JsonHolder;
import com.brilevik.app.model.MobileUser;
import com.brilevik.app.model.ShareModel;
import com.brilevik.app.model.ShareNewModel;
import com.brilevik.app.util.ShareHelper;
import com.brilevik.app.util.StringUtil;
import com.brilevik.app.util.UserUtil;
import com.brilevik.app.view.LoadingDialog;
import com.brilevik.app.view.ToastFactory;
import com.norleren.app.R;
import com.zm.ahedy.AHttp;
import com.zm.ahedy.http.Response;
import com.zm.ahedy.http.VolleyError;
import com.zm.ahedy.http.my.GsonRequest;
import com.zm.ahedy.http.Request;

import java.util.HashMap;

/**
 * 可分享W界面
 *
 */

public class ShareWebActivity extends AWebActivity {

    public static final String TAG = "ShareWebActivity";
    private TextView shareBtn;
    /**
     * Taken once from the singleton when the activity is built; its user_id is read each time a
     * share request is made.
     */
    private MobileUser mobileUser = MobileUser.getInstance();
    private LoadingDialog loadingDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before any request can start, because getShareData shows it unconditionally and
        // both callbacks dismiss it.
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setLoadText("请稍候...");
        setContentView(R.layout.web_btn_usual);
    }

    @Override
    public void doGetBundleData() {
        super.doGetBundleData();
        titleStr = getIntent().getStringExtra("title");
        mUrl = getIntent().getStringExtra("cur_url");
        shareModel = (ShareModel)getIntent().getSerializableExtra("shareModel");
        shareType = getIntent().getStringExtra("shareType");

        myWebViewClient = new WebViewClient(){

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Phone links go to whichever app handles ACTION_VIEW for tel: URIs, and every
                // other URL loads in this same WebView; returning true in both branches stops the
                // WebView from also handling the URL itself.
                if (url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                } else {
                    view.loadUrl(url);
                }
                return true;
            }


        };

        myWebChromeViewClient = new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int progress) {
                proBar.setProgress(progress);
                // At 100 percent the progress bar is hidden through the handler, and
                // nProgressDialog is dismissed one second later unless the activity is finishing.
                if (progress == 100) {
                    handler.sendEmptyMessage(PROGRESS_GONE);
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            if(nProgressDialog!=null && !isFinishing()){
                                nProgressDialog.dismiss();
                            }
                        }
                    }, 1 * 1000L);
                }
                super.onProgressChanged(view, progress);
            }

        };
    }

    @Override
    public void initUi() {
        super.initUi();
        shareBtn = (TextView)findViewById(R.id.btn_share);
    }

    @Override
    public void initData() {
        super.initData();
        if (StringUtil.empty(titleStr)) {
            ((TextView) navTitleTv).setText("公告");
        } else {
            ((TextView) navTitleTv).setText(titleStr);
        }
        navRightBtn.setBackgroundResource(R.drawable.share_icon);

        shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getShareData();
            }
        });
    }

    @Override
    protected void leftBtnClick(View view) {
        exitCurActivity();
    }

    @Override
    protected void rightBtnClick(View view) {
        // Logged-out users get no action here. For others the button stays disabled until
        // onResponse or onErrorResponse re-enables it, so repeated taps cannot queue duplicate
        // requests. The share button path calls getShareData without these checks.
        if(UserUtil.isUserLogin(this)){
            navRightBtn.setClickable(false);
            getShareData();
        }
    }


    /**
     * Message codes understood by handler: PROGRESS_GONE hides proBar and PROGRESS_SHOW shows it.
     */
    private final int PROGRESS_GONE = 0X1;
    private final int PROGRESS_SHOW = 0X2;
    private String shareType = "";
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
                    default:
                        break;
                }
            }
            super.handleMessage(msg);
        }
    };

    protected void getShareData() {
        loadingDialog.show();
        // Base parameters come from AHttpParams for the current user; the source marker and the
        // user id as a string are added on top.
        HashMap<String, String> params = AHttpParams.getJavaEncodeParams(MobileUser.getInstance().user_id);
        params.put("from", "youxuanapp");
        params.put("p2pUserId", "" + mobileUser.user_id);
        // The anonymous TypeToken subclass keeps the generic type JsonHolder<ShareNewModel>, so
        // the response can be parsed into the nested data object.
        GsonRequest<JsonHolder<ShareNewModel>> request = new GsonRequest<JsonHolder<ShareNewModel>>(Request.Method.POST, "https://api.share-service.example/service/guanjia/getappfenxiang", new TypeToken<JsonHolder<ShareNewModel>>() {
        }, new Response.Listener<JsonHolder<ShareNewModel>>() {

            @Override
            public void onResponse(JsonHolder<ShareNewModel> holder) {
                loadingDialog.dismiss();
                navRightBtn.setClickable(true);
                // Only status 0 with non-null data opens the share flow; any other status just
                // closes the dialog and re-enables the button, with no message.
                if (holder.status == 0) {
                    if (holder.data != null) {
                        ShareModel model = new ShareModel();
                        // Appending an empty string turns a null field into the text null rather
                        // than a null reference, while url is copied as is; for content Hi and url
                        // u, shareStr becomes Hi！ 链接地址u.
                        model.content = holder.data.content + "";
                        model.title = holder.data.title + "";
                        model.url = holder.data.url;
                        model.shareStr = holder.data.content + "！ 链接地址" + holder.data.url;
                        model.imgUrl = holder.data.picurl + "";
                        ShareHelper.begin(ShareWebActivity.this, model, 0,shareType);
                    }
                }
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDialog.dismiss();
                navRightBtn.setClickable(true);
                ToastFactory.toast(ShareWebActivity.this, getString(R.string.data_error), "failed", false);
            }
        }, params);
        // Caching is off, so each share tap fetches fresh content.
        request.setShouldCache(false);
        request.setTag(TAG);
        AHttp.getRequestQueue().add(request);

    }

    public void exitCurActivity() {
        // History is walked first and the close button revealed; when none is left, the activity
        // exits through BaseApp using TAG.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            navCloseBtn.setVisibility(View.VISIBLE);
        } else {
            BaseApp.exitActivity(TAG);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 改写物理按键——返回逻辑
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is consumed only while the WebView can go back; otherwise the default handling
            // runs.
            if (mWebView.canGoBack()) {
                mWebView.goBack();
                navCloseBtn.setVisibility(View.VISIBLE);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
