/*
 * Drives the visit screens: the month calendar, the add form, the details screen and a visit's
 * client list, against the shared test backend as the adviser that VisitsCase logs in. Client
 * choices from GuWenXinZengZuYuanActivity are fed back through receiveResult with a list built by
 * picked(). The calendar is read through page() and marked(), which find the pager's current month
 * and check each day cell's bottom drawable. Tests check both the screens and the visits records
 * the backend then holds. Some hold TestBackend.BACKEND's lock or edit its data to order or refuse
 * answers.
 */
package com.brilevik.app.visits;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brilevik.app.FoundationTest;
import com.brilevik.app.TestBackend;
import com.brilevik.app.activity.custom.BaifangDetailsActivity;
import com.brilevik.app.activity.custom.GuWenBaiFangKeHuActivity;
import com.brilevik.app.activity.custom.GuWenXinZengZuYuanActivity;
import com.brilevik.app.activity.custom.TianjiaBaifangActivity;
import com.brilevik.app.activity.custom.WodeBaifangActivity;
import com.brilevik.app.calendar.CalendarDateView;
import com.brilevik.app.model.GuWenTuiJianRenModel;
import com.google.gson.JsonObject;
import com.norleren.app.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Visits: the month calendar, adding a visit, its details and its clients. */
public class VisitsTest extends VisitsCase {

    /**
     * Values come in triples of kehuid, name and phone. A count that is not a multiple of three
     * throws ArrayIndexOutOfBoundsException on the last partial triple.
     */
    private static ArrayList<GuWenTuiJianRenModel> picked(String... idNamePhone) {
        ArrayList<GuWenTuiJianRenModel> list = new ArrayList<>();
        for (int i = 0; i < idNamePhone.length; i += 3) {
            GuWenTuiJianRenModel m = new GuWenTuiJianRenModel();
            m.kehuid = idNamePhone[i];
            m.name = idNamePhone[i + 1];
            m.shoujihao = idNamePhone[i + 2];
            list.add(m);
        }
        return list;
    }

    /** The calendar's shown month page (the pager's child at its current position). */
    private static ViewGroup page(CalendarDateView cal) throws Exception {
        // ViewPager keeps each page's adapter position in the package-private LayoutParams field
        // position. Reflection reads it because child order need not match page order while
        // neighbouring pages are kept.
        Field position = ViewPager.LayoutParams.class.getDeclaredField("position");
        position.setAccessible(true);
        for (int i = 0; i < cal.getChildCount(); i++) {
            if (position.getInt(cal.getChildAt(i).getLayoutParams()) == cal.getCurrentItem()) return (ViewGroup) cal.getChildAt(i);
        }
        // Reached only if no child sits at the current position.
        throw new AssertionError("no current page");
    }

    private static boolean marked(ViewGroup page, int day) {
        // Day d is read from child d - 1 of the page.
        TextView cell = (TextView) page.getChildAt(day - 1);
        // Index 3 of getCompoundDrawables is the bottom drawable. A non-zero fill colour marks a
        // day that has visits.
        return ((GradientDrawable) cell.getCompoundDrawables()[3]).getColor().getDefaultColor() != 0;
    }

    private static <T extends Activity> T start(Class<T> c, Intent i) {
        return Robolectric.buildActivity(c, i).setup().get();
    }

