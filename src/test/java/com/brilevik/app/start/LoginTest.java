/*
 * Drives the Login activity under Robolectric through three paths. A good login fills the shared
 * MobileUser and the saved KV credentials, sends one success broadcast and moves on to pattern
 * creation. Each input check and the server's refusal show as a toast. The agreement link opens,
 * and back must be pressed twice to leave. The type helper fills both fields and clicks the
 * button, so every check goes through the same click path a user takes.
 */
package com.brilevik.app.start;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.widget.EditText;

import com.brilevik.app.activity.activity.Login;
import com.brilevik.app.base.BaseApp;
import com.brilevik.app.model.MobileUser;
import com.brilevik.app.util.UserUtil;
import com.norleren.app.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static com.brilevik.app.FoundationTest.latestToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class LoginTest extends StartCase {

    @Test
    public void logInFillsTheUserAndAsksForAPattern() throws Exception {
        // The receiver is registered before logging in so the success broadcast cannot be missed,
        // and the list keeps every intent so the size check proves it fired exactly once.
        final List<Intent> heard = new ArrayList<Intent>();
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                heard.add(intent);
            }
        }, new IntentFilter("com.rongtuojinrong.app.intent.LOGIN_SUCCESS_ACTION"));
        Login login = login("13800000001", "123456");
        // Lets queued work run before the shared user and the KV values are read back.
        idleFor(10);
        assertEquals(1001, MobileUser.getInstance().user_id);
        assertEquals("林晓", MobileUser.getInstance().Realname);
        // The KV keeps both the name and the numeric id as strings, so 1001 is read back as "1001"
        // with getString.
        assertEquals("13800000001", BaseApp.mApp.kv.getString("userName", ""));
        assertEquals("e14fcd72fc01736928c70c08a0328de5", BaseApp.mApp.kv.getString("password", ""));
        assertEquals("1001", BaseApp.mApp.kv.getString("userId", ""));
        assertEquals(1, heard.size());
        Intent next = started();
        assertEquals("CreateGesturePwdActivity", screen(next));
        assertTrue(next.getBooleanExtra("isFromLogin", false));
        // Login finishes itself after starting the next screen, so it does not stay underneath it.
        assertTrue(login.isFinishing());
    }

    @Test
    public void eachRefusalIsShown() throws Exception {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        // Each row holds a name, a password and the message id the toast must show, and each row
        // breaks one rule only. For example "12345" is five characters, so it fails the name
        // length check while its password is valid.
        Object[][] cases = {{"", "123456", R.string.user_not_null}, {"12345", "123456", R.string.reg_uname_length_tag},
                {"13800000001", "", R.string.login_pwd_null_tag}, {"13800000001", "12345", R.string.reg_pwd_length_tag}};
        for (Object[] c : cases) {
            type(login, (String) c[0], (String) c[1]);
            assertEquals(login.getString((Integer) c[2]), latestToast());
        }
        // Well-formed input passes every local check and goes to the server, whose refusal arrives
        // later, so the test waits for the toast instead of reading it at once.
        type(login, "13800000001", "654321");
        idleUntil(() -> "用户名或密码错误".equals(latestToast()));
        assertFalse(UserUtil.isUserLogin());
        assertFalse(login.isFinishing());
    }

    @Test
    public void agreementLinkOpensAndASecondBackLeaves() throws Exception {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        login.findViewById(R.id.login_xieyi).performClick();
        Intent page = started();
        assertEquals("AdWebDetail", screen(page));
        assertTrue(page.getStringExtra("title").endsWith("用户服务协议"));
        assertEquals("https://api.partner-app.example/h5/Privacy/partnerService.json", page.getStringExtra("cur_url"));

        // The first back press only warns with a toast, and even after 1000 ms of idling the
        // second press still counts and finishes the activity.
        login.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        idleFor(1000);
        login.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(login.isFinishing());
    }

    /**
     * Sets both fields before the click, because the button handler reads them at click time.
     */
    private static void type(Login login, String name, String password) {
        ((EditText) login.findViewById(R.id.lgn_user_name_tv)).setText(name);
        ((EditText) login.findViewById(R.id.lgn_pwd_et)).setText(password);
        login.findViewById(R.id.lv_login_btn).performClick();
    }
}
