/*
 * Exercises the team screen, MyTuanDuiActivity, and the contribution rewards screen,
 * TeamGongXianJiangLiActivity, whose ExpandableListView groups contributions by month, against
 * TestBackend. What the contributions list shows is read by walking its child views, because only
 * laid-out rows exist as views. The last test holds the backend's monitor and runs the main looper
 * by hand, with awaitReply, so replies arrive at chosen points. It checks that a refresh
 * overlapping a late page still yields each month once, newest first.
 */
package com.brilevik.app.mine;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.brilevik.app.TestBackend;
import com.brilevik.app.activity.myself.MyTuanDuiActivity;
import com.brilevik.app.activity.myself.TeamGongXianJiangLiActivity;
import com.brilevik.app.host.AppTestCase;
import com.brilevik.app.model.IncomeEarnedModel;
import com.brilevik.app.view.DoubleDatePickerDialog;
import com.brilevik.app.view.PinnedHeaderExpandableListView;
import com.google.gson.JsonObject;
import com.norleren.app.R;
import com.zm.ahedy.util.net.ANetWorkUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static com.brilevik.app.mine.RewardsTest.hasRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My team: its totals and members, and the team's contribution rewards by month. */
public class TeamTest extends AppTestCase {

    @Test
    public void teamShowsTotalsAndMembersSearchesAndOpensContributions() throws Exception {
        login("13800000001", "123456");
        MyTuanDuiActivity screen = Robolectric.buildActivity(MyTuanDuiActivity.class).setup().get();
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.ahedy_rv);
        // The team list has one header row and three members after it; the header totals are read
        // after a short idle for layout.
        idleUntil(hasRows(list, 1, 3));
        idleFor(100);
        assertEquals("80000", ((TextView) screen.findViewById(R.id.gongxian_money)).getText().toString());
        assertEquals("200", ((TextView) screen.findViewById(R.id.gongxian_jiangli)).getText().toString());