    @Test
    public void calendarMarksVisitDaysListsADayAndFollowsADeleteInTheDetails() throws Exception {
        WodeBaifangActivity a = start(WodeBaifangActivity.class, null);
        a.findViewById(R.id.tv_date).performClick();
        // Month 2 is March, so the title reads 2035年  |  3月.
        pick(2035, 2, 1, 0);
        assertEquals("2035年  |  3月", text(a, R.id.tv_date));
        CalendarDateView cal = a.findViewById(R.id.calendarDateView);
        // Days 8 and 21 of March 2035 have visits and day 9 has none.
        idleUntil(() -> marked(page(cal), 8));
        assertTrue(marked(page(cal), 21));
        assertFalse(marked(page(cal), 9));
        idleUntilAnswered(); // the month's own day list too, or it may land after the picked day's

        // Child 7 is day 8, which lists two visits.
        page(cal).getChildAt(7).performClick();
        LinearLayout list = a.findViewById(R.id.ll_visit);
        idleUntil(() -> list.getChildCount() == 2);
        // a refused month changes nothing: a refresh still lists the chosen day
        a.findViewById(R.id.tv_date).performClick();
        // A 2019 month is refused with a toast, and the calendar keeps March 2035 and its chosen
        // day.
        pick(2019, 0, 1, 0);
        assertEquals("请选择2019年6月以后时间", toast());
        a.onRefresh();
        idleUntilAnswered();
        assertEquals(2, list.getChildCount());
        assertEquals("拜访记录1", text(list.getChildAt(0), R.id.visit_record));
        assertEquals("季度资产配置沟通", text(list.getChildAt(0), R.id.visit_details));
        list.getChildAt(0).performClick();
        Intent detail = shadowOf(a).getNextStartedActivity();
        // Tapping row 0 opens its details with bf_id 504.
        assertEquals("504", detail.getStringExtra("bf_id"));

        BaifangDetailsActivity d = start(BaifangDetailsActivity.class, detail);
        idleUntil(() -> text(d, R.id.edt_visitContent).length() > 0);
        d.findViewById(R.id.delete_visit).performClick();
        confirm();
        idleUntil(d::isFinishing);
        assertNull(record("visits", "bf_id", "504"));
        // The still-open calendar list drops the deleted visit, leaving day 8's other one.
        idleUntil(() -> list.getChildCount() == 1);
        assertEquals("签约前确认材料", text(list.getChildAt(0), R.id.visit_details));
    }

