// Stand-in for the JPush Android client's JPushInterface (not served by any Maven registry).
// There is no push server here: the device never registers, so its registration id stays empty,
// and the alias and notification settings go nowhere. getUdid gives this device's ANDROID_ID.
package cn.jpush.android.api;

import android.content.Context;
import android.provider.Settings;

public class JPushInterface {

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }

    public static void setLatestNotificationNumber(Context context, int maxNum) {
    }

    public static String getUdid(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getRegistrationID(Context context) {
        return "";
    }

    public static void setAlias(Context context, int sequence, String alias) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
