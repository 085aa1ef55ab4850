/*
 * Drives the pattern-lock screens under Robolectric with helpers from StartCase such as draw,
 * savePattern, started, press and answerPassword. Outcomes are checked in the app's
 * LockPatternUtils, the kv store's gesture and fingerprint flags, toasts and the next started
 * screen. Timed rules, the lock after five wrong patterns and the pause after a fingerprint
 * success, are passed with idleFor. Fingerprint tests use a shadowed fingerprint manager from
 * fingerprintDevice, which the tests fire by hand.
 */
package com.brilevik.app.start;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.brilevik.app.activity.activity.CreateGesturePwdActivity;
import com.brilevik.app.activity.activity.EditGesturePwdActivity;
import com.brilevik.app.activity.activity.Login;
import com.brilevik.app.activity.activity.UnlockGesturePwdActivity;
import com.brilevik.app.activity.myself.GesturePwdManageActivity;
import com.brilevik.app.base.BaseApp;
import com.brilevik.app.model.MobileUser;
import com.brilevik.app.util.LockPatternUtils;
import com.brilevik.app.view.FingerprintAuthDialog;
import com.brilevik.app.view.LockPatternView;
import com.norleren.app.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

import static com.brilevik.app.FoundationTest.latestToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

/** The pattern lock: creating, changing, unlocking (pattern and fingerprint) and its settings. */
public class GestureTest extends StartCase {

    /**
     * The LockPatternUtils the app hands out, where the saved pattern is checked.
     */
    private static LockPatternUtils lock() {
        return BaseApp.mApp.getLockPatternUtils();
    }

    @Test
    public void newPatternIsDrawnTwiceAndSaved() {
        // Started with isFromLogin, so a finished creation goes on to MainFrame.
        CreateGesturePwdActivity create = Robolectric.buildActivity(CreateGesturePwdActivity.class,
                new Intent().putExtra("isFromLogin", true)).setup().get();
        LockPatternView view = (LockPatternView) create.findViewById(R.id.gesturepwd_create_lockview);
        TextView hint = (TextView) create.findViewById(R.id.gesturepwd_create_text);
        // Three cells are too few; four make a first drawing and ask for it again. A different
        // second drawing is refused without saving, and the flow starts over, so the next two
        // equal drawings save the pattern.
        draw(view, 0, 1, 2);
        assertEquals("至少连接4个点，请重新绘制", hint.getText().toString());
        draw(view, 0, 1, 2, 5);
        assertEquals("请再次绘制手势密码", hint.getText().toString());
        draw(view, 0, 1, 2, 4);
        assertEquals("与上次绘制不一致，请重新绘制", hint.getText().toString());
        assertFalse(lock().savedPatternExists());
        draw(view, 0, 1, 2, 5);
        draw(view, 0, 1, 2, 5);
        assertTrue(lock().checkPattern(cells(0, 1, 2, 5)));
        assertEquals("MainFrame", screen(started()));
        assertTrue(create.isFinishing());
    }

    @Test
    public void changingThePatternAsksForTheOldOneFirst() throws Exception {
        // A pattern is saved first; the edit screen wants the old pattern before a new one, and a
        // wrong old one only changes the hint.
        loginAs("13800000001", "123456");
        savePattern(0, 1, 2, 5);
        EditGesturePwdActivity edit = Robolectric.buildActivity(EditGesturePwdActivity.class).setup().get();
        LockPatternView view = (LockPatternView) edit.findViewById(R.id.gesturepwd_create_lockview);
        TextView hint = (TextView) edit.findViewById(R.id.gesturepwd_create_text);
        draw(view, 6, 7, 8, 5);
        assertEquals("原手势密码错误，请重新绘制", hint.getText().toString());
        draw(view, 0, 1, 2, 5);
        assertEquals("请绘制新的手势密码", hint.getText().toString());
        draw(view, 6, 7, 8, 5);
        draw(view, 6, 7, 8, 5);
        assertTrue(lock().checkPattern(cells(6, 7, 8, 5)));
        // Unlike creation from login, editing starts no screen and only finishes.
        assertEquals(null, started());
        assertTrue(edit.isFinishing());
    }

