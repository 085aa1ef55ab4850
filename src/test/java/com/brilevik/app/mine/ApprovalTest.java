/*
 * Drives the partner-application screens against the test backend after a real login. The tab
 * helper switches the pager page and polls the main looper until that page's fragment list shows
 * an expected row count. The fragment helper finds a live fragment so its refresh can be triggered
 * directly. The first test checks what each of the three pages lists. The second opens an
 * application from the first page, walks the review form's checks, submits, verifies the shown
 * result and the stored record, then refreshes to see the application leave the first page and
 * appear on the second.
 */
package com.brilevik.app.mine;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brilevik.app.FoundationTest;
import com.brilevik.app.TestBackend;
import com.brilevik.app.activity.myself.HehuorenShenqingActivity;
import com.brilevik.app.activity.myself.WoDeYaoQingActivity;
import com.brilevik.app.fragment.DaiWoShenPiFragment;
import com.brilevik.app.fragment.DaiZongJingBanShenPiFragment;
import com.brilevik.app.fragment.ShenPiWanChengFragment;
import com.brilevik.app.host.AppTestCase;
import com.google.gson.JsonObject;
import com.norleren.app.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static com.brilevik.app.mine.RewardsTest.list;
import static com.brilevik.app.mine.RewardsTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Partner applications: the three lists and approving or refusing one. */
public class ApprovalTest extends AppTestCase {

