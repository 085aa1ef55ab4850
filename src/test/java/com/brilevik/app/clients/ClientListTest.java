/*
 * Drives the adviser's recommended-client list screen and its filter screen against the test
 * backend. The tests check what the list shows, what the cache holds and which intents the screens
 * send. Each list test logs in first, then changes backend data or the cache between openings to
 * show which loads reach the server and which come from the cache.
 */
package com.brilevik.app.clients;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;

import com.brilevik.app.TestBackend;
import com.brilevik.app.activity.custom.GuWenTuiJianKeHuActivity;
import com.brilevik.app.activity.custom.GuWenTuiJianKeHuShaiXuan;
import com.brilevik.app.db.ACache;
import com.brilevik.app.view.ContactSortModel;
import com.brilevik.app.view.SideBar;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norleren.app.R;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The recommended clients' A-Z list (cached, updated by version), its search and its filter screen. */
public class ClientListTest extends ClientsCase {

    /**
     * Reads the display name of every adapter row in order; an unset adapter gives an empty list
     * instead of failing.
     */
    static List<String> names(ListView lv) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
            names.add(((ContactSortModel) lv.getAdapter().getItem(i)).getName());
        }
        return names;
    }

    /**
     * Polls until the list shows exactly the expected names in that order, then returns the
     * ListView for further checks.
     */
    static ListView awaitNames(Activity a, final List<String> expected) throws Exception {
        final ListView lv = (ListView) a.findViewById(R.id.lv_contact);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return names(lv).equals(expected);
            }
        });
        return lv;
    }

    /** A to Z by pinyin; a name that starts with no letter last, under # */
    static final List<String> ALL = Arrays.asList("陈静", "恒达贸易", "李娜", "王芳", "张伟", "赵磊", "3号仓储");

    @Test
    public void theListIsKeptInTheCacheAndUpdatedByVersion() throws Exception {
        loginAdviser("13800000001", "123456");
        GuWenTuiJianKeHuActivity a = open(GuWenTuiJianKeHuActivity.class, new Intent());
        ListView lv = awaitNames(a, ALL);
        // Row 6 is the name that starts with a digit, so its section letter is #.
        assertEquals("#", ((ContactSortModel) lv.getAdapter().getItem(6)).getSortLetters());
        // After the first load the cache holds data version 3 under a key ending in 1001.
        assertEquals("3", ACache.get(a).getAsString("version_code1001"));

        // on the server since: 李娜 deleted, 孙丽 added (version 4); 张伟's name changed without a new version
        JsonObject data = TestBackend.BACKEND.data();
        data.getAsJsonArray("clients").remove(record("clients", "kehuid", "k1002"));
        data.getAsJsonArray("deletedClients").add(JsonParser.parseString("{kehuid:'k1002',guwen:1001,version:4}"));
        data.getAsJsonArray("clients").add(JsonParser.parseString("{kehuid:'k1007',guwen:1001,version:4,name:'孙丽',"
                + "shoujihao:'13900000007',xingbie:'女',qi_id:0,ischujie:0,zichan:0,zhucetime:'2025-01-02 10:00:00'}"));
        record("clients", "kehuid", "k1001").addProperty("name", "张小伟");

        // Reopening shows the added client and drops the deleted one, but the renamed client keeps
        // its old name because its record's version was not raised; the stored version moves to 4.
        GuWenTuiJianKeHuActivity again = open(GuWenTuiJianKeHuActivity.class, new Intent());
        awaitNames(again, Arrays.asList("陈静", "恒达贸易", "孙丽", "王芳", "张伟", "赵磊", "3号仓储"));
        assertEquals("4", ACache.get(a).getAsString("version_code1001"));
    }

    @Test
    public void searchFiltersByPhoneAndAFullNumberOrARowOpensTheClient() throws Exception {
        loginAdviser("13800000001", "123456");
        GuWenTuiJianKeHuActivity a = open(GuWenTuiJianKeHuActivity.class, new Intent());
        ListView lv = awaitNames(a, ALL);
        EditText search = (EditText) a.findViewById(R.id.et_search);
        // A partial phone number narrows the list to the one client whose number contains it, and
        // no screen is started.
        search.setText("000006");
        assertEquals(Arrays.asList("陈静"), names(lv));
        assertEquals(null, started());
        // A complete eleven-digit number opens that client's detail screen directly, carrying its
        // kehuid.
        search.setText("13900000004");
        Intent info = started();
        assertEquals("KeHuXinXiActivity", screen(info));
        assertEquals("k1004", info.getStringExtra("kehuid"));

        search.setText("");
        // With the search cleared, tapping row 3 opens the client at that row, k1003.
        lv.performItemClick(null, 3, 0);
        assertEquals("k1003", started().getStringExtra("kehuid"));

        SideBar bar = (SideBar) a.findViewById(R.id.sidrbar);
        bar.layout(0, 0, 24, 540); // letters C H L W Z #, 20 px each, from y 210
        long t = SystemClock.uptimeMillis();
        // The touch at y 280 is 70 px below the letters' top; 70 / 20 = 3.5, so index 3, W, is hit
        // and shown in the dialog view.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 12, 280, 0));
        assertEquals("W", text(a, R.id.dialog));
        // The list is laid out 30 px tall so it has a first visible row; after the jump to W that
        // row is 3, the first W name.
        lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(30, View.MeasureSpec.EXACTLY));
        lv.layout(0, 0, 480, 30);
        assertEquals(3, lv.getFirstVisiblePosition());
    }

    /** the filter screen as the list starts it, with the taps given, confirmed; its result */
    static Intent filter(Intent start, int... taps) {
        // Taps each given option, then the confirm button, which sets the result intent read back
        // here.
        GuWenTuiJianKeHuShaiXuan f = open(GuWenTuiJianKeHuShaiXuan.class, start);
        for (int id : taps) f.findViewById(id).performClick();
        f.findViewById(R.id.shuaixuan_queding).performClick();
        return shadowOf(f).getResultIntent();
    }

    /**
     * Returns the codes in the order typequjian, typechujie, typeleixing, typeshijian; an extra
     * never set reads as null.
     */
    static List<String> codes(Intent r) {
        return Arrays.asList(r.getStringExtra("typequjian"), r.getStringExtra("typechujie"), r.getStringExtra("typeleixing"),
                r.getStringExtra("typeshijian"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theFilterKeepsLentAndRangeApartAndACustomRangeInOrder() throws Exception {
        Intent none = new Intent();
        // The qujian and chujie groups exclude each other: the later tap keeps its code and the
        // other group's becomes empty, while the untouched groups stay null.
        assertEquals(Arrays.asList("", "2", null, null), codes(filter(none, R.id.shuaixuan_qujian_two, R.id.shuaixuan_chujie_two)));
        assertEquals(Arrays.asList("3", "", null, null), codes(filter(none, R.id.shuaixuan_chujie_two, R.id.shuaixuan_qujian_three)));
        // Option one in both groups keeps both at 1 instead of clearing either.
        assertEquals(Arrays.asList("1", "1", "2", "0"), codes(filter(none, R.id.shuaixuan_chujie_one, R.id.shuaixuan_qujian_one,
                R.id.shuaixuan_leixing_two, R.id.shuaixuan_shijian_one)));
        Intent some = new Intent().putExtra("typequjian", "1").putExtra("typechujie", "1").putExtra("typeshijian", "2");
        // shuaixuan_quanbu resets all four codes to empty, even those passed in through the start
        // intent.
        assertEquals(Arrays.asList("", "", "", ""), codes(filter(some, R.id.shuaixuan_quanbu)));

        GuWenTuiJianKeHuShaiXuan f = open(GuWenTuiJianKeHuShaiXuan.class, new Intent());
        // Month arguments are zero-based as in DatePicker, so 2 is the third month; here the end
        // day precedes the start day, so a toast rejects it and the custom option keeps its label.
        pickDates(f, 2024, 2, 31, 2024, 2, 1);
        assertEquals("结束日期不能早于开始日期", ShadowToast.getTextOfLatestToast());
        assertEquals("自定义", text(f, R.id.shuaixuan_shijian_five));
        pickDates(f, 2024, 2, 1, 2024, 2, 31);
        // A valid range appears on the custom option as start, dash, end, and confirming returns
        // time code 4 with both dates.
        assertEquals("2024-03-01 — 2024-03-31", text(f, R.id.shuaixuan_shijian_five));
        f.findViewById(R.id.shuaixuan_queding).performClick();
        Intent range = shadowOf(f).getResultIntent();
        assertEquals("4", range.getStringExtra("typeshijian"));
        assertEquals("2024-03-01", range.getStringExtra("timestart"));
        assertEquals("2024-03-31", range.getStringExtra("timestop"));

        // reopened with the chosen range, it shows and returns that range
        GuWenTuiJianKeHuShaiXuan again = open(GuWenTuiJianKeHuShaiXuan.class, new Intent(range));
        assertEquals("2024-03-01 — 2024-03-31", text(again, R.id.shuaixuan_shijian_five));
        again.findViewById(R.id.shuaixuan_queding).performClick();
        assertEquals("2024-03-31", shadowOf(again).getResultIntent().getStringExtra("timestop"));
    }

    static void pickDates(GuWenTuiJianKeHuShaiXuan f, int sy, int sm, int sd, int ey, int em, int ed) {
        // Opens the date dialog, sets its start and end pickers and taps its confirm button.
        f.findViewById(R.id.shuaixuan_shijian_lay).performClick();
        ((DatePicker) dialog().findViewById(R.id.datePickerStart)).updateDate(sy, sm, sd);
        ((DatePicker) dialog().findViewById(R.id.datePickerEnd)).updateDate(ey, em, ed);
        dialog().findViewById(R.id.tv_comfirm).performClick();
    }

    @Test
    public void aFilterFromTheListShowsTheMatchingClientsAndClearingItTheCachedList() throws Exception {
        loginAdviser("13800000001", "123456");
        GuWenTuiJianKeHuActivity a = open(GuWenTuiJianKeHuActivity.class, new Intent());
        awaitNames(a, ALL);
        // The right navigation button starts the filter screen; its result is then fed back to the
        // list as if the filter screen had returned it.
        a.findViewById(R.id.nav_right_btn).performClick();
        Intent start = started();
        assertEquals("GuWenTuiJianKeHuShaiXuan", screen(start));
        shadowOf(a).receiveResult(start, Activity.RESULT_OK, filter(start, R.id.shuaixuan_chujie_one, R.id.shuaixuan_leixing_one));
        // Filtering with chujie option one and leixing option one leaves three clients, still in
        // A-Z order.
        awaitNames(a, Arrays.asList("李娜", "张伟", "赵磊"));

        GuWenTuiJianKeHuShaiXuan f = open(GuWenTuiJianKeHuShaiXuan.class, new Intent(start));
        pickDates(f, 2024, 2, 1, 2024, 2, 31); // registered in March 2024
        f.findViewById(R.id.shuaixuan_queding).performClick();
        shadowOf(a).receiveResult(start, Activity.RESULT_OK, shadowOf(f).getResultIntent());
        // The narrower date range keeps two of those three.
        awaitNames(a, Arrays.asList("李娜", "张伟"));

        // The server-side removal of k1003 isn't seen when the filter is cleared: the full list is
        // checked at once with no wait, so it comes from the cache.
        TestBackend.BACKEND.data().getAsJsonArray("clients").remove(record("clients", "kehuid", "k1003"));
        shadowOf(a).receiveResult(start, Activity.RESULT_OK, filter(start, R.id.shuaixuan_quanbu));
        assertEquals(ALL, names((ListView) a.findViewById(R.id.lv_contact)));

        // with nothing cached (e.g. the app's storage cleared) clearing it loads the server's list afresh
        ACache cache = ACache.get(a);
        cache.remove("GuWenTuiJianKeHuActivity1001");
        cache.remove("version_code1001");
        // With both cache keys gone, clearing the filter must fetch from the server, so k1003 is
        // absent and the cache is refilled with those six clients.
        shadowOf(a).receiveResult(start, Activity.RESULT_OK, filter(start, R.id.shuaixuan_quanbu));
        idleUntilAnswered();
        assertEquals(Arrays.asList("陈静", "恒达贸易", "李娜", "张伟", "赵磊", "3号仓储"), names((ListView) a.findViewById(R.id.lv_contact)));
        assertEquals(6, ((List<?>) cache.getAsObject("GuWenTuiJianKeHuActivity1001")).size());
    }
}
