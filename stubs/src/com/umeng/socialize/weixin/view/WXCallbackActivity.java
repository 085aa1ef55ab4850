// Stand-in for the Umeng share SDK's WXCallbackActivity (not served by any Maven registry), the
// base of the app's wxapi.WXEntryActivity that WeChat opens after a share or sign-in. No share
// goes through WeChat's SDK here, so it has no result to hand on and closes at once.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
