/*
 * Drives the plan, work-target, target-history and marketing-record screens through Robolectric
 * against the shared test backend, each test starting as the adviser that VisitsCase logs in.
 * Screens are built with buildActivity(...).setup() and fed input through their views and dialogs.
 * Results are checked on screen text, toasts and result intents, and in the records the backend
 * holds afterwards. plan() opens the plan screen for a mode and a model, and row() waits for a
 * list page and returns one row's text. DrawnBar captures what a WorkProgressView draws, so its
 * layout can be checked without reading pixels. Two tests order a typed value before a backend
 * answer by holding TestBackend.BACKEND's lock.
 */
package com.brilevik.app.visits;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.brilevik.app.TestBackend;
import com.brilevik.app.activity.custom.GongZuoZhiBiaoActivity;
import com.brilevik.app.activity.custom.TianJiaJiHuaActivity;
import com.brilevik.app.activity.custom.YingXiaoJiLuActivity;
import com.brilevik.app.activity.custom.ZhiBiaoLiShiActivity;
import com.brilevik.app.model.GongZuoJiHuaModel;
import com.brilevik.app.view.WorkProgressView;
import com.google.gson.JsonObject;
import com.norleren.app.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Marketing plans, work targets and their histories, a client's marketing records. */
public class PlansAndTargetsTest extends VisitsCase {

    /**
     * The tests use mode 0 with a null model as the empty add form, and mode 1 with an existing
     * model, whose confirm button then reads 删除计划. Passing the model through putExtra compiles
     * only because GongZuoJiHuaModel is Serializable or Parcelable.
     */
    private static TianJiaJiHuaActivity plan(int type, GongZuoJiHuaModel m) {
        return Robolectric.buildActivity(TianJiaJiHuaActivity.class,
                new Intent().putExtra("ACTIVITY_TYPE", type).putExtra("DATA_MODEL", m)).setup().get();
    }

    /** Waits for n rows (plus the load-more footer), lays the list out and returns row i's view text. */
    private static String row(RecyclerView rv, int n, int i, int id) throws Exception {
        // For example, row(rv, 10, 0, ...) waits for 11 items. Waiting on the count keeps the
        // lookup from reading a page the backend has not answered yet.
        idleUntil(() -> rv.getAdapter().getItemCount() == n + 1);
        // With no layout pass the RecyclerView creates no view holders, and
        // findViewHolderForAdapterPosition would return null for row i.
        layout(rv);
        return text(rv.findViewHolderForAdapterPosition(i).itemView, id);
    }

    @Test
    public void addPlanRefusesMissingFieldsAndSavesTheDifference() throws Exception {
        TianJiaJiHuaActivity a = plan(0, null);
        // The current value arrives asynchronously, so the test waits for 222.3万 before any
        // difference is computed from it.
        idleUntil(() -> text(a, R.id.tv_dangqian_zichan_right).equals("222.3万"));
        // The checks run in order, date first and then target, and each tap stops at the first
        // unfilled field with a toast.
        a.findViewById(R.id.tv_confirm).performClick();
        assertEquals("请选择计划日期", toast());
        a.findViewById(R.id.tv_jihua_riqi_right).performClick();
        // A past date (month is 0-based, so 2020-01-01) is refused with the selected_true_time
        // toast and the field stays unset.
        pick(2020, 0, 1, 0);
        assertEquals(a.getString(R.string.selected_true_time), toast());
        a.findViewById(R.id.tv_jihua_riqi_right).performClick();
        // Month 0, day 15 of 2035 is 15 January, which the field shows as 2035.01.15.
        pick(2035, 0, 15, 0);
        assertEquals("2035.01.15", text(a, R.id.tv_jihua_riqi_right));
        a.findViewById(R.id.tv_confirm).performClick();
        assertEquals("请输入目标推荐资产", toast());
        ((EditText) a.findViewById(R.id.et_mubiao_zichan_right)).setText("250");
        // The difference updates as the target text changes, before any confirm: current 222.3
        // minus target 250 gives -27.7, shown with the 万 suffix.
        assertEquals("-27.7万", text(a, R.id.tv_chae_right));
        a.findViewById(R.id.tv_confirm).performClick();
        // Saving happens only after the confirmation dialog is accepted. The activity then
        // finishes with its result set.
        confirm();
        idleUntil(a::isFinishing);
        // The default false makes an absent NEED_REFRESH extra fail the check.
        assertTrue(shadowOf(a).getResultIntent().getBooleanExtra("NEED_REFRESH", false));
        // The plan date is looked up as epoch seconds, written as a string: the local-midnight
        // millis of 2035.01.15 divided by 1000.
        JsonObject j = record("jihua", "jihuashijian", "" + new SimpleDateFormat("yyyy.MM.dd").parse("2035.01.15").getTime() / 1000);
        // The record holds plain numbers without the 万 suffix shown on screen: 250, 222.3 and
        // their difference, -27.7.
        assertEquals("250 222.3 -27.7", j.get("mubiaojine").getAsString() + " " + j.get("shijijine").getAsString() + " " + j.get("chae").getAsString());
    }

