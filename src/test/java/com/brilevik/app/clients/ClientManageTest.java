/*
 * Checks the clients dashboard against the test backend: the figures and tile labels after
 * loading, the screen each tile and link starts, what a second account doesn't see, when the
 * screen reloads, and the rotating notice ticker. dashboard opens the screen and waits until its
 * grid has an adapter; tiles reads each tile's label by asking that adapter for a row view.
 */
package com.brilevik.app.clients;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.brilevik.app.TestBackend;
import com.brilevik.app.activity.custom.ClientManageActivity;
import com.brilevik.app.activity.custom.WoDeXiaoXiActivity;
import com.google.gson.JsonObject;
import com.norleren.app.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The clients tab: the dashboard, its tiles and links, the notice ticker, reloading. */
public class ClientManageTest extends ClientsCase {

    private static ClientManageActivity dashboard() throws Exception {
        final ClientManageActivity a = open(ClientManageActivity.class, new Intent());
        await(new Callable<Boolean>() {
            public Boolean call() {
                return ((GridView) a.findViewById(R.id.ll_content)).getAdapter() != null;
            }
        });
        return a;
    }

    private static List<String> tiles(ClientManageActivity a) {
        GridView grid = (GridView) a.findViewById(R.id.ll_content);
        List<String> labels = new ArrayList<String>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Builds each row with no recycled view, so the label comes from the adapter's current
            // data rather than from what is on screen.
            labels.add(text(grid.getAdapter().getView(i, null, grid), R.id.tv_itemName));
        }
        return labels;
    }

    @Test
    public void dashboardShowsTheFiguresAndEachTileAndLinkOpensItsScreen() throws Exception {
        loginAdviser("13800000001", "123456");
        ClientManageActivity a = dashboard();
        assertEquals("2223000.00", text(a, R.id.tv_tuijian));
        assertEquals("7名", text(a, R.id.tv_tuijiankehu));
        assertEquals("+12000.50元", text(a, R.id.tv_jinri));
        assertEquals("5名", text(a, R.id.tv_genjinmingdan));
        assertEquals("58000.00", text(a, R.id.yuexinzeng_value));
        // The number in the first label is the count of unread messages.
        assertEquals(Arrays.asList("我的消息(2)", "营销工具", "民登预约", "店长指标", "我的团队", "工作指标"), tiles(a));

        GridView grid = (GridView) a.findViewById(R.id.ll_content);
        List<String> opened = new ArrayList<String>();
        // Clicks each tile in turn and records the screen it starts.
        for (int i = 0; i < 6; i++) {
            grid.performItemClick(null, i, 0);
            opened.add(screen(started()));
        }
        assertEquals(Arrays.asList("WoDeXiaoXiActivity", "YingXiaoGongJuActivity", "MindengYuyueActivity",
                "DianzhangZhibiaoActivity", "MyTuanDuiActivity", "GongZuoZhiBiaoActivity"), opened);
        opened.clear();
        // The three figures and the medal image act as links too, each starting its own screen.
        for (int id : new int[]{R.id.tv_jinri, R.id.tv_genjinmingdan, R.id.tv_tuijiankehu, R.id.xunzhangqiang_iv}) {
            a.findViewById(id).performClick();
            opened.add(screen(started()));
        }
        assertEquals(Arrays.asList("NewTodayDataActivity", "StayFollowUpActivity", "GuWenTuiJianKeHuActivity",
                "WoDeXunZhang_GuWenActivity"), opened);
    }

    @Test
    public void aTestAccountSeesNeitherFiguresNorItsHiddenTools() throws Exception {
        loginAdviser("13800000002", "654321");
        ClientManageActivity a = dashboard();
        // The second account gets only two tiles and one unread message, and its today and monthly
        // figure views are gone from the layout.
        assertEquals(Arrays.asList("我的消息(1)", "营销工具"), tiles(a));
        assertEquals(android.view.View.GONE, a.findViewById(R.id.tv_jinri).getVisibility());
        assertEquals(android.view.View.GONE, a.findViewById(R.id.cl_yuexinzeng).getVisibility());
    }

    @Test
    public void reloadsOnPullAndOnResumeOnlyWhileFlaggedForRefreshAndCountsTheUnreadMessages() throws Exception {
        loginAdviser("13800000001", "123456");
        ActivityController<ClientManageActivity> c = Robolectric.buildActivity(ClientManageActivity.class).setup();
        final ClientManageActivity a = c.get();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return text(a, R.id.tv_tuijiankehu).equals("7名");
            }
        });
        // Marking a message read on the server doesn't change the tile on a plain resume, because
        // the dashboard isn't flagged for refresh.
        record("messages", "msg_id", "601").addProperty("msg_status", 1); // read elsewhere
        c.pause().resume();
        idleFor(500);
        assertEquals("我的消息(2)", tiles(a).get(0));

        // all marked read on the messages screen, which flags the dashboard for refresh
        ((GridView) a.findViewById(R.id.ll_content)).performItemClick(null, 0, 0);
        WoDeXiaoXiActivity messages = open(WoDeXiaoXiActivity.class, started());
        idleUntilAnswered();
        // The messages screen's right button marks all messages read and sets the static
        // ClientManagerRefresh flag, which is polled here.
        messages.findViewById(R.id.nav_right_btn).performClick();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return ClientManageActivity.ClientManagerRefresh;
            }
        });
        // The next resume reloads, showing zero unread, and sets the flag back to false.
        c.pause().resume();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return tiles(a).get(0).equals("我的消息(0)");
            }
        });
        assertEquals(false, ClientManageActivity.ClientManagerRefresh);

        final JsonObject figures = TestBackend.BACKEND.data().getAsJsonObject("dashboards").getAsJsonObject("1001");
        figures.addProperty("jinriShujuYuan", "-800.00");
        // A pull refresh reloads without the flag; a negative figure shows with its own sign and
        // no plus, unlike the earlier +12000.50元.
        a.onRefresh();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return text(a, R.id.tv_jinri).equals("-800.00元");
            }
        });
    }

    @Test
    public void theNoticeTickerRotatesAndOpensTheShownNotice() throws Exception {
        loginAdviser("13800000001", "123456");
        final ClientManageActivity a = dashboard();
        final TextSwitcher marquee = (TextSwitcher) a.findViewById(R.id.up_marquee);
        await(new Callable<Boolean>() {
            public Boolean call() {
                // The ticker starts empty and fills once the notices arrive.
                return ((TextView) marquee.getCurrentView()).getText().length() > 0;
            }
        });
        assertEquals("客户经理培训通知", ((TextView) marquee.getCurrentView()).getText().toString());
        // Tapping the shown notice starts the HTML page with that notice's title and markup; the
        // start is polled for rather than read at once.
        marquee.getCurrentView().performClick();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
            }
        });
        Intent page = started();
        assertEquals("LoadHtmlCodeWeb", screen(page));
        assertEquals("客户经理培训通知", page.getStringExtra("title"));
        assertEquals("<p>周五下午培训。</p>", page.getStringExtra("htmlCode"));

        // After three seconds the switcher has rotated, so the second notice title is among its
        // children.
        idleFor(3000);
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < marquee.getChildCount(); i++) titles.add(((TextView) marquee.getChildAt(i)).getText().toString());
        assertTrue(titles.contains("春季理财节活动开始啦"));
    }
}