    @Test
    public void rightPatternUnlocksAndTheGreetingShowsTheName() throws Exception {
        // Removing touxiang from user 1001 before login leaves a name with no avatar; the greeting
        // must still be visible with that name.
        record("users", "user_id", "1001").remove("touxiang"); // a user with a name and no avatar
        loginAs("13800000001", "123456");
        savePattern(0, 1, 2, 5);
        UnlockGesturePwdActivity unlock = Robolectric.buildActivity(UnlockGesturePwdActivity.class).setup().get();
        TextView name = (TextView) unlock.findViewById(R.id.gesturepwd_unlock_name);
        assertEquals(View.VISIBLE, name.getVisibility());
        assertEquals("欢迎 小林", name.getText().toString());
        draw((LockPatternView) unlock.findViewById(R.id.gesturepwd_unlock_lockview), 0, 1, 2, 5);
        assertEquals("MainFrame", screen(started()));
        assertEquals("解锁成功", ShadowToast.getTextOfLatestToast());
        assertTrue(unlock.isFinishing());
    }

    @Test
    public void fiveWrongPatternsLockThePatternFor30Seconds() throws Exception {
        loginAs("13800000001", "123456");
        savePattern(0, 1, 2, 5);
        UnlockGesturePwdActivity unlock = Robolectric.buildActivity(UnlockGesturePwdActivity.class).setup().get();
        LockPatternView view = (LockPatternView) unlock.findViewById(R.id.gesturepwd_unlock_lockview);
        TextView hint = (TextView) unlock.findViewById(R.id.gesturepwd_unlock_text);
        // Two cells are answered by a toast, not the error hint, and use up no try: the next wrong
        // pattern still leaves 4.
        draw(view, 0, 1);
        assertEquals("输入长度不够，请重试", ShadowToast.getTextOfLatestToast());
        for (int left = 4; left >= 0; left--) {
            draw(view, 3, 4, 5, 8);
            assertEquals("密码错误，还可以再输入" + left + "次", hint.getText().toString());
        }
        assertEquals("您已5次输错密码，请30秒后再试", ShadowToast.getTextOfLatestToast());
        // After the fifth error the view is disabled; once more than 30 s in total have passed it
        // is enabled, and only then does the right pattern reach MainFrame.
        idleFor(2000);
        assertFalse(view.isEnabled());
        idleFor(30001);
        assertTrue(view.isEnabled());
        assertEquals(null, started());
        draw(view, 0, 1, 2, 5);
        assertEquals("MainFrame", screen(started()));
    }