    @Test
    public void aTargetTypedBeforeTheCurrentValueArrivesGetsItsDifferenceToTheArrivedValue() throws Exception {
        TianJiaJiHuaActivity a;
        // The screen is built and the target typed inside the block, so the target is in place
        // before any current value can be answered.
        synchronized (TestBackend.BACKEND) { // the stand-in answers nothing while its lock is held
            a = plan(0, null);
            ((EditText) a.findViewById(R.id.et_mubiao_zichan_right)).setText("250");
        }
        // Once 222.3万 lands, the difference is recomputed against it. It does not stay as it was
        // when the target was typed against an empty current value.
        idleUntil(() -> text(a, R.id.tv_dangqian_zichan_right).equals("222.3万"));
        assertEquals("-27.7万", text(a, R.id.tv_chae_right));
        a.findViewById(R.id.tv_jihua_riqi_right).performClick();
        pick(2035, 0, 15, 0);
        a.findViewById(R.id.tv_confirm).performClick();
        confirm();
        idleUntil(a::isFinishing);
        // Found by the typed target, 250, the saved record also holds -27.7.
        assertEquals("-27.7", record("jihua", "mubiaojine", "250").get("chae").getAsString());
    }

    @Test
    public void planDetailDeletesThePlanAndShowsARefusal() throws Exception {
        GongZuoJiHuaModel m = new GongZuoJiHuaModel();
        m.jihuaid = "701";
        // jihuashijian holds epoch seconds as a string, like the records the add form saves.
        m.jihuashijian = "1717171200";
        m.shijijine = "62";
        m.mubiaojine = "50";
        // With shijijine 62 and mubiaojine 50, chae 12 is shown as +12万. A positive difference
        // gets an explicit plus sign.
        m.chae = "12";
        TianJiaJiHuaActivity a = plan(1, m);
        assertEquals("+12万", text(a, R.id.tv_chae_right));
        assertEquals("删除计划", text(a, R.id.tv_confirm));
        SwipeRefreshLayout pull = a.findViewById(R.id.ahedy_srl);
        // Calling onRefresh directly must clear the spinner that setRefreshing(true) started.
        // Otherwise the pull indicator would stay on.
        pull.setRefreshing(true);
        a.onRefresh();
        assertFalse(pull.isRefreshing());
        a.findViewById(R.id.tv_confirm).performClick();
        confirm();
        idleUntil(a::isFinishing);
        // The delete is addressed by jihuaid, so record 701 is gone from the backend.
        assertNull(record("jihua", "jihuaid", "701"));
        // deleted meanwhile: the stand-in refuses, and the screen says so instead of "deleted"
        TianJiaJiHuaActivity again = plan(1, m);
        again.findViewById(R.id.tv_confirm).performClick();
        confirm();
        idleUntil(() -> "计划不存在".equals(toast()));
        // A refused delete must not finish the activity, so no NEED_REFRESH result is returned to
        // the caller.
        assertFalse(again.isFinishing());
    }

