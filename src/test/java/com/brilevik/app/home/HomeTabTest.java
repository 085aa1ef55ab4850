/*
 * Tests the home screen for two accounts: three content rows, a banner pager and a reward dialog
 * shown at start. Taps are followed through the intents they start, read with startedClass() or
 * getNextStartedActivity(). Confirming a reward must mark its backend record seen. openHome()
 * waits until the rows and the dialog's OK button both exist, so each test expects at least one
 * reward.
 */
package com.brilevik.app.home;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brilevik.app.activity.home.HomeActivity;
import com.norleren.app.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * HomeCase resets FileProvider's cached roots before each test and supplies logIn() and
 * startedClass().
 */
public class HomeTabTest extends HomeCase {

    private static HomeActivity openHome() throws Exception {
        final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // Both conditions must hold at once: three rows added and a dialog carrying an OK
                // button.
                return ((LinearLayout) home.findViewById(R.id.lay_content_home)).getChildCount() == 3
                        && ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_okbtn) != null;
            }
        });
        return home;
    }

    @Test
    public void rowsAndBannersOpenThePagesTheirFlagsNameAndTheRewardIsMarkedSeen() throws Exception {
        logIn();
        HomeActivity home = openHome();
        LinearLayout rows = home.findViewById(R.id.lay_content_home);
        assertEquals("每周优选：本周好物推荐", ((TextView) rows.getChildAt(0).findViewById(R.id.home_item_title)).getText().toString());
        rows.getChildAt(0).performClick();
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals("com.brilevik.app.web.ShareWebDetail", detail.getComponent().getClassName());
        assertTrue(detail.getBooleanExtra("isvisible", false));
        assertTrue(detail.getStringExtra("cur_url").startsWith("https://php.partner-app.example/h5/haowu.html?"));
        // The page address carries the user id as a query parameter.
        assertTrue(detail.getStringExtra("cur_url").contains("UserId=1001"));
        assertEquals("精选好物，限时特惠", detail.getStringExtra("content"));
        rows.getChildAt(1).performClick();
        // startedClass() strips the package, leaving the simple class name.
        assertEquals("YaoQingHaiBao", startedClass(home));
        rows.getChildAt(2).performClick();
        // The third row's page gets isvisible false or no such extra at all; both read as false.
        assertFalse(shadowOf(home).getNextStartedActivity().getBooleanExtra("isvisible", false));

        Dialog single = ShadowDialog.getLatestDialog();
        assertEquals("恭喜您获得本周周冠军，奖励500元", ((TextView) single.findViewById(R.id.tv_content)).getText().toString());
        single.findViewById(R.id.tv_okbtn).performClick();
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return record("jiangli", "jilu_id", "301").get("seen").getAsInt() == 1;
            }
        });
        // The OK tap both closes the dialog and marks record 301 seen.
        assertFalse(single.isShowing());

        ViewPager banner = home.findViewById(R.id.vhv_ad_vp);
        HashSet<String> opened = new HashSet<String>();
        for (int i = 0; i < banner.getChildCount(); i++) {
            banner.getChildAt(i).performClick();
            // Clicks every page the pager holds; the results go into a set, so pages that open the
            // same screen count once.
            opened.add(startedClass(home));
        }
        assertEquals(new HashSet<String>(Arrays.asList("ShareWebActivity", "YaoQingWebActivity")), opened);

        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The first back press only warns with a toast; a second one right after finishes the
        // screen.
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(home.isFinishing());
    }

    @Test
    @Config(qualifiers = "+w360dp-h680dp-xxhdpi") // an 18.9:9 phone less its bars: 1080 x 2040 px
    public void severalRewardsShowAsOneListMarkedSeenTogetherAndTheTestAccountSeesSharedRowsOnly() throws Exception {
        // login() is used instead of logIn(), so screens the log-in started may stay queued; this
        // test reads none of them.
        login("13800000002", "654321");
        HomeActivity home = openHome();
        Dialog list = ShadowDialog.getLatestDialog();
        assertEquals(2, ((LinearLayout) list.findViewById(R.id.lay_content)).getChildCount());
        // With several rewards, the dialog lists them, and the list's left margin is checked in
        // pixels for the screen that @Config sets.
        assertEquals(15, ((ViewGroup.MarginLayoutParams) list.findViewById(R.id.lay_content).getLayoutParams()).leftMargin);
        LinearLayout rows = home.findViewById(R.id.lay_content_home);
        assertEquals(View.VISIBLE, rows.getChildAt(0).getVisibility());
        assertEquals(View.GONE, rows.getChildAt(1).getVisibility());
        // This account sees the first row but not the second, and no banner.
        assertEquals(View.GONE, home.findViewById(R.id.vhv_ad_vp).getVisibility());
        // One OK marks every listed reward seen.
        list.findViewById(R.id.tv_okbtn).performClick();
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return record("jiangli", "jilu_id", "302").get("seen").getAsInt() == 1
                        && record("jiangli", "jilu_id", "303").get("seen").getAsInt() == 1;
            }
        });
    }
}