    @Test
    public void fingerprintUnlocksOrCanBeTurnedOff() throws Exception {
        // With a pattern saved, the unlock screen opens the fingerprint dialog by itself.
        ShadowFingerprintManager fingerprint = fingerprintDevice();
        loginAs("13800000001", "123456");
        savePattern(0, 1, 2, 5);
        UnlockGesturePwdActivity unlock = Robolectric.buildActivity(UnlockGesturePwdActivity.class).setup().get();
        FingerprintAuthDialog dialog = (FingerprintAuthDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView status = (TextView) dialog.findViewById(R.id.fingerprint_status);
        // A failed read sets the not-recognized status; a success sets the success status and,
        // after 1.3 s of looper time, MainFrame starts.
        fingerprint.authenticationFails();
        assertEquals(unlock.getString(R.string.fingerprint_not_recognized), status.getText().toString());
        fingerprint.authenticationSucceeds();
        assertEquals(unlock.getString(R.string.fingerprint_success), status.getText().toString());
        idleFor(1300);
        assertEquals("MainFrame", screen(started()));
        assertTrue(unlock.isFinishing());

        // A second unlock screen shows the dialog again; the two positive presses marked below
        // turn fingerprint login off in kv.
        Robolectric.buildActivity(UnlockGesturePwdActivity.class).setup();
        press(DialogInterface.BUTTON_POSITIVE); // 以后不再提示
        press(DialogInterface.BUTTON_POSITIVE); // 确定
        assertFalse(BaseApp.mApp.kv.getBoolean("fingerprint_pwd_on", true));
        assertEquals("指纹登录关闭成功", latestToast());
    }

    @Test
    public void fingerprintLockoutPendingWhenTheScreenGoesDoesNotListenAgain() throws Exception {
        ShadowFingerprintManager fingerprint = fingerprintDevice();
        loginAs("13800000001", "123456");
        savePattern(0, 1, 2, 5);
        ActivityController<UnlockGesturePwdActivity> unlock = Robolectric.buildActivity(UnlockGesturePwdActivity.class).setup();
        // Five failures start a lockout, and the screen is destroyed at once. After the full wait
        // no identification may be running again, so the shadow has nothing to succeed and throws.
        for (int i = 0; i < 5; i++) fingerprint.authenticationFails();
        unlock.pause().stop().destroy(); // within the 2 s before the lockout countdown starts
        idleFor(2000 + 30001);
        assertThrows(IllegalStateException.class, fingerprint::authenticationSucceeds); // no identification running
    }

    @Test
    public void otherUserLogsInInsteadAndManageOpensTheSettings() throws Exception {
        loginAs("13800000001", "123456");
        savePattern(0, 1, 2, 5);
        UnlockGesturePwdActivity unlock = Robolectric.buildActivity(UnlockGesturePwdActivity.class).setup().get();
        // The manage link opens the settings; change user opens the login screen marked as coming
        // from the unlock screen.
        unlock.findViewById(R.id.gesturepwd_manager_tv).performClick();
        assertEquals("GesturePwdManageActivity", screen(started()));
        unlock.findViewById(R.id.gesturepwd_change_user).performClick();
        Intent toLogin = started();
        assertEquals("UnlockGesturePwdActivity", toLogin.getStringExtra("from"));

        // Logging in there as the other account, user 1002, clears the saved pattern, finishes the
        // unlock screen and starts pattern creation.
        Login login = Robolectric.buildActivity(Login.class, toLogin).setup().get();
        ((TextView) login.findViewById(R.id.lgn_user_name_tv)).setText("13800000002");
        ((TextView) login.findViewById(R.id.lgn_pwd_et)).setText("654321");
        login.findViewById(R.id.lv_login_btn).performClick();
        idleUntil(() -> MobileUser.getInstance().user_id == 1002);
        assertFalse(lock().savedPatternExists());
        assertTrue(unlock.isFinishing());
        assertEquals("CreateGesturePwdActivity", screen(started()));
    }

    @Test
    public void patternSwitchAndResetStandBehindTheLoginPassword() throws Exception {
        fingerprintDevice();
        loginAs("13800000001", "123456");
        savePattern(0, 1, 2, 5);
        GesturePwdManageActivity manage = Robolectric.buildActivity(GesturePwdManageActivity.class).setup().get();
        View sw = manage.findViewById(R.id.geture_state_iv);
        // Turning the switch off asks for confirmation, then the login password; a wrong password
        // changes nothing, the right one turns off both the pattern and fingerprint flags.
        sw.performClick();
        press(DialogInterface.BUTTON_NEGATIVE); // 确定要关闭手势密码
        answerPassword("111111");
        assertEquals("密码不正确", latestToast());
        assertTrue(BaseApp.mApp.kv.getBoolean("gesture_pwd_on", true));

        sw.performClick();
        press(DialogInterface.BUTTON_NEGATIVE);
        answerPassword("123456");
        assertEquals("手势密码关闭成功", latestToast());
        assertFalse(BaseApp.mApp.kv.getBoolean("gesture_pwd_on", true));
        assertFalse(BaseApp.mApp.kv.getBoolean("fingerprint_pwd_on", true));
        // With the pattern off, reset only shows a toast; switching on asks straight for the
        // password and opens creation with isNeedIntent false, after which reset opens the edit
        // screen.
        manage.findViewById(R.id.geture_reset_ll).performClick();
        assertEquals("你还没有开启手势密码", latestToast());

        sw.performClick(); // off: straight to the password
        answerPassword("123456");
        Intent create = started();
        assertEquals("CreateGesturePwdActivity", screen(create));
        assertFalse(create.getBooleanExtra("isNeedIntent", true));
        manage.findViewById(R.id.geture_reset_ll).performClick();
        assertEquals("EditGesturePwdActivity", screen(started()));
    }
}
