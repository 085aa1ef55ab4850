/*
 * Drives the "me" screen, MyHomeActivity, under Robolectric against the in-process TestBackend,
 * which the tests log in to and edit between steps. Each test logs in or saves credentials, builds
 * the activity, then polls with idleUntil until a TextView shows an expected amount, because
 * income arrives asynchronously. Chart shares are read from the csv view's private "items" field
 * by reflection, so renaming that field breaks these tests. Edits to wealth(0) show only after the
 * next request, which is why each edit is followed by a refresh or a resume.
 */
package com.brilevik.app.mine;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brilevik.app.FoundationTest;
import com.brilevik.app.TestBackend;
import com.brilevik.app.activity.custom.JiangliZouShiActivity;
import com.brilevik.app.activity.myself.CaiFuMingXiActivity;
import com.brilevik.app.activity.myself.MyHomeActivity;
import com.brilevik.app.activity.myself.MySettingActivity;
import com.brilevik.app.activity.myself.YaoQingHaoYouZhuCeActivity;
import com.brilevik.app.activity.myself.YiJianJianYiActivity;
import com.brilevik.app.activity.myself.YiJianJianYiSuccessActivity;
import com.brilevik.app.base.BaseApp;
import com.brilevik.app.host.AppTestCase;
import com.brilevik.app.util.StatisticalItem;
import com.brilevik.app.web.ShareWebActivity;
import com.brilevik.app.web.YaoQingWebActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.norleren.app.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The "me" tab: income and its ring chart, the automatic log-in and the tab's buttons. */
public class MyHomeTest extends AppTestCase {