    @Test
    public void todaysVisitsAreListedAgainAfterPagingAMonthBackAndForth() throws Exception {
        Calendar noon = Calendar.getInstance();
        noon.set(Calendar.HOUR_OF_DAY, 12);
        JsonObject today = record("visits", "bf_id", "502");
        // Visit 502 is moved to noon today, in epoch seconds, so it falls on the calendar's
        // default day at any run time.
        today.addProperty("bf_time", String.valueOf(noon.getTimeInMillis() / 1000));
        WodeBaifangActivity a = start(WodeBaifangActivity.class, null);
        LinearLayout list = a.findViewById(R.id.ll_visit);
        idleUntil(() -> list.getChildCount() == 1);
        a.findViewById(R.id.pre_month).performClick();
        idleUntilAnswered();
        a.findViewById(R.id.after_month).performClick();
        idleUntilAnswered();
        // Paging back and forward returns to today's month with its visit listed again.
        assertEquals(1, list.getChildCount());
        assertEquals("回访李娜，解答提现问题", text(list.getChildAt(0), R.id.visit_details));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // as the start runs: the picker's spinners drawn as on a phone
    public void addVisitRefusesEachMissingFieldThenSavesAndOpensTheDetails() throws Exception {
        TianjiaBaifangActivity a = start(TianjiaBaifangActivity.class, null);
        // The save checks run in order: time, then visitors, then content.
        a.findViewById(R.id.tv_save).performClick();
        assertEquals(a.getString(R.string.selected_time), toast());
        a.findViewById(R.id.visit_time).performClick();
        // A past date is refused with selected_true_time and the time stays unset.
        pick(2020, 0, 1, 10);
        assertEquals(a.getString(R.string.selected_true_time), toast());
        a.findViewById(R.id.visit_time).performClick();
        // Month 4 is May, and hour 9 is shown as 09:00.
        pick(2035, 4, 20, 9);
        assertEquals("2035.05.20 09:00", text(a, R.id.visit_time));
        a.findViewById(R.id.tv_save).performClick();
        assertEquals(a.getString(R.string.not_addVisitor), toast());

        a.findViewById(R.id.iv_addVisitor).performClick();
        Intent pickClients = shadowOf(a).getNextStartedActivity();
        assertEquals(GuWenXinZengZuYuanActivity.class.getName(), pickClients.getComponent().getClassName());
        // receiveResult delivers the chosen clients as if GuWenXinZengZuYuanActivity had returned
        // with adddatalist.
        shadowOf(a).receiveResult(pickClients, Activity.RESULT_OK,
                new Intent().putExtra("adddatalist", picked("k1001", "张伟", "13900000001", "k1003", "王芳", "13900000003")));
        LinearLayout rows = a.findViewById(R.id.ll_visistorList);
        assertEquals(2, rows.getChildCount());
        assertEquals("王芳", text(rows.getChildAt(1), R.id.tv_name));
        a.findViewById(R.id.tv_save).performClick();
        assertEquals(a.getString(R.string.add_baifangContent), toast());

        ((EditText) a.findViewById(R.id.edt_visitContent)).setText("带合同上门签约");
        a.findViewById(R.id.tv_save).performClick();
        // Saving finishes the form and opens the details for the new record's bf_id.
        idleUntil(a::isFinishing);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(BaifangDetailsActivity.class.getName(), next.getComponent().getClassName());
        JsonObject v = record("visits", "bf_id", next.getStringExtra("bf_id"));
        assertEquals("带合同上门签约", v.get("bf_content").getAsString());
        // bf_names holds the kehuid values in the order they were picked.
        assertEquals("[\"k1001\",\"k1003\"]", v.get("bf_names").toString());
        // bf_time is stored as the epoch seconds of the local time chosen.
        assertEquals(new SimpleDateFormat("yyyy.MM.dd HH:mm").parse("2035.05.20 09:00").getTime() / 1000, v.get("bf_time").getAsLong());
    }

    @Test
    public void detailsShowAnExpiredVisitReadOnlyAndSaveEditsOfALaterOne() throws Exception {
        BaifangDetailsActivity old = start(BaifangDetailsActivity.class, new Intent().putExtra("bf_id", "501"));
        idleUntil(() -> text(old, R.id.edt_visitContent).length() > 0);
        // Visit 501's time, 1718193600000 ms, is formatted in local time. Being past, the visit is
        // shown read-only.
        assertEquals(new SimpleDateFormat("yyyy.MM.dd HH:mm").format(1718193600000L), text(old, R.id.visit_time));
        assertEquals(View.GONE, old.findViewById(R.id.editOrsave).getVisibility());
        assertEquals(View.GONE, old.findViewById(R.id.delete_visit).getVisibility());
        assertFalse(old.findViewById(R.id.visit_time).isEnabled());
        LinearLayout names = old.findViewById(R.id.ll_visistorList);
        // Name rows follow the stored order, so child 1 is 李娜 with her phone number.
        assertEquals("李娜", text(names.getChildAt(1), R.id.tv_name));
        assertEquals("13900000002", text(names.getChildAt(1), R.id.tv_phone));
        assertEquals("首次出借", text(((LinearLayout) old.findViewById(R.id.ll_visisteffect)).getChildAt(0), R.id.visitor_title));
        // tv_close on a name row leads, after confirm, to an ACTION_DIAL intent for that client's
        // number.
        names.getChildAt(0).findViewById(R.id.tv_close).performClick();
        confirm();
        Intent dial = shadowOf(old).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL + " tel:13900000001", dial.getAction() + " " + dial.getData());

        BaifangDetailsActivity d = start(BaifangDetailsActivity.class, new Intent().putExtra("bf_id", "504"));
        idleUntil(() -> text(d, R.id.edt_visitContent).length() > 0);
        JsonObject v = record("visits", "bf_id", "504");
        EditText content = d.findViewById(R.id.edt_visitContent);
        // Each round switches to edit, types, then saves. The second round restores the seed text,
        // which shows the toggle works more than once.
        for (String s : new String[]{"改为线上沟通", "季度资产配置沟通"}) {
            d.findViewById(R.id.editOrsave).performClick();
            assertTrue(content.isEnabled());
            content.setText(s);
            d.findViewById(R.id.editOrsave).performClick();
            // The test waits for the record to change and then for all answers, so the disabled
            // check comes after the save's reply.
            idleUntil(() -> v.get("bf_content").getAsString().equals(s));
            idleUntilAnswered();
            assertFalse(content.isEnabled());
        }
        d.findViewById(R.id.visit_time).performClick();
        // Picking a new time saves it to the backend at once, with no save tap: 2036-01-02 10:00
        // in epoch seconds.
        pick(2036, 0, 2, 10);
        idleUntil(() -> text(d, R.id.visit_time).equals("2036.01.02 10:00"));
        assertEquals(new SimpleDateFormat("yyyy.MM.dd HH:mm").parse("2036.01.02 10:00").getTime() / 1000, v.get("bf_time").getAsLong());

        d.findViewById(R.id.tv_checkMore).performClick();
        Intent more = shadowOf(d).getNextStartedActivity();
        // A visit not yet past opens its clients with isguoqi false. The default true makes an
        // absent extra fail.
        assertEquals(GuWenBaiFangKeHuActivity.class.getName() + " 504 false", more.getComponent().getClassName() + " "
                + more.getStringExtra("bf_id") + " " + more.getBooleanExtra("isguoqi", true));
    }