    @Test
    public void workTargetsShowFiguresAndTakeACustomTargetNotBelowTheDefault() throws Exception {
        GongZuoZhiBiaoActivity a = Robolectric.buildActivity(GongZuoZhiBiaoActivity.class).setup().get();
        // The figures come from user 1001's targets record. The month's current value reads 当前36万
        // once loaded.
        idleUntil(() -> text(a, R.id.tv_yuedudangqian).equals("当前36万"));
        // With no custom month value the month label shows the default, 120万, while tv_ji_muBiao
        // already shows a custom value, 360万.
        assertEquals("默认目标\n120万", text(a, R.id.tv_yue_muBiao));
        assertEquals("自定义目标\n360万", text(a, R.id.tv_ji_muBiao));
        assertEquals("是", text(a, R.id.tv_zhou_NO1));

        a.findViewById(R.id.tv_yuezidingyi).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        EditText num = d.findViewById(R.id.et_num);
        // Stepping down never goes below the default: sub leaves the field at 120.
        d.findViewById(R.id.sub).performClick();
        assertEquals("120", num.getText().toString());
        // 100 is below the default 120, so confirm refuses with a toast and keeps the dialog open.
        num.setText("100");
        d.findViewById(R.id.confirm).performClick();
        assertEquals("自定义目标需大于默认目标120万元", toast());
        assertTrue(d.isShowing());
        // a cleared field steps from the default
        num.setText("");
        // An empty field counts as the default: add gives 121, and sub (below) gives the floor 120
        // again.
        d.findViewById(R.id.add).performClick();
        assertEquals("121", num.getText().toString());
        num.setText("");
        d.findViewById(R.id.sub).performClick();
        assertEquals("120", num.getText().toString());
        // 120 plus one step is 121, above the default, so this confirm is accepted and saved.
        num.setText("120");
        d.findViewById(R.id.add).performClick();
        d.findViewById(R.id.confirm).performClick();
        idleUntil(() -> text(a, R.id.tv_yue_muBiao).equals("自定义目标\n121万"));
        // The custom month target is stored in the backend as yueduzidingyi 121, while the label
        // switches to 自定义目标.
        assertEquals("121", record("targets", "user_id", "1001").get("yueduzidingyi").getAsString());

        a.findViewById(R.id.tv_zhoulishi).performClick();
        Intent history = shadowOf(a).getNextStartedActivity();
        // The history screen learns which period to list from the int extra from. The week link
        // sends 3, and the month-history test below passes 1.
        assertEquals(ZhiBiaoLiShiActivity.class.getName() + " 3", history.getComponent().getClassName() + " " + history.getIntExtra("from", 0));
        ZhiBiaoLiShiActivity week = Robolectric.buildActivity(ZhiBiaoLiShiActivity.class, history).setup().get();
        // Row 1 of three week rows shows 否, while the live week figure tv_zhou_NO1 showed 是.
        assertEquals("否", row(week.findViewById(R.id.ahedy_rv), 3, 1, R.id.tv_value_right));
    }

    @Test
    public void workTargetsShowACustomMonthTargetWhileTheCurrentMonthValueIsEmpty() throws Exception {
        JsonObject t = record("targets", "user_id", "1001");
        // The record is edited before the screen starts, so the screen loads an empty
        // yuedudangqian. The custom 150 must still replace the default label.
        t.addProperty("yuedudangqian", "");
        t.addProperty("yueduzidingyi", "150");
        GongZuoZhiBiaoActivity a = Robolectric.buildActivity(GongZuoZhiBiaoActivity.class).setup().get();
        idleUntil(() -> text(a, R.id.tv_yue_muBiao).equals("自定义目标\n150万"));
        assertEquals("自定义目标\n360万", text(a, R.id.tv_ji_muBiao));
    }