        // The search icon shows the search bar; searching 刘 narrows the list to one member, and
        // the back button restores all three.
        screen.findViewById(R.id.search_logo).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.search_head).getVisibility());
        ((EditText) screen.findViewById(R.id.searchIndex)).setText("刘");
        screen.findViewById(R.id.searchBtn).performClick();
        idleUntil(hasRows(list, 1, 1));
        screen.findViewById(R.id.back_btn).performClick();
        idleUntil(hasRows(list, 1, 3));

        // Cleared first so the next intent read is the one next_tv starts; it carries an empty
        // guanlian, the same value the contributions tests start with.
        shadowOf(screen).clearNextStartedActivities();
        idleFor(100);
        screen.findViewById(R.id.next_tv).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(TeamGongXianJiangLiActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("", next.getStringExtra("guanlian"));
    }

    /** "name money" of each month row and each day's detail row the list shows */
    private static List<String> rows(ViewGroup v, List<String> out) {
        // Depth-first walk: each first_income_earned TextView is paired with the first
        // income_earned_money found under the same parent v, giving entries such as "刘洋 40.00";
        // name and money must therefore share a parent.
        for (int i = 0; i < v.getChildCount(); i++) {
            View c = v.getChildAt(i);
            if (c.getId() == R.id.first_income_earned) {
                out.add(((TextView) c).getText() + " " + ((TextView) v.findViewById(R.id.income_earned_money)).getText());
            } else if (c instanceof ViewGroup) {
                rows((ViewGroup) c, out);
            }
        }
        return out;
    }

    private static Callable<Boolean> shows(final ExpandableListView list, final String row) {
        return new Callable<Boolean>() {
            public Boolean call() {
                idleFor(20); // the list lays out its rows in the next frame
                return rows(list, new ArrayList<String>()).contains(row);
            }
        };
    }

    @Test
    public void contributionsByMonthFilterByDatesAndReloadOnReconnect() throws Exception {
        login("13800000001", "123456");
        TeamGongXianJiangLiActivity screen = Robolectric.buildActivity(TeamGongXianJiangLiActivity.class,
                new Intent().putExtra("guanlian", "")).setup().get();
        ExpandableListView list = (ExpandableListView) screen.findViewById(R.id.explistview);
        // Two months come from the backend data, and June's group shows the month with its total
        // 160.00.
        idleUntil(shows(list, "2024年06月 160.00"));
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        // The pinned header is a private field read by reflection; its total must match the top
        // group, and a width above 0 shows it has been measured and laid out.
        Field pinned = PinnedHeaderExpandableListView.class.getDeclaredField("mHeaderView");
        pinned.setAccessible(true);
        TextView total = ((View) pinned.get(list)).findViewById(R.id.groupMoney);
        assertEquals("160.00", total.getText().toString());
        assertTrue(total.getWidth() > 0);
        idleUntilAnswered(); // the next page, asked for as the short list shows, is in before the reconnect

        // A June contribution of 10.00 from 周婷 is added, then onConnect reports WIFI; the screen
        // must reload and show the new row, with the refresh spinner off once answered.
        JsonObject more = new JsonObject();
        more.addProperty("user_id", 1001);
        more.addProperty("riqi", "2024-06-05");
        more.addProperty("zhenshixingming", "周婷");
        more.addProperty("money", "10.00");
        TestBackend.BACKEND.data().getAsJsonArray("gongxian").add(more);
        screen.onConnect(ANetWorkUtil.netType.WIFI);
        idleUntil(shows(list, "周婷 10.00"));
        idleUntilAnswered();
        assertFalse(((SwipeRefreshLayout) screen.findViewById(R.id.ahedy_srl)).isRefreshing());

        screen.findViewById(R.id.nav_right_btn).performClick();
        DoubleDatePickerDialog dates = (DoubleDatePickerDialog) ShadowDialog.getLatestDialog();
        // The chosen range must leave one month, holding 陈晨's 60.00 and not 刘洋's 40.00.
        dates.updateStartDate(2024, 5, 1);
        dates.updateEndDate(2024, 5, 10);
        dates.findViewById(R.id.tv_comfirm).performClick();
        final ExpandableListView months = list;
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return months.getExpandableListAdapter().getGroupCount() == 1;
            }
        });
        idleFor(100);
        List<String> shown = rows(list, new ArrayList<String>());
        assertTrue(shown.contains("陈晨 60.00"));
        assertFalse(shown.contains("刘洋 40.00"));
    }

    @Test
    public void aRefreshWhileTheNextPageIsOnItsWayShowsEachMonthOnceInOrder() throws Exception {
        login("13800000001", "123456");
        List<String> months = new ArrayList<String>(Arrays.asList("2024年06月", "2024年05月"));
        for (int m = 15; m >= 7; m--) { // 2024-04 back to 2023-08: 11 months, a page of 10 and a page of 1
            JsonObject row = new JsonObject();
            row.addProperty("user_id", 1001);
            // m counts months from January 2023 as 0: m = 15 gives 2023 + 15 / 12 = 2024 and 15 %
            // 12 + 1 = 4, so 2024-04; m = 7 gives 2023-08. Each row goes to the backend and its
            // label to months, newest first.
            row.addProperty("riqi", String.format("%d-%02d-10", 2023 + m / 12, m % 12 + 1));
            row.addProperty("zhenshixingming", "周婷");
            row.addProperty("money", "10.00");
            TestBackend.BACKEND.data().getAsJsonArray("gongxian").add(row);
            months.add(String.format("%d年%02d月", 2023 + m / 12, m % 12 + 1));
        }
        idleUntilAnswered(); // nothing else on its way
        TeamGongXianJiangLiActivity screen;
        synchronized (TestBackend.BACKEND) { // the stand-in answers only once the app has done all it can
            // Building the screen and idling inside the block sends page 1's request, which cannot
            // be answered while this thread holds the monitor.
            screen = Robolectric.buildActivity(TeamGongXianJiangLiActivity.class, new Intent().putExtra("guanlian", "")).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
        }
        awaitReply(); // page 1's
        synchronized (TestBackend.BACKEND) {
            shadowOf(Looper.getMainLooper()).idle(); // page 1 shows and the list, at its end, asks for page 2
        }
        awaitReply(); // page 2's
        screen.onRefresh(); // pulled while page 2's reply waits to be delivered
        idleUntilAnswered();
        screen.loadNext(); // as the list asks when the user scrolls to its end
        idleUntilAnswered();
        ExpandableListAdapter shown = ((ExpandableListView) screen.findViewById(R.id.explistview)).getExpandableListAdapter();
        List<String> shownMonths = new ArrayList<String>();
        // Collects each group's month in adapter order; equality with months means exactly 11
        // groups, none repeated or missing, newest first.
        for (int i = 0; i < shown.getGroupCount(); i++) shownMonths.add(((IncomeEarnedModel) shown.getGroup(i)).month);
        assertEquals(months, shownMonths);
    }

    /** Waits, without running the main looper, until it has a reply to deliver (nothing else reaches it from outside). */
    private static void awaitReply() throws InterruptedException {
        // Sleeps 20 ms at a time while the main looper is idle, at most 500 times, about 10 s; it
        // returns as soon as something is queued, or after the limit without failing.
        for (int i = 0; i < 500 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            Thread.sleep(20);
        }
    }
}
