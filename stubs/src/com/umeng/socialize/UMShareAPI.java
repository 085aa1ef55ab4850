// Stand-in for the Umeng share SDK's UMShareAPI (not served by any Maven registry).
// Sharing goes through the system chooser (com.brilevik.app.util.ShareHelper), so there is no
// platform result to pass on and nothing to release.
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {

    private static final UMShareAPI INSTANCE = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void release() {
    }
}
