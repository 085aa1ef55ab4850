/*
 * Tests the settings screen of a logged-in user. It checks the masked account details, the
 * fingerprint switch guarded by the login password, and the rows that open other screens. It also
 * covers closing the account through a JavaScript page and logging out. The open helper logs in
 * before building the activity, so each test starts from the same account. PostingWebView replaces
 * the WebView shadow in one test so the page's form post really reaches the server, and it keeps
 * the reply for the assertion.
 */
package com.brilevik.app.start;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.brilevik.app.activity.myself.MySettingActivity;
import com.brilevik.app.base.BaseApp;
import com.brilevik.app.util.UserUtil;
import com.brilevik.app.web.AdJSWebDetail;
import com.norleren.app.R;
import com.zm.ahedy.AHttp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowWebView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static com.brilevik.app.FoundationTest.latestToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MySettingTest extends StartCase {

    /** A WebView that posts its form where the app's requests go (the stand-in), as a device's WebView posts it to the server, and keeps the reply. */
    @Implements(WebView.class)
    public static class PostingWebView extends ShadowWebView {
        /**
         * Null until postUrl runs, and afterwards it holds the response body even when the status
         * is an error.
         */
        String reply;

        @Implementation
        protected void postUrl(String url, byte[] form) throws IOException {
            // AHttp.resolve rewrites the page's address to where the app's own requests go, so the
            // form reaches the same server as the app.
            HttpURLConnection post = (HttpURLConnection) new URL(AHttp.resolve(url)).openConnection();
            post.setDoOutput(true);
            post.getOutputStream().write(form);
            // HttpURLConnection throws from getInputStream for status 400 and above, so those
            // replies are read from the error stream instead.
            InputStream in = post.getResponseCode() < 400 ? post.getInputStream() : post.getErrorStream();
            reply = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static MySettingActivity open() throws Exception {
        // Every test opens the screen already logged in as user 1001.
        loginAs("13800000001", "123456");
        return Robolectric.buildActivity(MySettingActivity.class).setup().get();
    }

    private static String text(MySettingActivity s, int id) {
        return ((TextView) s.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheMaskedUserAndTheVersion() throws Exception {
        // The fingerprint hardware is set up before the screen is built, because the screen
        // decides what to show while it is being created.
        fingerprintDevice();
        MySettingActivity setting = open();
        // The phone number keeps its first three and last four digits: "13800000001" becomes "138"
        // + "****" + "0001", still 11 characters.
        assertEquals("138****0001", text(setting, R.id.user_name));
        assertEquals("138****0001", text(setting, R.id.user_phone));
        // For the two-character real name, one asterisk replaces the first character.
        assertEquals("*晓", text(setting, R.id.zhenshi_name));
        assertEquals("版本号: v3.1.0", text(setting, R.id.banbenhao));
        assertEquals(View.VISIBLE, setting.findViewById(R.id.gesture_login).getVisibility());
    }

    @Test
    public void fingerprintSwitchStandsBehindTheLoginPassword() throws Exception {
        fingerprintDevice();
        MySettingActivity setting = open();
        View sw = setting.findViewById(R.id.geture_state_iv);
        // Each click asks for the login password first: a wrong one only shows a toast, and the
        // right one turns fingerprint login off.
        sw.performClick();
        answerPassword("111111");
        assertEquals("密码不正确", latestToast());
        sw.performClick();
        answerPassword("123456");
        assertEquals("指纹登录关闭成功", latestToast());
        // The default here is true, so reading false proves the switch wrote the value.
        assertFalse(BaseApp.mApp.kv.getBoolean("fingerprint_pwd_on", true));

        // With the gesture flag off, the switch refuses before it asks for any password.
        BaseApp.mApp.kv.put("gesture_pwd_on", false).commit();
        sw.performClick();
        assertEquals("请先设置手势密码", latestToast());
    }

    @Test
    public void rowsOpenPrivacyFeedbackAndThePatternSettings() throws Exception {
        MySettingActivity setting = open();
        setting.findViewById(R.id.yinsizhengce).performClick();
        Intent privacy = started();
        assertEquals("ShareWebDetail", screen(privacy));
        assertEquals("隐私政策", privacy.getStringExtra("title"));
        assertEquals("https://api.partner-service.example/h5/Privacy/partnerPrivacy.json", privacy.getStringExtra("cur_url"));
        // This row opens YiJianJianYiActivity, not a privacy page, whatever its id suggests.
        setting.findViewById(R.id.ll_yinsizhengce).performClick();
        assertEquals("YiJianJianYiActivity", screen(started()));
        setting.findViewById(R.id.gesture_pwd).performClick();
        assertEquals("GesturePwdManageActivity", screen(started()));
    }

    @Test
    public void closingTheAccountChecksIdentityAndLogsOut() throws Exception {
        MySettingActivity setting = open();
        setting.findViewById(R.id.zhuxiao).performClick();
        Intent page = started();
        assertEquals("AdJSWebDetail", screen(page));
        // Method 1 and a byte-array form mean the page is loaded with a form body, and that body
        // carries user_id=1001.
        assertEquals(1, page.getIntExtra("WEB_URL_METHOD", 0));
        assertEquals("https://api.partner-service.example/partner/closeAccount/agreement.html", page.getStringExtra("cur_url"));
        assertTrue(new String(page.getByteArrayExtra("WEB_URL_PARAMS"), StandardCharsets.UTF_8).contains("user_id=1001"));

        AdJSWebDetail web = Robolectric.buildActivity(AdJSWebDetail.class, page).setup().get();
        AdJSWebDetail.JSInterface js = (AdJSWebDetail.JSInterface) shadowOf((WebView) web.findViewById(R.id.ahedy_webview))
                .getJavascriptInterface("demo");
        // Camera permission is granted first, because shirenRenzheng needs it before the check can
        // go ahead.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        js.shirenRenzheng();
        // The check finishes in the background, and the server-side record gains face_token once
        // it is done.
        idleUntil(() -> record("users", "user_id", "1001").has("face_token"));

        // cancleAccount logs out, starts Login marked as coming from exitBtn, and finishes both
        // the web page and the settings screen.
        js.cancleAccount();
        assertFalse(UserUtil.isUserLogin());
        Intent login = started();
        assertEquals("Login", screen(login));
        assertEquals("exitBtn", login.getStringExtra("from"));
        assertTrue(web.isFinishing());
        assertTrue(setting.isFinishing());
    }

    @Test
    @Config(shadows = PostingWebView.class)
    public void closingTheAccountPassesTheSignatureCheckWhenThePhoneModelHoldsPlusAndAmpersand() throws Exception {
        // The model name holds + and &, which have their own meaning in a url-encoded form, so the
        // signed post has to encode them for the server to accept it.
        ShadowBuild.setModel("Mi 8+&Lite");
        MySettingActivity setting = open();
        setting.findViewById(R.id.zhuxiao).performClick();
        AdJSWebDetail web = Robolectric.buildActivity(AdJSWebDetail.class, started()).setup().get();
        // The Config line makes every WebView's shadow a PostingWebView, which is why this cast
        // works.
        PostingWebView page = (PostingWebView) shadowOf((WebView) web.findViewById(R.id.ahedy_webview));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ((AdJSWebDetail.JSInterface) page.getJavascriptInterface("demo")).shirenRenzheng();
        idleUntilAnswered(); // the check's token, then the page posts its result (the stand-in's check reports not passed)
        // The whole reply is compared, so any other answer from the server fails the test.
        assertEquals("{\"status\":0,\"msg\":\"\",\"data\":{\"result\":\"2\"}}", page.reply);
    }

    @Test
    public void logOutTellsTheServerAndClearsTheUser() throws Exception {
        MySettingActivity setting = open();
        // A pattern is saved first so that the logout can be shown to remove it.
        savePattern(0, 1, 2, 5);
        // Logging in left an imei on the server-side record, and logging out must remove it.
        assertTrue(record("users", "user_id", "1001").has("imei"));
        setting.findViewById(R.id.exit_login).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        // The logout request runs in the background, so the test waits for Login to be started.
        Intent login = awaitStarted();
        assertEquals("Login", screen(login));
        assertEquals("exitBtn", login.getStringExtra("from"));
        assertFalse(record("users", "user_id", "1001").has("imei"));
        assertFalse(UserUtil.isUserLogin());
        assertFalse(BaseApp.mApp.getLockPatternUtils().savedPatternExists());
        // The saved password is cleared to the empty string, not merely left out of the check.
        assertEquals("", BaseApp.mApp.kv.getString("password", ""));
        assertTrue(setting.isFinishing());
    }
}
