/*
 * Sends a cancelled pay response into WXPayEntryActivity as a WeChat-style intent and checks that
 * the activity shows the cancel toast and finishes.
 */
package com.brilevik.app.home;

import android.content.Intent;
import android.os.Bundle;

import com.norleren.app.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WeChatTest extends HomeCase {

    /** The intent WeChat sends back to the app's entry class with a response: the SDK's channel intent, marked with WeChat's token. */
    private static Intent fromWeChat(String entry, Bundle resp) {
        // MMessageActV2.send starts an activity with the context it is given; under Robolectric
        // the start is only recorded, so the application shadow's next started intent is the one
        // built here.
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = "com.norleren.app";
        args.targetClassName = entry;
        args.bundle = resp;
        args.content = "weixin://sendresp?appid=YOUR_WX_APP_ID";
        MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
        // The token extra is added to the recorded intent after sending, so the entry activity
        // gets it alongside the SDK's own extras.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token");
    }

    @Test
    public void payCallbackShowsTheResultAndCloses() {
        PayResp cancel = new PayResp();
        // In the WeChat open SDK an errCode of -2 means the user cancelled, which should produce
        // the "支付取消！" toast.
        cancel.errCode = -2;
        Bundle b = new Bundle();
        // toBundle writes the response fields into the bundle that fromWeChat carries to the entry
        // activity.
        cancel.toBundle(b);
        WXPayEntryActivity pay = Robolectric.buildActivity(WXPayEntryActivity.class,
                fromWeChat(WXPayEntryActivity.class.getName(), b)).setup().get();
        assertEquals("支付取消！", ShadowToast.getTextOfLatestToast());
        assertTrue(pay.isFinishing());
    }
}
