/*
 * Shows an HTML string from the intent in a WebView and sizes the WebView to the page's content
 * height. doGetBundleData reads the title and markup, and initUi finds and configures the WebView.
 * initData then sets the title bar and loads the markup, so initUi must run before initData. When
 * a page finishes loading, a script reports the document height back through the bridge named App,
 * and resize turns that height into layout params. Back navigation, from the bar button or the
 * hardware key, steps through WebView history before the activity is left.
 */
package com.brilevik.app.web;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.brilevik.app.base.BCustomBarActivity;
import com.brilevik.app.base.BaseApp;
import com.brilevik.app.util.StringUtil;
import com.norleren.app.R;

/**
 * 加载htmlCode web 页面
 */
public class LoadHtmlCodeWeb extends BCustomBarActivity {

    public static final String TAG = "XieYiWebDetail";
    private WebView mWebView;
    private String titleStr;
    private String htmlCode;
    private String url;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v3_web_usual_v);
    }

    @Override
    public void doGetBundleData() {
        super.doGetBundleData();
        titleStr = getIntent().getStringExtra("title");
        htmlCode = getIntent().getStringExtra("htmlCode");
    }

    @Override
    public void initData() {
        super.initData();
        // An empty or null title extra shows the fixed notice heading instead.
        if(StringUtil.empty(titleStr)){
            ((TextView)navTitleTv).setText("公告");
        }else{
            ((TextView)navTitleTv).setText(titleStr);
        }
        mWebView.loadDataWithBaseURL(url, htmlCode, "text/html", "UTF-8", null);
    }

    @Override
    public void initUi() {
        super.initUi();
        mWebView = (WebView) findViewById(R.id.ahedy_webview);
        initWebView();
    }

    @Override
    protected void leftBtnClick(View view) {
        exitCurActivity();
    }

    public void exitCurActivity() {
        // While the WebView has history, the left button only steps back and reveals the close
        // button so the user can still leave in one tap; the activity exits only when there is no
        // history.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            navCloseBtn.setVisibility(View.VISIBLE);
        } else {
            BaseApp.exitActivity(this, TAG);
        }
    }

    public void initWebView() {
        WebSettings settings = mWebView.getSettings();

        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setAllowFileAccess(true);
        settings.setDefaultTextEncodingName("UTF-8");

        //网页中相关特性支持
        settings.setJavaScriptEnabled(true);
        settings.setBlockNetworkImage(false);

        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);

        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        // 支持双击放大缩小
        settings.setUseWideViewPort(true);
        // 如果加载的网页中有标签，则进行页面的缩放
        settings.setLoadWithOverviewMode(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // The height is measured on each page finish, because scrollHeight reflects the loaded
        // document only at that point.
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                setWebViewHeight();
                super.onPageFinished(view, url);
            }

        });

        // Exposes this activity to page scripts as App; the script in setWebViewHeight depends on
        // this exact name, and only methods marked @JavascriptInterface, such as resize, can be
        // called from the page.
        mWebView.addJavascriptInterface(this, "App");
    }


    private void setWebViewHeight() {
        mWebView.loadUrl("javascript:App.resize(document.documentElement.scrollHeight)");
    }

    /** The page's height (CSS px) as the page reports it; the WebView takes it on the UI thread. */
    @JavascriptInterface
    public void resize(final float height) {
        // Bridge calls arrive on a WebView background thread, so the layout change is posted to
        // the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams params = mWebView.getLayoutParams();
                // CSS pixels are scaled by screen density to get device pixels: an 800 px page on
                // a density 2.0 screen gives a height of 1600, and the cast drops any fraction.
                params.height = (int) (height * getResources().getDisplayMetrics().density);
                mWebView.setLayoutParams(params);
            }
        });
    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 改写物理按键——返回逻辑
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is consumed only when there is WebView history; otherwise the default key
            // handling runs.
            if (mWebView.canGoBack()) {
                mWebView.goBack();
                navCloseBtn.setVisibility(View.VISIBLE);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
