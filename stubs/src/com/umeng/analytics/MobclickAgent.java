// Stand-in for the Umeng analytics SDK's MobclickAgent (not served by any Maven registry).
// The app only reports page and sign-in events to it; this stand-in records nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public static void setDebugMode(boolean debug) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onProfileSignIn(String userId) {
    }

    public static void onProfileSignOff() {
    }
}
