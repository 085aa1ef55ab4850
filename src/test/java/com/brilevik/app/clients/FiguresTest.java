/*
 * Checks the adviser's figure screens: follow-ups filtered by reason, today's figures with their
 * detail pages, screens that load a list with no extras, and store targets with badges and help.
 * Each test logs in, opens the screen with open() and waits on awaitRows for the expected count.
 * It then reads cells through column() or row() and checks, via started(), the intents that taps
 * start. Detail screens are opened from the intent the tap produced, so the extras under test are
 * the ones actually passed.
 */
package com.brilevik.app.clients;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brilevik.app.activity.NewTodayDataActivity;
import com.brilevik.app.activity.custom.DianzhangZhibiaoActivity;
import com.brilevik.app.activity.custom.StayFollowUpActivity;
import com.brilevik.app.activity.custom.TodayAppendDetails;
import com.brilevik.app.activity.custom.TodayDataActivity;
import com.brilevik.app.activity.custom.TodayDataDetailsActivity;
import com.brilevik.app.activity.custom.XinzengShimingActivity;
import com.brilevik.app.activity.custom.XinzengZhuceActivity;
import com.brilevik.app.activity.custom.XinzengZichanActivity;
import com.norleren.app.R;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Follow-ups, today's figures and the people behind them, the store targets. */
public class FiguresTest extends ClientsCase {

    static List<String> column(RecyclerView rv, int id) {
        List<String> out = new ArrayList<String>();
        // rows() leaves out a footer, and row() lays the list out again for every index, so
        // reading a column costs one layout per cell.
        for (int i = 0; i < rows(rv); i++) out.add(text(row(rv, i), id));
        return out;
    }