    /**
     * Selects the pager page and waits until the list of the given fragment type has exactly n
     * rows as RewardsTest.rows(rv, 0) counts them, then returns that list; if the count never
     * matches, idleUntil fails after 10 s.
     */
    private static RecyclerView tab(final ActivityController<WoDeYaoQingActivity> c, int page, final Class<?> type, final int n)
            throws Exception {
        ((ViewPager) c.get().findViewById(R.id.vp_viewPager)).setCurrentItem(page);
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // Advances the main looper's clock 20 ms on every poll, so work the page switch
                // posts with a delay also runs; the plain idle() in idleUntil only runs what is
                // already due.
                idleFor(20);
                RecyclerView rv = list(c, type.asSubclass(android.support.v4.app.Fragment.class));
                // The list is null until the fragment has built its view, and the match is exact,
                // so a page still showing older, longer data keeps the wait going.
                return rv != null && rows(rv, 0) == n;
            }
        });
        return list(c, type.asSubclass(android.support.v4.app.Fragment.class));
    }

    /**
     * Returns the first fragment of the given type held by the activity's support fragment
     * manager, and fails with that type's simple name if the page has not created one yet.
     */
    private static android.support.v4.app.Fragment fragment(ActivityController<WoDeYaoQingActivity> c, Class<?> type) {
        for (android.support.v4.app.Fragment f : c.get().getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f;
        }
        throw new AssertionError(type.getSimpleName());
    }

    @Test
    public void threeTabsListTheApplicationsByState() throws Exception {
        login("13800000001", "123456");
        ActivityController<WoDeYaoQingActivity> c = Robolectric.buildActivity(WoDeYaoQingActivity.class).setup();
        // The expected counts follow the backend's seeded data: two applications await this user,
        // one awaits the office, and two are finished, the first passed and the second refused.
        RecyclerView mine = tab(c, 0, DaiWoShenPiFragment.class, 2);
        assertEquals("姓名：郑凯", RewardsTest.text(mine, 0, R.id.yaoqing_item_name));
        RecyclerView office = tab(c, 1, DaiZongJingBanShenPiFragment.class, 1);
        assertEquals("姓名：蒋涛", RewardsTest.text(office, 0, R.id.yaoqing_item_name));
        RecyclerView done = tab(c, 2, ShenPiWanChengFragment.class, 2);
        assertEquals("已通过", RewardsTest.text(done, 0, R.id.yaoqing_item_status));
        assertEquals("资料齐全，准予加入", RewardsTest.text(done, 0, R.id.yaoqing_item_liyou));
        assertEquals("已拒绝", RewardsTest.text(done, 1, R.id.yaoqing_item_status));
        assertEquals("拒绝时间：2024-05-09 09:30:00", RewardsTest.text(done, 1, R.id.yaoqing_item_time_shenhe));
    }

    @Test
    public void approvingNeedsAChoiceAndAReasonThenShowsTheResultAndMovesTheApplication() throws Exception {
        login("13800000001", "123456");
        ActivityController<WoDeYaoQingActivity> lists = Robolectric.buildActivity(WoDeYaoQingActivity.class).setup();
        RecyclerView mine = tab(lists, 0, DaiWoShenPiFragment.class, 2);
        // Earlier starts are dropped so the next started activity read is the one this row's
        // button opens.
        shadowOf(lists.get()).clearNextStartedActivities();
        mine.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.yaoqing_item_operation).performClick();
        Intent open = shadowOf(lists.get()).getNextStartedActivity();
        assertEquals(HehuorenShenqingActivity.class.getName(), open.getComponent().getClassName());
        // The row hands its application's id to the detail screen as the shenqingId string extra.
        assertEquals("51", open.getStringExtra("shenqingId"));
        final HehuorenShenqingActivity screen = Robolectric.buildActivity(HehuorenShenqingActivity.class, open).setup().get();
        // The detail is loaded once the basic-info block holds six rows; the review panel is
        // visible because this user may decide on this application.
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ((LinearLayout) screen.findViewById(R.id.jiben_xinxi)).getChildCount() == 6;
            }
        });
        assertEquals(4, ((LinearLayout) screen.findViewById(R.id.jiating_chengyuan)).getChildCount());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_shenhe).getVisibility());

        // With neither box checked, submitting only shows the agree_or_disagree toast.
        screen.findViewById(R.id.submit_examine).performClick();
        assertEquals(screen.getString(R.string.agree_or_disagree), ShadowToast.getTextOfLatestToast());
        CheckBox agree = (CheckBox) screen.findViewById(R.id.agree), disagree = (CheckBox) screen.findViewById(R.id.disagree);
        // Checking agree after disagree clears disagree, so the two boxes hold a single choice.
        disagree.setChecked(true);
        agree.setChecked(true);
        assertFalse(disagree.isChecked());
        ((EditText) screen.findViewById(R.id.edt_visitContent)).setText("   ");
        // A reason of only spaces counts as empty and gets the shenhe_liyou toast; the padded
        // reason below is shown trimmed.
        screen.findViewById(R.id.submit_examine).performClick();
        assertEquals(screen.getString(R.string.shenhe_liyou), ShadowToast.getTextOfLatestToast());

        ((EditText) screen.findViewById(R.id.edt_visitContent)).setText(" 经验丰富，同意 ");
        screen.findViewById(R.id.submit_examine).performClick();
        // The finished panel appears only after the backend answers; then the form is hidden and
        // the result and trimmed reason are shown.
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return screen.findViewById(R.id.pingshen_wancheng).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals("提交成功", FoundationTest.latestToast());
        assertEquals(View.GONE, screen.findViewById(R.id.ll_shenhe).getVisibility());
        assertEquals(screen.getString(R.string.yi_tongguo), ((TextView) screen.findViewById(R.id.pingshen_jieguo)).getText().toString());
        assertEquals("经验丰富，同意", ((TextView) screen.findViewById(R.id.pingshen_yijian)).getText().toString());
        // The decision is stored on the backend's first shenqing record, whose shangjish field is
        // expected to read 1.
        JsonObject stored = TestBackend.BACKEND.data().getAsJsonArray("shenqing").get(0).getAsJsonObject();
        assertEquals(1, stored.get("shangjish").getAsInt());

        // back on the lists: a pull and the next tab show it moved
        ((android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener) fragment(lists, DaiWoShenPiFragment.class)).onRefresh();
        // After the refresh the first page drops to one row, and the second page grows to two with
        // the moved application at the top.
        tab(lists, 0, DaiWoShenPiFragment.class, 1);
        assertEquals("姓名：郑凯", RewardsTest.text(tab(lists, 1, DaiZongJingBanShenPiFragment.class, 2), 0, R.id.yaoqing_item_name));
    }
}