    /** Keeps the baseline and size of each text drawn and the colour of the first round rect, the bar's background. */
    private static class DrawnBar extends Canvas {
        /**
         * Holds the y argument of each drawText call, which Canvas treats as the text baseline, in
         * drawing order.
         */
        final List<Float> baselines = new ArrayList<>();
        final List<Float> textSizes = new ArrayList<>();
        Integer background;

        /**
         * Drawing in the constructor fills the lists at once. Only drawText and drawRoundRect are
         * captured, and other draw calls go to the plain Canvas.
         */
        DrawnBar(View bar) {
            bar.draw(this);
        }

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            baselines.add(y);
            textSizes.add(paint.getTextSize());
        }

        @Override
        public void drawRoundRect(RectF rect, float rx, float ry, Paint paint) {
            // Only the first round rect's colour is kept. Rects drawn later cannot overwrite it.
            if (background == null) {
                background = paint.getColor();
            }
        }
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void theTargetBarPadsItsTextByTheXmlPaddingAndTakesATextSizeAndBackgroundSetLater() throws Exception {
        GongZuoZhiBiaoActivity a = Robolectric.buildActivity(GongZuoZhiBiaoActivity.class).setup().get();
        WorkProgressView bar = a.findViewById(R.id.yue_workProgress);
        // Both values are set after inflation, so the drawn size and colour must come from these
        // setters and not from XML.
        bar.setTextSize(36);
        bar.setProgress_background(0xff0000ff);
        DrawnBar drawn = new DrawnBar(bar);
        // Drawn texts 0 and 2 are both checked for size 36.
        assertEquals(Arrays.asList(36f, 36f), Arrays.asList(drawn.textSizes.get(0), drawn.textSizes.get(2)));
        assertEquals(0xff0000ff, (int) drawn.background);

        // 10dp is 20 px at xhdpi
        WorkProgressView padded = new WorkProgressView(a, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.progress_target, "50").addAttribute(R.attr.progress_text_padding, "10dp").build());
        WorkProgressView plain = new WorkProgressView(a, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.progress_target, "50").build());
        // AT_MOST 1000 lets each bar choose its own height, so the two heights differ only by what
        // the attributes add.
        int spec = View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST);
        padded.measure(spec, spec);
        plain.measure(spec, spec);
        // The padding enters both the measured height and the first baseline, and each moves by
        // exactly 20 px.
        assertEquals(20, padded.getMeasuredHeight() - plain.getMeasuredHeight());
        assertEquals(20f, new DrawnBar(padded).baselines.get(0) - new DrawnBar(plain).baselines.get(0), 0f);
    }

    @Test
    public void monthHistoryLoadsItsSecondPageAtTheEndOfTheList() throws Exception {
        // from 1 selects the month history.
        ZhiBiaoLiShiActivity a = Robolectric.buildActivity(ZhiBiaoLiShiActivity.class, new Intent().putExtra("from", 1)).setup().get();
        RecyclerView rv = a.findViewById(R.id.ahedy_rv);
        // The first page holds 10 rows plus the footer, and row 0 is 2024年6月.
        assertEquals("2024年6月", row(rv, 10, 0, R.id.tv_value_left));
        // Laying out to the footer loads page 2. Twelve rows mean it added 2, and row 11 is the
        // last of them.
        assertEquals("123万", row(rv, 12, 11, R.id.tv_value_right));
    }

    @Test
    public void marketingRecordsListTheClientsOwn() throws Exception {
        YingXiaoJiLuActivity a = Robolectric.buildActivity(YingXiaoJiLuActivity.class, new Intent().putExtra("kehuid", "k1001")).setup().get();
        RecyclerView rv = a.findViewById(R.id.ahedy_rv);
        // The list is filtered to kehuid k1001, which has three records, and row 1's title is
        // 活动邀请.
        assertEquals("活动邀请", row(rv, 3, 1, R.id.tv_title));
        // The time is formatted from epoch millis in local time, so the expected text comes from
        // the same pattern rather than being fixed.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(1718884800000L), text(rv.findViewHolderForAdapterPosition(1).itemView, R.id.tv_time));
    }
}
