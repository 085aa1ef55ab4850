/*
 * Checks MainFrame's tab switching and the work it does at start. The frame helper marks the
 * privacy policy as accepted in KV before building the activity, so those tests never see the
 * privacy page. The one privacy test builds MainFrame directly to see it. Other tests cover tabs
 * that need a login, web-page JavaScript that picks a tab through a new intent, the dialog shown
 * when a saved login is refused, and an update that is downloaded and handed to the installer.
 * Each test reads started intents one at a time and drains them when only a later one matters.
 */
package com.brilevik.app.start;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.webkit.WebView;
import android.widget.RadioButton;

import com.brilevik.app.activity.custom.ClientManageActivity;
import com.brilevik.app.activity.main.MainFrame;
import com.brilevik.app.activity.main.Splash;
import com.brilevik.app.activity.myself.MyHomeActivity;
import com.brilevik.app.base.BaseApp;
import com.brilevik.app.util.FileUtil;
import com.brilevik.app.util.MD5;
import com.brilevik.app.util.UserUtil;
import com.brilevik.app.web.ShareWebDetail;
import com.norleren.app.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainFrameTest extends StartCase {

    private static ActivityController<MainFrame> frame() {
        // The flag is committed before setup because MainFrame reads it while being created, and
        // without it the privacy page would be the first started intent.
        BaseApp.mApp.kv.put("isShowYinSiZhengCe", true).commit();
        return Robolectric.buildActivity(MainFrame.class).setup();
    }

    private static void tab(MainFrame frame, int button) {
        frame.findViewById(button).performClick();
    }

    @Test
    public void clientsAndMeTabsNeedALogin() throws Exception {
        MainFrame frame = frame().get();
        assertEquals(MainFrame.TAB_HOME, frame.getTabHost().getCurrentTabTag());
        // When logged out, this tab only starts Login: the home tab stays current and its radio
        // button is left unchecked.
        tab(frame, R.id.faq_tab_rb);
        assertEquals("Login", screen(started()));
        assertEquals(MainFrame.TAB_HOME, frame.getTabHost().getCurrentTabTag());
        assertFalse(((RadioButton) frame.findViewById(R.id.faq_tab_rb)).isChecked());

        loginAs("13800000001", "123456");
        tab(frame, R.id.faq_tab_rb);
        assertTrue(frame.getLocalActivityManager().getCurrentActivity() instanceof ClientManageActivity);
        tab(frame, R.id.myself_tab_rb);
        assertTrue(frame.getLocalActivityManager().getCurrentActivity() instanceof MyHomeActivity);
        // This button brings the host back to the home tab.
        tab(frame, R.id.rout_tab_rb);
        assertEquals(MainFrame.TAB_HOME, frame.getTabHost().getCurrentTabTag());
    }

    @Test
    public void webPagesCodePicksTheTab() throws Exception {
        loginAs("13800000001", "123456");
        // The frame is built before the JavaScript calls so that each intent they start can be
        // handed to this same frame with newIntent, which switches its tab instead of creating a
        // second frame.
        ActivityController<MainFrame> frame = frame();
        ShareWebDetail web = Robolectric.buildActivity(ShareWebDetail.class,
                new Intent().putExtra("cur_url", "https://api.app-host.example/h5/activity/spring.html")).setup().get();
        ShareWebDetail.JSInterface js = (ShareWebDetail.JSInterface) shadowOf((WebView) web.findViewById(R.id.ahedy_webview))
                .getJavascriptInterface("demo");
        js.onClickToProject();
        frame.newIntent(started());
        assertEquals(MainFrame.TAB_PROJECTS, frame.get().getTabHost().getCurrentTabTag());
        js.clickToApp();
        frame.newIntent(started());
        assertEquals(MainFrame.TAB_HOME, frame.get().getTabHost().getCurrentTabTag());
    }

    @Test
    public void privacyPageShowsUntilItIsAccepted() throws Exception {
        // Built without the frame helper, so the acceptance flag is still unset and the privacy
        // page is started.
        Robolectric.buildActivity(MainFrame.class).setup();
        Intent privacy = started();
        assertEquals("ShareWebDetail", screen(privacy));
        assertTrue(privacy.getBooleanExtra("isHideGoBack", false));
        assertEquals("https://api.app-host.example/h5/Privacy/partnerPrivacyH5.json", privacy.getStringExtra("cur_url"));
        ShareWebDetail web = Robolectric.buildActivity(ShareWebDetail.class, privacy).setup().get();
        ((ShareWebDetail.JSInterface) shadowOf((WebView) web.findViewById(R.id.ahedy_webview)).getJavascriptInterface("demo")).webBackOut();
        // Calling webBackOut from the page closes it, and the second MainFrame below must then not
        // start the privacy page again.
        assertTrue(web.isFinishing());

        // Drains the intents started so far, so the loop below sees only those from the second
        // MainFrame.
        while (started() != null) {
        }
        Robolectric.buildActivity(MainFrame.class).setup();
        for (Intent next; (next = started()) != null; ) {
            assertFalse("ShareWebDetail".equals(screen(next)));
        }
    }

    @Test
    public void refusedSavedLoginLeadsToLogin() throws Exception {
        loginAs("13800000001", "123456");
        // Changes the password held for user 1001 on the server side, so the password saved on
        // this device no longer matches.
        record("users", "user_id", "1001").addProperty("password", MD5.getMD5Str("000000")); // changed on another device
        Robolectric.buildActivity(Splash.class).setup();
        // The splash check runs in the background, and the frame is built only after isPwdWrong
        // reaches 2 so that it shows the dialog while being created.
        idleUntil(() -> UserUtil.isPwdWrong == 2);
        frame();
        AlertDialog dialog = dialogTitled("提示：");
        assertEquals("用户密码已更改，请重新登录！", shadowOf(dialog).getMessage().toString());
        assertFalse(UserUtil.isUserLogin());
        // Drains the earlier intents so that the next started intent can only come from the dialog
        // button.
        while (started() != null) {
        }
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Login", screen(started()));
    }

    @Test
    public void newerVersionIsDownloadedFromTheServerAndInstalled() throws Exception {
        // The server-side record advertises build 15 and its file name, which makes the frame
        // offer the update dialog.
        record("users", "user_id", "1001").addProperty("banbenhaoandroid", 15);
        record("users", "user_id", "1001").addProperty("android_apk_name", "partner_15.apk");
        loginAs("13800000001", "123456");
        // External storage is pointed at the download folder's parent and given block counts and
        // write permission, so the download's space and permission checks pass.
        File sd = new File(FileUtil.FILE_MY_DOWN_APK).getParentFile();
        sd.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(sd.toPath());
        ShadowStatFs.registerStats(sd, 100000, 100000, 100000);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The download is saved as appupdate14.apk, not under the server's file name, and its
        // bytes are read from this path at the end.
        File apk = new File(FileUtil.FILE_MY_DOWN_APK + "appupdate14.apk");
        signedAs(apk, "com.norleren.app");

        frame();
        press(dialogTitled("更新"), DialogInterface.BUTTON_POSITIVE);
        // The download runs in the background, so the test idles until the install intent is
        // started.
        Intent install = awaitStarted();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.brilevik.app.fileprovider", install.getData().getAuthority());
        // Comparing the file's text proves the bytes came from the server rather than from a file
        // that was already there.
        assertEquals("合伙人 v3.2.0 (15) 安装包", new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
    }

    /** the platform reads the downloaded file as a package of that name, signed as this app is */
    private static void signedAs(File apk, String packageName) throws Exception {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        // One made-up signature is given to both the installed package and the archive, so a
        // comparison between them finds them equal.
        Signature[] signatures = {new Signature("0a0b0c")};
        // Changes the installed package's own info in place, so the app reads this signature for
        // itself.
        shadowOf(pm).getInternalMutablePackageInfo("com.norleren.app").signatures = signatures;
        PackageInfo archive = new PackageInfo();
        archive.packageName = packageName;
        archive.signatures = signatures;
        shadowOf(pm).setPackageArchiveInfo(apk.getAbsolutePath(), archive);
    }
}