    @Test
    public void deleteTappedBeforeTheVisitsClientsArriveDoesNothingUntilThey() throws Exception {
        GuWenBaiFangKeHuActivity a;
        synchronized (TestBackend.BACKEND) { // the stand-in answers nothing while its lock is held
            a = start(GuWenBaiFangKeHuActivity.class, new Intent().putExtra("bf_id", "504"));
            // The tap comes before the client list exists, and it must not put the screen into
            // delete mode.
            a.findViewById(R.id.nav_right_btn).performClick();
        }
        ListView lv = a.findViewById(R.id.lv_contact);
        idleUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2);
        // After the list arrives, the button still reads app_delete.
        assertEquals(a.getString(R.string.app_delete), text(a, R.id.nav_right_btn));
    }

    @Test
    public void visitClientsAreListedAToZAddedDeletedCalledAndReturned() throws Exception {
        GuWenBaiFangKeHuActivity a = start(GuWenBaiFangKeHuActivity.class, new Intent().putExtra("bf_id", "504"));
        ListView lv = a.findViewById(R.id.lv_contact);
        idleUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2);
        // Clients are listed A to Z, so 王芳 (k1003) comes first.
        assertEquals("王芳", text(lv.getAdapter().getView(0, null, lv), R.id.tv_city_name));
        List<String> ids = new ArrayList<>();
        JsonObject v = record("visits", "bf_id", "504");

        a.findViewById(R.id.xinzeng_baifangkehu).performClick();
        Intent pickClients = shadowOf(a).getNextStartedActivity();
        assertEquals(GuWenXinZengZuYuanActivity.class.getName(), pickClients.getComponent().getClassName());
        shadowOf(a).receiveResult(pickClients, Activity.RESULT_OK, new Intent().putExtra("adddatalist", picked("k1002", "李娜", "13900000002")));
        idleUntil(() -> lv.getAdapter().getCount() == 3);
        // The new client is appended to bf_names after the existing two.
        assertEquals("[\"k1001\",\"k1003\",\"k1002\"]", v.get("bf_names").toString());

        a.findViewById(R.id.nav_right_btn).performClick();
        View first = lv.getAdapter().getView(0, null, lv);
        assertEquals("李娜", text(first, R.id.tv_city_name));
        // In delete mode, 李娜 is now row 0 by A to Z order. Ticking her and confirming removes
        // k1002.
        first.findViewById(R.id.type_iv).performClick();
        a.findViewById(R.id.nav_right_btn).performClick();
        confirm();
        idleUntil(() -> lv.getAdapter().getCount() == 2);
        assertEquals("[\"k1001\",\"k1003\"]", v.get("bf_names").toString());
        // a refused delete leaves no tick behind, so the next delete removes only the row ticked then
        TestBackend.BACKEND.data().getAsJsonArray("visits").remove(v);
        a.findViewById(R.id.nav_right_btn).performClick();
        lv.getAdapter().getView(1, null, lv).findViewById(R.id.type_iv).performClick();
        a.findViewById(R.id.nav_right_btn).performClick();
        confirm();
        idleUntilAnswered();
        assertEquals("拜访记录不存在", FoundationTest.latestToast());
        TestBackend.BACKEND.data().getAsJsonArray("visits").add(v);
        a.findViewById(R.id.nav_right_btn).performClick();
        // After the record is restored, only row 0 is ticked. A tick kept from the refused attempt
        // would remove both rows instead of leaving k1001.
        lv.getAdapter().getView(0, null, lv).findViewById(R.id.type_iv).performClick();
        a.findViewById(R.id.nav_right_btn).performClick();
        confirm();
        idleUntil(() -> lv.getAdapter().getCount() == 1);
        assertEquals("[\"k1001\"]", v.get("bf_names").toString());

        // With CALL_PHONE granted, the call button confirms and starts ACTION_CALL, not
        // ACTION_DIAL.
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        lv.getAdapter().getView(0, null, lv).findViewById(R.id.iv_call).performClick();
        confirm();
        Intent call = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL + " tel:13900000001", call.getAction() + " " + call.getData());

        a.findViewById(R.id.nav_left_btn).performClick();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        for (GuWenTuiJianRenModel m : (List<GuWenTuiJianRenModel>) shadowOf(a).getResultIntent().getSerializableExtra("baifanglist")) ids.add(m.kehuid);
        // Back returns RESULT_OK with baifanglist, which holds the remaining client, k1001.
        assertEquals("[k1001]", ids.toString());
    }
}
