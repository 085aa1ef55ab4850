/*
 * Maps the device's active network to a coarse type: Wi-Fi, mobile or other.
 */
package com.zm.ahedy.util.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ANetWorkUtil {

    public enum netType {
        WIFI, MOBILE, OTHER
    }

    /** The type of the active connection, or null when there is none. */
    public static netType getNetType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network, or one not yet connected, counts as no connection and yields null
        // rather than a type.
        if (info == null || !info.isConnected()) return null;
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return netType.WIFI;
            case ConnectivityManager.TYPE_MOBILE:
                return netType.MOBILE;
            // Every other transport type reported by ConnectivityManager falls here.
            default:
                return netType.OTHER;
        }
    }
}
