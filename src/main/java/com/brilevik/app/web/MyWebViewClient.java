/*
 * Logs every URL a WebView is about to navigate to or fetch as a resource, then defers to the
 * default WebViewClient behaviour, so loading itself is unchanged.
 */
package com.brilevik.app.web;

import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zm.ahedy.util.ALog;

public class MyWebViewClient extends WebViewClient {

    private static final String TAG = "MyWebViewClient";

    /**
     * 当 WebView 加载一个 url 资源时，WebViewClient会回调此方法
     * 返回值决定了是 WebView 主动加载/不加载此 url 资源, 还是将此 url 资源的控制权直接交给第三方应用处理。
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        ALog.e(TAG, " < " + request.getUrl() + " >");
        return super.shouldOverrideUrlLoading(view, request);
    }


    /**
     * String-based overload called on older platform versions; it logs the same way as the
     * request-based one.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        ALog.e(TAG, " < " + url + " >");
        return super.shouldOverrideUrlLoading(view, url);
    }


    @Override
    public void onLoadResource(WebView view, String url) {
        ALog.e(TAG, " < " + url + " >");
        super.onLoadResource(view, url);
    }

}