    /**
     * Builds a condition for idleUntil that is true once the TextView with the id under root shows
     * exactly the text. The view is looked up again on each call, so a view replaced meanwhile is
     * still found; an id missing from root makes getText throw a NullPointerException rather than
     * return false.
     */
    static Callable<Boolean> shows(final View root, final int id, final String text) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(((TextView) root.findViewById(id)).getText().toString());
            }
        };
    }

    /**
     * Returns record i of the backend's "wealth" array; the tests rely on addProperty on it
     * reaching the backend's later answers, and an index past the end throws.
     */
    private static JsonObject wealth(int i) {
        return TestBackend.BACKEND.data().getAsJsonArray("wealth").get(i).getAsJsonObject();
    }

    @Test
    public void showsIncomeAndChartSharesAndReloadsOnPullAndResume() throws Exception {
        login("13800000001", "123456");
        ActivityController<MyHomeActivity> c = Robolectric.buildActivity(MyHomeActivity.class).setup();
        View root = c.get().getWindow().getDecorView();
        // Waits for today's figure only; the month and total assertions right after rely on those
        // fields being filled by the same load.
        idleUntil(shows(root, R.id.tv_jinri, "￥120.00"));
        assertEquals("￥2350.00", ((TextView) root.findViewById(R.id.tv_benyue)).getText().toString());
        assertEquals("￥18600.50", ((TextView) root.findViewById(R.id.tv_leiji)).getText().toString());
        // The chart holds one item per part of the first wealth record, with shares of the total
        // 0.75, 0.25 and 0, the first labelled 顾问奖励.
        List<StatisticalItem> items = ReflectionHelpers.getField(root.findViewById(R.id.csv), "items");
        assertEquals(3, items.size());
        assertEquals("顾问奖励", items.get(0).getBottomMarkText());
        assertEquals(0.75f, items.get(0).getPercent(), 1e-6);
        assertEquals(0.25f, items.get(1).getPercent(), 1e-6);
        assertEquals(0f, items.get(2).getPercent(), 1e-6);

        // Raising today's amount and calling onRefresh, as a pull does, must show 130.00; a second
        // change followed by pause and resume must show 140.00, so both paths request fresh data.
        wealth(0).addProperty("jinriyjjiner", "130.00");
        c.get().onRefresh();
        idleUntil(shows(root, R.id.tv_jinri, "￥130.00"));
        wealth(0).addProperty("jinriyjjiner", "140.00");
        c.pause().resume();
        idleUntil(shows(root, R.id.tv_jinri, "￥140.00"));
    }

    @Test
    public void aNewAdviserWithNoIncomeGetsZeroShares() throws Exception {
        // Every part amount is set to 0 before login, so the chart's total is zero; each of the
        // three items must be exactly 0 with no tolerance, and a NaN share would fail this
        // assertion.
        for (JsonElement part : wealth(0).getAsJsonArray("list")) part.getAsJsonObject().addProperty("jiner", 0);
        login("13800000001", "123456");
        MyHomeActivity home = Robolectric.buildActivity(MyHomeActivity.class).setup().get();
        idleUntil(shows(home.getWindow().getDecorView(), R.id.tv_jinri, "￥120.00"));
        List<StatisticalItem> items = ReflectionHelpers.getField(home.findViewById(R.id.csv), "items");
        assertEquals(3, items.size());
        for (StatisticalItem item : items) assertEquals(0f, item.getPercent(), 0);
    }

    @Test
    public void feedbackIsSentWithItsUserAndARefusalIsToasted() throws Exception {
        // Built with nobody logged in, so the first send is refused with the 请先登录 toast and the
        // form stays open.
        YiJianJianYiActivity form = Robolectric.buildActivity(YiJianJianYiActivity.class).setup().get();
        ((EditText) form.findViewById(R.id.yijian_save_et)).setText("希望增加夜间模式");
        form.findViewById(R.id.yijian_save_send).performClick();
        idleUntilAnswered();
        assertEquals("请先登录", FoundationTest.latestToast());
        assertFalse(form.isFinishing());
        // The same open form is sent again after logging in; earlier intents are cleared so the
        // next one read is the success screen's.
        login("13800000001", "123456");
        shadowOf(form).clearNextStartedActivities();
        form.findViewById(R.id.yijian_save_send).performClick();
        idleUntil(form::isFinishing);
        assertEquals(YiJianJianYiSuccessActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
        // The backend's yijian array holds a single entry carrying the logged-in user's id 1001
        // and the text, so the refused first send stored nothing.
        assertEquals("[{\"user_id\":1001,\"content\":\"希望增加夜间模式\"}]", TestBackend.BACKEND.data().get("yijian").toString());
    }

    @Test
    public void testAccountGetsNoChartAndNoPartnerEntry() throws Exception {
        // The second account still shows its month income, but its chart gets no items and its
        // partner-invite entry is hidden.
        login("13800000002", "654321");
        MyHomeActivity home = Robolectric.buildActivity(MyHomeActivity.class).setup().get();
        idleUntil(shows(home.getWindow().getDecorView(), R.id.tv_benyue, "￥80.00"));
        List<StatisticalItem> items = ReflectionHelpers.getField(home.findViewById(R.id.csv), "items");
        assertTrue(items.isEmpty());
        assertEquals(View.GONE, home.findViewById(R.id.hehuoren_yaoqing).getVisibility());
    }

    @Test
    public void logsInWithTheSavedNameAndPasswordFirst() throws Exception {
        // Only a name and a password are stored, with no login call; the screen must log in with
        // them before the income can show.
        BaseApp.mApp.kv.put("userName", "13800000001").commit();
        BaseApp.mApp.kv.put("password", "123456").commit();
        MyHomeActivity home = Robolectric.buildActivity(MyHomeActivity.class).setup().get();
        idleUntil(shows(home.getWindow().getDecorView(), R.id.tv_jinri, "￥120.00"));
        // After that log-in the stored password equals the fixed 32-character value asserted, no
        // longer the plain text saved above.
        assertEquals("e14fcd72fc01736928c70c08a0328de5", BaseApp.mApp.kv.getString("password", ""));
    }

    @Test
    public void buttonsOpenTheirScreensAndASecondBackLeaves() throws Exception {
        login("13800000001", "123456");
        MyHomeActivity home = Robolectric.buildActivity(MyHomeActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(home);
        shadow.clearNextStartedActivities();
        // ids and screens are paired by index: clicking ids[i] must start screens[i], and each
        // getNextStartedActivity takes one intent, so the pairs stay in step.
        int[] ids = {R.id.tv_mingxi, R.id.tv_checkDetail, R.id.tv_yaoqing, R.id.hehuoren_yaoqing, R.id.nav_left_btn};
        Class<?>[] screens = {CaiFuMingXiActivity.class, JiangliZouShiActivity.class, YaoQingHaoYouZhuCeActivity.class,
                YaoQingWebActivity.class, MySettingActivity.class};
        for (int i = 0; i < ids.length; i++) {
            home.findViewById(ids[i]).performClick();
            assertEquals(screens[i].getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        }
        // The guide opens ShareWebActivity with a title from resources, a URL containing
        // CmdId=rewardgl and a shareType extra.
        home.findViewById(R.id.tv_gonglue).performClick();
        Intent guide = shadow.getNextStartedActivity();
        assertEquals(ShareWebActivity.class.getName(), guide.getComponent().getClassName());
        assertEquals(home.getString(R.string.jiangli_gonglue), guide.getStringExtra("title"));
        assertTrue(guide.getStringExtra("cur_url").contains("CmdId=rewardgl"));
        assertEquals("MySelfActivity_jiangligonglue", guide.getStringExtra("shareType"));

        // The same ACTION_DOWN event is sent twice with no time passing: the first press keeps the
        // screen, the second finishes it.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(!home.isFinishing());
        home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(home.isFinishing());
    }
}