    @Test
    public void followUpsAreListedByTheReasonsSwitchedOn() throws Exception {
        loginAdviser("13800000001", "123456");
        StayFollowUpActivity a = open(StayFollowUpActivity.class, new Intent());
        RecyclerView rv = (RecyclerView) a.findViewById(R.id.ahedy_rv);
        // With every reason on, the list holds five. Each reason tapped after that is expected to
        // shrink it: to 3, then 2, then none after two more.
        awaitRows(rv, 5);
        assertEquals("资金闲置超过30天\n账户余额3.2万", text(row(rv, 0), R.id.tv_cause));
        a.findViewById(R.id.tv_huikuan).performClick();
        awaitRows(rv, 3);
        a.findViewById(R.id.tv_xianzhi).performClick();
        awaitRows(rv, 2);
        assertEquals(Arrays.asList("王芳", "陈静"), column(rv, R.id.tv_name));
        a.findViewById(R.id.tv_wucaozuo).performClick();
        a.findViewById(R.id.tv_weishiming).performClick();
        awaitRows(rv, 0);
        // An empty list must swap in the no-data layout.
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_data_empty).getVisibility());
    }

    @Test
    public void todaysFiguresOpenThePeopleBehindThem() throws Exception {
        loginAdviser("13800000001", "123456");
        NewTodayDataActivity a = open(NewTodayDataActivity.class, new Intent());
        RecyclerView mindeng = (RecyclerView) a.findViewById(R.id.mindeng_rv);
        RecyclerView rongxin = (RecyclerView) a.findViewById(R.id.rongxin_rv);
        RecyclerView xinzeng = (RecyclerView) a.findViewById(R.id.new_add_rv);
        // Only the last list is waited on; the other two are read straight after, so they must
        // already be filled by then.
        awaitRows(xinzeng, 2);
        assertEquals(Arrays.asList("12000.50", "30000.00", "20000.00", "10000.00"), column(mindeng, R.id.tv_value));
        assertEquals(6, rows(rongxin));
        assertEquals(Arrays.asList("2 名", "1 名"), column(xinzeng, R.id.tv_value));

        row(rongxin, 0).performClick();
        Intent details = started();
        assertEquals("TodayDataDetailsActivity", screen(details));
        // The tapped figure is passed to the details screen as the cmdid extra.
        assertEquals("rongxinrengou", details.getStringExtra("cmdid"));
        TodayDataDetailsActivity people = open(TodayDataDetailsActivity.class, details);
        RecyclerView rv = (RecyclerView) people.findViewById(R.id.ahedy_rv);
        awaitRows(rv, 2);
        assertEquals(Arrays.asList("张伟", "恒达贸易"), column(rv, R.id.tv_name));
        row(rv, 0).findViewById(R.id.ll_layout).performClick();
        // A tap on a person asks first, and only after confirm() is a dial intent started;
        // ACTION_DIAL needs no call permission.
        confirm();
        Intent dial = started();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900000001", dial.getDataString());

        row(xinzeng, 0).performClick();
        Intent added = started();
        assertEquals("TodayAppendDetails", screen(added));
        TodayAppendDetails registered = open(TodayAppendDetails.class, added);
        rv = (RecyclerView) registered.findViewById(R.id.ahedy_rv);
        awaitRows(rv, 2);
        assertEquals(Arrays.asList("微信邀请", "活动报名"), column(rv, R.id.tv_source));
        row(rv, 1).findViewById(R.id.send_sms).performClick();
        // The SMS button likewise waits for confirmation before starting an smsto intent for that
        // row's number.
        confirm();
        assertEquals("smsto:13900000006", started().getDataString());
    }

    @Test
    public void theScreensNothingStartsListWhatTheirCommandReturns() throws Exception {
        loginAdviser("13800000001", "123456");
        List<Class<? extends Activity>> screens = Arrays.<Class<? extends Activity>>asList(XinzengShimingActivity.class,
                XinzengZhuceActivity.class, XinzengZichanActivity.class, TodayDataActivity.class);
        List<Integer> counts = new ArrayList<Integer>();
        for (Class<? extends Activity> s : screens) {
            RecyclerView rv = (RecyclerView) open(s, new Intent()).findViewById(R.id.ahedy_rv);
            // The expected counts are one row for XinzengShimingActivity, six for
            // TodayDataActivity and two for the others; the list then checks them in screen order.
            awaitRows(rv, s == TodayDataActivity.class ? 6 : s == XinzengShimingActivity.class ? 1 : 2);
            counts.add(rows(rv));
        }
        assertEquals(Arrays.asList(1, 2, 2, 6), counts);
    }

    @Test
    public void storeTargetsShowProgressBadgesExplanationAndImprovementPage() throws Exception {
        loginAdviser("13800000001", "123456");
        DianzhangZhibiaoActivity a = open(DianzhangZhibiaoActivity.class, new Intent());
        RecyclerView rv = (RecyclerView) a.findViewById(R.id.ahedy_rv);
        awaitRows(rv, 3);
        View over = row(rv, 0), under = row(rv, 1), equal = row(rv, 2);
        // Row 0 is above its target, so the done badge shows and the improve link is hidden.
        assertEquals("目标 ≥ 30人", text(over, R.id.target_num));
        assertEquals(View.VISIBLE, over.findViewById(R.id.complete_or_not).getVisibility());
        assertEquals(View.GONE, over.findViewById(R.id.change_trend).getVisibility());
        assertEquals("当前12.50万", text(under, R.id.current_num));
        // Row 1 is below target, so it shows its current value and an improve link.
        assertEquals("提高新增资产", text(under, R.id.change_trend));
        assertEquals("目标 ≤ 5%", text(equal, R.id.target_num));
        // Row 2 sits exactly on its target and still gets the done badge.
        assertEquals(View.VISIBLE, equal.findViewById(R.id.complete_or_not).getVisibility());

        under.findViewById(R.id.change_trend).performClick();
        Intent page = started();
        assertEquals("ShowTitleWebActivity", screen(page));
        // The improve link opens a web page whose address goes in the cur_url extra.
        assertTrue(page.getStringExtra("cur_url").startsWith("https://api.app-host.example/h5/gaishan/zichan.html"));
        under.findViewById(R.id.tv_name).performClick();
        // Tapping the target's name shows an AlertDialog with a title and message explaining it.
        assertEquals("新增资产说明", shadowOf(dialog()).getTitle().toString());
        assertEquals("本月新增出借资产", shadowOf(dialog()).getMessage().toString());
    }
}
