package com.zm.ahedy;

import android.app.Application;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.zm.ahedy.http.RequestQueue;
import com.zm.ahedy.util.net.ANetworkStateReceiver;

import java.util.regex.Matcher;

/**
 * 网络请求入口: one request queue for the whole process.
 */
public class AHttp {
    /** System property naming the backend base address, e.g. http://127.0.0.1:8080. */
    private static final String BASE_URL_PROPERTY = "ahttp.base.url";
    private static RequestQueue mRequestQueue;

    public static void init(Application app) {
        if (mRequestQueue == null) {
            mRequestQueue = new RequestQueue();
        }
        // Registered here, not in the manifest: from Android 7 a manifest receiver no longer gets
        // CONNECTIVITY_ACTION.
        app.registerReceiver(new ANetworkStateReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static RequestQueue getRequestQueue() {
        return mRequestQueue;
    }

    /**
     * With the base address set, the url's scheme, host and port are replaced by it and its path
     * and query are kept; without it the url is returned unchanged.
     */
    public static String resolve(String url) {
        String base = System.getProperty(BASE_URL_PROPERTY);
        if (base == null || base.length() == 0) return url;
        if (base.endsWith("/")) base = base.substring(0, base.length() - 1);
        return url.replaceFirst("^[a-zA-Z][a-zA-Z0-9+.-]*://[^/?#]*", Matcher.quoteReplacement(base));
    }
}
