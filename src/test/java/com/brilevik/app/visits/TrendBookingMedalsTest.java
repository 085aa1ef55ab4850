/*
 * Drives the reward-trend chart, the Mindeng booking form with its bank picker, both medal walls
 * and their record screens against the shared test backend. Helpers reduce UI steps to one call
 * each: range() fills and confirms the two-month picker, and choices() opens a choice dialog and
 * reads its items. choose() taps an item and confirms it, and submit() taps submit and returns the
 * toast that raised. Many values load asynchronously, so tests wait on counts or texts before
 * reading them. Open choice dialogs are dismissed or used before the next tap, so that
 * getLatestDialog() returns the new one.
 */
package com.brilevik.app.visits;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brilevik.app.TestBackend;
import com.brilevik.app.activity.custom.JiangliZouShiActivity;
import com.brilevik.app.activity.custom.MindengYuyueActivity;
import com.brilevik.app.activity.workindex.DaDan_ZhouG_JActivity;
import com.brilevik.app.activity.workindex.DaDan_ZhouG_JLActivity;
import com.brilevik.app.activity.workindex.WoDeXunZhang_DianZhangActivity;
import com.brilevik.app.activity.workindex.WoDeXunZhang_GuWenActivity;
import com.brilevik.app.activity.workindex.YueDaBiao_YueG_JActivity;
import com.brilevik.app.activity.workindex.YueDaBiao_YueG_JLActivity;
import com.brilevik.app.model.MobileUser;
import com.github.mikephil.chart_3_0_1v.charts.LineChart;
import com.google.gson.JsonObject;
import com.norleren.app.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The reward trend, the Mindeng booking form and the medal wall. */
public class TrendBookingMedalsTest extends VisitsCase {

    private static <T extends Activity> T start(Class<T> c, Intent i) {
        return Robolectric.buildActivity(c, i).setup().get();
    }

    /** Opens the range picker, sets both months (0-based) and confirms. */
    private static void range(Activity a, int sy, int sm, int ey, int em) {
        // Both pickers are set to day 1, and the tests compare only years and months.
        a.findViewById(R.id.time_interval).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((DatePicker) d.findViewById(R.id.datePickerStart)).updateDate(sy, sm, 1);
        ((DatePicker) d.findViewById(R.id.datePickerEnd)).updateDate(ey, em, 1);
        d.findViewById(R.id.tv_comfirm).performClick();
    }

    /**
     * Reads view id from each direct child of the LinearLayout, in child order. The reward detail
     * list has one child per row.
     */
    private static List<String> rows(LinearLayout list, int id) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) out.add(text(list.getChildAt(i), id));
        return out;
    }

    /** Taps the view, returns the items of the choice dialog it opens (leaving it open), or none. */
    private static List<String> choices(Activity a, int id) {
        // The previous latest dialog is kept so a tap that opens nothing, such as one made before
        // the options load, is caught by comparing identity. That yields an empty list, and
        // idleUntil keeps retrying.
        Dialog before = ShadowDialog.getLatestDialog();
        a.findViewById(id).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        if (d == before) return new ArrayList<>();
        List<String> out = new ArrayList<>();
        // Reading the items leaves the dialog open, so callers must dismiss it or pick from it.
        for (CharSequence s : shadowOf((AlertDialog) d).getItems()) out.add(s.toString());
        return out;
    }

    private static void choose(int item) {
        // Clicking an item alone does not apply it; the confirm() that follows does. The booking
        // test shows an item followed by the negative button leaves nothing chosen.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(item);
        confirm();
    }

    private static String submit(Activity a) {
        // The toast is read straight after the click, so it reflects only the checks made on the
        // tap itself.
        a.findViewById(R.id.tv_submit).performClick();
        return toast();
    }

    @Test
    public void rewardTrendChartsAMonthRangeWithTheRangeRulesAndAMonthsDetail() throws Exception {
        JiangliZouShiActivity a = start(JiangliZouShiActivity.class, null);
        LineChart chart = a.findViewById(R.id.line_chart);
        // The default range charts 12 monthly points.
        idleUntil(() -> chart.getData() != null && chart.getData().getDataSets().get(0).getValues().size() == 12);
        Calendar last = Calendar.getInstance();
        last.add(Calendar.MONTH, -1);
        // The detail title defaults to last month. Calendar.add rolls January back to December of
        // the previous year, and the 0-based month needs +1.
        String title = last.get(Calendar.YEAR) + "年" + (last.get(Calendar.MONTH) + 1) + "月" + a.getString(R.string.jiangli_mingxi);
        assertEquals(title, text(a, R.id.jiangli_mingxi));

        // An end month before the start (May to March, 0-based 4 and 2) gives the
        // date_picker_dialog toast.
        range(a, 2024, 4, 2024, 2);
        assertEquals(a.getString(R.string.date_picker_dialog), toast());
        // January 2023 to June 2024, 18 months, is refused with limit_date. A single month
        // (2024-06 to 2024-06) gets the same toast.
        range(a, 2023, 0, 2024, 5);
        assertEquals(a.getString(R.string.limit_date), toast());
        range(a, 2024, 5, 2024, 5);
        assertEquals(a.getString(R.string.limit_date), toast());
        Calendar now = Calendar.getInstance();
        // A range ending in the current month and starting a year earlier gets a message beginning
        // 只能查看 instead.
        range(a, now.get(Calendar.YEAR) - 1, now.get(Calendar.MONTH), now.get(Calendar.YEAR), now.get(Calendar.MONTH));
        assertTrue(toast().startsWith("只能查看"));

        range(a, 2024, 2, 2024, 4);
        // Months 2 and 4 are March and May, shown as 2024.03 and 2024.05.
        assertEquals("2024.03 2024.05", text(a, R.id.start_date) + " " + text(a, R.id.end_date));
        LinearLayout rows = a.findViewById(R.id.jiangli_list);
        idleUntil(() -> rows(rows, R.id.tv_type).equals(Arrays.asList("出借返还", "周冠军奖")));
        // Three months give three points, and the third, May, is 2300.
        assertEquals(3, chart.getData().getDataSets().get(0).getValues().size());
        assertEquals(2300f, chart.getData().getDataSets().get(0).getValues().get(2).getY(), 0);

        // The chart maps a touch to an entry only after it is measured, laid out and drawn. The
        // ACTION_UP at x=1 falls on the leftmost entry, March 2024, and that month's details
        // replace the list.
        chart.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        chart.layout(0, 0, 480, 300);
        chart.draw(new Canvas(Bitmap.createBitmap(480, 300, Bitmap.Config.ARGB_8888)));
        chart.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 150, 0));
        idleUntil(() -> rows(rows, R.id.tv_type).equals(Arrays.asList("出借返还", "大单奖")));
        assertEquals("2024年3月" + a.getString(R.string.jiangli_mingxi), text(a, R.id.jiangli_mingxi));
    }

    @Test
    public void bookingChecksEachFieldFillsALookedUpBorrowerAndBooks() throws Exception {
        MindengYuyueActivity a = start(MindengYuyueActivity.class, null);
        // With nothing filled, the phone check comes first.
        assertEquals(a.getString(R.string.om_toast_tel_error), submit(a));
        // Before any method is chosen, three periods are offered once they load.
        idleUntil(() -> choices(a, R.id.selected_timeLimit).equals(Arrays.asList("3个月", "6个月", "12个月")));
        // Dismissed so the next getLatestDialog() returns the dialog opened by the next tap.
        ShadowDialog.getLatestDialog().dismiss();
        a.findViewById(R.id.sel_huankuanfangshi).performClick();
        idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((LinearLayout) pop.getContentView().findViewById(R.id.ll_payment)).getChildAt(3).performClick();
        assertEquals("先息后本", text(a, R.id.sel_huankuanfangshi));
        // typing at once: the search must not cancel the method's period and rate reloads
        ((EditText) a.findViewById(R.id.edt_mobile)).setText("139000");
        RecyclerView found = a.findViewById(R.id.ahedy_rv);
        idleUntil(() -> a.findViewById(R.id.ll_searchResult).getVisibility() == View.VISIBLE);
        // The method narrows the periods to 6 and 12 months and the rates to 8% and 9%. Waiting on
        // both shows those reloads survived the phone search.
        idleUntil(() -> choices(a, R.id.selected_timeLimit).equals(Arrays.asList("6个月", "12个月")));
        ShadowDialog.getLatestDialog().dismiss();
        idleUntil(() -> choices(a, R.id.selected_rate).equals(Arrays.asList("年化8%", "年化9%")));
        ShadowDialog.getLatestDialog().dismiss();

        layout(found);
        // Search results show masked numbers: row 1 is 139****0002.
        assertEquals("李娜 139****0002", text(found.findViewHolderForAdapterPosition(1).itemView, R.id.tv_name) + " "
                + text(found.findViewHolderForAdapterPosition(1).itemView, R.id.tv_mobile));
        // Choosing row 0 fills the borrower: name 张伟, the ID number masked to its first three and
        // last four digits, and a locked card field.
        found.findViewHolderForAdapterPosition(0).itemView.performClick();
        idleUntil(() -> text(a, R.id.edt_name).equals("张伟"));
        assertEquals("110***********1234", text(a, R.id.edt_idNumber));
        assertFalse(a.findViewById(R.id.edt_cardNumber).isEnabled());
        idleUntil(() -> a.getString(R.string.mindeng_weichujie).equals(text(a, R.id.hint_msg)));
        // Past the borrower, the checks go amount (input_limit), then period (selected_date),
        // rate, and payment time (selected_time).
        assertEquals(a.getString(R.string.input_limit), submit(a));
        ((EditText) a.findViewById(R.id.edt_limit)).setText("50000");
        assertEquals(a.getString(R.string.selected_date), submit(a));
        // a period tapped and then cancelled is not chosen
        choices(a, R.id.selected_timeLimit);
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // The pause gives any late handler the chance to apply the cancelled choice before submit
        // checks again.
        idleFor(10);
        assertEquals(a.getString(R.string.selected_date), submit(a));
        choices(a, R.id.selected_timeLimit);
        // Item 1 is 12个月. Confirming it narrows the rates to 年化9% alone.
        choose(1);
        idleUntil(() -> choices(a, R.id.selected_rate).equals(Arrays.asList("年化9%")));
        ShadowDialog.getLatestDialog().dismiss();
        assertEquals("请选择利率", submit(a));
        choices(a, R.id.selected_rate);
        choose(0);
        assertEquals("12个月 年化9%", text(a, R.id.selected_timeLimit) + " " + text(a, R.id.selected_rate));
        assertEquals(a.getString(R.string.selected_time), submit(a));
        a.findViewById(R.id.selected_payTime).performClick();
        // A payment date in 2020 is refused with yuyue_time_limit. The later one, 2035-01-10, is
        // kept.
        pick(2020, 0, 10, 0);
        assertEquals(a.getString(R.string.yuyue_time_limit), toast());
        a.findViewById(R.id.selected_payTime).performClick();
        pick(2035, 0, 10, 0);

        a.findViewById(R.id.tv_submit).performClick();
        // Success opens a dialog that holds shoukuanqiye_tv, and waiting for it marks the booking
        // as answered.
        idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.shoukuanqiye_tv) != null);
        Dialog done = ShadowDialog.getLatestDialog();
        assertEquals("民邓商务服务有限公司", ((TextView) done.findViewById(R.id.shoukuanqiye_tv)).getText().toString());
        // The booking is saved under the full phone number and the unmasked ID, though both were
        // shown masked. 先息后本 goes as paymentMethod 2, the 12-month period as 12, the 9% rate as
        // r9, and the date as 2035-01-10.
        JsonObject booked = record("appointments", "phoneNum", "13900000001");
        assertEquals("1001 110101198001011234 中国工商银行北京西单支行 50000 2 12 r9 2035-01-10",
                String.join(" ", booked.get("user_id").getAsString(), booked.get("documentCode").getAsString(), booked.get("brabankName").getAsString(), booked.get("appointMoney").getAsString(),
                        booked.get("paymentMethod").getAsString(), booked.get("cycleDesc").getAsString(), booked.get("rateDesc").getAsString(),
                        booked.get("appointEndTime").getAsString()));
        done.findViewById(R.id.copy_tv).performClick();
        idleFor(10);
        // Copy puts text containing the account number on the clipboard, and the screen finishes.
        assertTrue(((ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString().contains("110912345610901"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void bankPickerGoesBankProvinceCityAndPagesBranchesToTheEnd() throws Exception {
        MindengYuyueActivity a = start(MindengYuyueActivity.class, null);
        a.findViewById(R.id.edt_accountBank).performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.bank_tv) != null);
        RecyclerView rv = ShadowDialog.getLatestDialog().findViewById(R.id.ahedy_rv);
        // Each step gives the expected row count and first row. Tapping that row moves the picker
        // to the next level: bank, then province, then city.
        String[][] steps = {{"3", "中国工商银行"}, {"2", "北京市"}, {"1", "北京市"}};
        for (String[] s : steps) {
            // The count includes one extra item, the footer row.
            idleUntil(() -> rv.getAdapter().getItemCount() == Integer.parseInt(s[0]) + 1);
            layout(rv);
            View first = rv.findViewHolderForAdapterPosition(0).itemView;
            assertEquals(s[1], text(first, R.id.content));
            first.findViewById(R.id.content).performClick();
        }
        // The branch list's first page holds 10 rows plus the footer, 11 in all.
        idleUntil(() -> rv.getAdapter().getItemCount() == 11);
        layout(rv);
        // Laying out binds the footer, which loads page 2 with 2 more branches, giving 13.
        idleUntil(() -> rv.getAdapter().getItemCount() == 13);
        layout(rv);
        idleFor(500);
        layout(rv);
        // With no page left after that, the footer at position 12 becomes INVISIBLE rather than
        // GONE.
        assertEquals(View.INVISIBLE, rv.findViewHolderForAdapterPosition(12).itemView.getVisibility());
        // the branch tab and a pull start again from page 1
        rv.getRootView().findViewById(R.id.branch_tv).performClick();
        idleUntilAnswered();
        assertEquals(11, rv.getAdapter().getItemCount());
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(rv.getRootView().findViewById(R.id.ahedy_srl), "mListener")).onRefresh();
        idleUntilAnswered();
        // Both the tab and the pull drop page 2's rows, leaving 11.
        assertEquals(11, rv.getAdapter().getItemCount());
        layout(rv);
        idleUntil(() -> rv.getAdapter().getItemCount() == 13);
        layout(rv);
        // Row 11, the first of page 2, writes its full branch name into edt_accountBank.
        rv.findViewHolderForAdapterPosition(11).itemView.findViewById(R.id.content).performClick();
        assertEquals("中国工商银行北京望京支行", text(a, R.id.edt_accountBank));
    }

    @Test
    public void medalWallOpensAMedalsRecordsForItsPeriod() throws Exception {
        WoDeXunZhang_GuWenActivity a = start(WoDeXunZhang_GuWenActivity.class, null);
        RecyclerView rv = a.findViewById(R.id.ahedy_rv);
        idleUntil(() -> rv.getAdapter().getItemCount() == 3);
        layout(rv);
        View q2 = rv.findViewHolderForAdapterPosition(0).itemView;
        // The first quarter row shows the big-order medal with its count in brackets, 大单奖(2).
        assertEquals("2024年第二季度 大单奖(2) 周冠军 月冠军 月超额奖", String.join(" ", text(q2, R.id.tv_title), text(q2, R.id.tv_dadan),
                text(q2, R.id.tv_zhouguanjun), text(q2, R.id.tv_three), text(q2, R.id.tv_five)));
        q2.findViewById(R.id.lay_click_dadan).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        // The record screen gets type 0, and the year and quarter as the strings 2024 and 2.
        assertEquals(DaDan_ZhouG_JLActivity.class.getName() + " 0 2024 2", next.getComponent().getClassName() + " "
                + next.getIntExtra("type", -1) + " " + next.getStringExtra("nian") + " " + next.getStringExtra("jidu"));
        DaDan_ZhouG_JLActivity records = start(DaDan_ZhouG_JLActivity.class, next);
        RecyclerView cells = records.findViewById(R.id.ahedy_rv);
        idleUntil(() -> cells.getAdapter().getItemCount() == 3);
        layout(cells);
        // Record cells show day-level dates such as 2024-05-27.
        assertEquals("2024-05-27", text(cells.findViewHolderForAdapterPosition(1).itemView, R.id.text_bottom));
        assertEquals("大单奖奖励获得记录", text(records, R.id.nav_title_tv));
        // the row recycled for the first quarter, which has no big-order medal, opens nothing
        ((RecyclerView.Adapter) rv.getAdapter()).onBindViewHolder(rv.findViewHolderForAdapterPosition(0), 1);
        assertEquals("2024年第一季度 大单奖", text(q2, R.id.tv_title) + " " + text(q2, R.id.tv_dadan));
        q2.findViewById(R.id.lay_click_dadan).performClick();
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void storeManagersWallOpensTheMonthTargetRecords() throws Exception {
        login("13800000002", "654321");
        // Logging in again switches the app user to 1002, a store manager, before the wall is
        // built.
        idleUntil(() -> MobileUser.getInstance().user_id == 1002);
        JsonObject q1 = new JsonObject();
        q1.addProperty("user_id", 1002);
        q1.addProperty("nian", "2024");
        q1.addProperty("jidu", "1");
        q1.addProperty("biaoti", "2024年第一季度");
        // A second quarter with only year, quarter and title is added for 1002, giving the wall a
        // quarter without medals.
        TestBackend.BACKEND.data().getAsJsonArray("medalPeriods").add(q1);
        WoDeXunZhang_DianZhangActivity a = start(WoDeXunZhang_DianZhangActivity.class, null);
        RecyclerView rv = a.findViewById(R.id.ahedy_rv);
        idleUntil(() -> rv.getAdapter().getItemCount() == 3);
        layout(rv);
        View q2 = rv.findViewHolderForAdapterPosition(0).itemView;
        // The store manager's row uses the same tv_three and tv_five slots for different medals,
        // 月达标奖(2) and 季优秀奖.
        assertEquals("月达标奖(2) 季优秀奖", text(q2, R.id.tv_three) + " " + text(q2, R.id.tv_five));
        q2.findViewById(R.id.lay_click_three).performClick();
        YueDaBiao_YueG_JLActivity records = start(YueDaBiao_YueG_JLActivity.class, shadowOf(a).getNextStartedActivity());
        RecyclerView cells = records.findViewById(R.id.ahedy_rv);
        idleUntil(() -> cells.getAdapter().getItemCount() == 3);
        layout(cells);
        // Month-target records show month-level dates such as 2024-04.
        assertEquals("2024-04", text(cells.findViewHolderForAdapterPosition(0).itemView, R.id.text_bottom));
        assertEquals("月达标奖励获得记录", text(records, R.id.nav_title_tv));
        // recycled for the quarter without medals, the row opens nothing
        ((RecyclerView.Adapter) rv.getAdapter()).onBindViewHolder(rv.findViewHolderForAdapterPosition(0), 1);
        // Clearing earlier started activities keeps a leftover intent from failing the null check
        // below.
        shadowOf(a).clearNextStartedActivities();
        q2.findViewById(R.id.lay_click_three).performClick();
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void gridScreensShowACellPerMessageWithTheirTypesMedal() throws Exception {
        DaDan_ZhouG_JActivity week = start(DaDan_ZhouG_JActivity.class, new Intent().putExtra("type", 1).putExtra("title", "2024年第二季度"));
        GridView grid = week.findViewById(R.id.xinxipl_grid);
        idleUntil(() -> grid.getAdapter().getCount() == 3);
        // Type 1 gives the 周冠军 title, and each grid cell is labelled 周冠军.
        assertEquals("周冠军奖励获得记录 周冠军", text(week, R.id.nav_title_tv) + " " + text(grid.getAdapter().getView(0, null, grid), R.id.text_bottom));
        YueDaBiao_YueG_JActivity month = start(YueDaBiao_YueG_JActivity.class, new Intent().putExtra("type", 2));
        GridView grid2 = month.findViewById(R.id.xinxipl_grid);
        idleUntil(() -> grid2.getAdapter().getCount() == 3);
        // Type 2 gives the 月超额 title. Cells show a date formatted from epoch millis in local time,
        // so the expected text uses the same formatter.
        assertEquals("月超额奖励获得记录 " + new SimpleDateFormat("yyyy-MM-dd").format(1717300000000L),
                text(month, R.id.nav_title_tv) + " " + text(grid2.getAdapter().getView(0, null, grid2), R.id.text_bottom));
    }
}
