/*
 * Tests the client-group screens: the group list, the screen that edits or creates one group, and
 * the member picker. Screens pass members as serialized GuWenTuiJianRenModel lists under the
 * datalist and adddatalist extras. The tests hand results back with receiveResult instead of
 * running the started screen, so each screen is exercised alone. Saves are checked against the
 * backend's group records, read through record() and members(). Member lists are compared as JSON
 * arrays, so their order counts.
 */
package com.brilevik.app.clients;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.brilevik.app.TestBackend;
import com.brilevik.app.activity.custom.FenZuLieBiaoActivity;
import com.brilevik.app.activity.custom.GuWenCaoZuoFenZuActivity;
import com.brilevik.app.activity.custom.GuWenXinZengZuYuanActivity;
import com.brilevik.app.model.GuWenTuiJianRenModel;
import com.brilevik.app.view.PageRecyclerView;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.norleren.app.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import static com.brilevik.app.FoundationTest.latestToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Client groups: the list, one group's members and name, picking members. */
public class GroupsTest extends ClientsCase {

    /**
     * Builds a member the way the picker returns one; fields not set here keep their defaults.
     */
    static GuWenTuiJianRenModel member(String kehuid, String name, String phone, int statusType) {
        GuWenTuiJianRenModel m = new GuWenTuiJianRenModel();
        m.kehuid = kehuid;
        m.name = name;
        m.shoujihao = phone;
        m.statusType = statusType;
        return m;
    }

    static JsonArray members(String kehuzuId) {
        // Throws a NullPointerException when no group has that id, since record() then gives null.
        return record("groups", "kehuzu_id", kehuzuId).getAsJsonArray("members");
    }

    @Test
    public void theGroupListOpensAGroupOrANewOneAndReloadsWhenOneChanged() throws Exception {
        loginAdviser("13800000001", "123456");
        FenZuLieBiaoActivity a = open(FenZuLieBiaoActivity.class, new Intent());
        PageRecyclerView rv = (PageRecyclerView) a.findViewById(R.id.ahedy_rv);
        awaitRows(rv, 3);
        assertEquals("高净值客户", text(row(rv, 0), R.id.tv_zuming));
        // The count cell shows the number of members followed by a unit.
        assertEquals("2人", text(row(rv, 0), R.id.tv_renshu));
        row(rv, 1).findViewById(R.id.tv_caozuo).performClick();
        Intent edit = started();
        assertEquals("GuWenCaoZuoFenZuActivity", screen(edit));
        assertEquals("22", edit.getStringExtra("kehuzu_id"));
        // The edit screen is opened with the group's id and ishaveShow set to true.
        assertTrue(edit.getBooleanExtra("ishaveShow", false));
        a.findViewById(R.id.nav_right_btn).performClick();
        Intent create = started();
        // The right-hand nav button opens a screen with no group id, which is the create path.
        assertEquals(null, create.getStringExtra("kehuzu_id"));

        // A fourth group is put straight into the backend data, so only a reload can show it.
        TestBackend.BACKEND.data().getAsJsonArray("groups").add(JsonParser.parseString("{kehuzu_id:'24',guwen:1001,zuming:'沉睡客户',members:[]}"));
        shadowOf(a).receiveResult(create, Activity.RESULT_OK, new Intent().putExtra("NEED_REFRESH", false));
        // With NEED_REFRESH false the list must not reload: after 500 ms of idling it still shows
        // three rows.
        idleFor(500);
        assertEquals(3, rows(rv));
        shadowOf(a).receiveResult(create, Activity.RESULT_OK, new Intent().putExtra("NEED_REFRESH", true));
        // With NEED_REFRESH true the list fetches again and picks up the fourth group.
        awaitRows(rv, 4);
    }

    @Test
    public void aGroupsMembersAreAddedRemovedAndSavedWithItsNewName() throws Exception {
        loginAdviser("13800000001", "123456");
        final GuWenCaoZuoFenZuActivity a = open(GuWenCaoZuoFenZuActivity.class,
                new Intent().putExtra("kehuzu_id", "21").putExtra("ishaveShow", true));
        final ListView lv = (ListView) a.findViewById(R.id.lv_contact);
        // A plain ListView has no footer rule, so the wait reads the adapter count directly.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return lv.getAdapter() != null && lv.getAdapter().getCount() == 2;
            }
        });
        assertEquals("高净值客户", ((EditText) a.findViewById(R.id.name_fenzu)).getText().toString());

        a.findViewById(R.id.anniu_xinzeng).performClick();
        Intent pick = started();
        assertEquals("GuWenXinZengZuYuanActivity", screen(pick));
        // The picker is sent the group's current members, two here.
        assertEquals(2, ((ArrayList<?>) pick.getSerializableExtra("datalist")).size());
        ArrayList<GuWenTuiJianRenModel> added = new ArrayList<GuWenTuiJianRenModel>(Arrays.asList(member("k1003", "王芳", "13900000003", 2)));
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("adddatalist", added));
        // Members returned by the picker are merged at once, with no wait.
        assertEquals(3, lv.getAdapter().getCount());

        // select 赵磊 (the last in A-Z order) and remove him
        a.findViewById(R.id.anniu_shanchu).performClick();
        // getView builds the row for position 2 on the spot, so its tick reaches the adapter's
        // item without the list being laid out.
        lv.getAdapter().getView(2, null, lv).findViewById(R.id.type_iv).performClick();
        // The delete button above turned on selection; OK removes the ticked member once confirm()
        // accepts.
        a.findViewById(R.id.anniu_queding).performClick();
        confirm();
        assertEquals(2, lv.getAdapter().getCount());

        ((EditText) a.findViewById(R.id.name_fenzu)).setText("核心客户");
        a.findViewById(R.id.nav_right_btn).performClick();
        confirm();
        // The screen finishes once the save is answered, so this wait marks the save as done.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return a.isFinishing();
            }
        });
        assertEquals("核心客户", record("groups", "kehuzu_id", "21").get("zuming").getAsString());
        // The two remaining members, in this order.
        assertEquals(JsonParser.parseString("['k1001','k1003']"), members("21"));
        // The result asks the list to reload, the path the first test covers.
        assertTrue(shadowOf(a).getResultIntent().getBooleanExtra("NEED_REFRESH", false));
    }

    @Test
    public void aNameTypedWhenTheGroupFailedToLoadIsStillSent() throws Exception {
        loginAdviser("13800000001", "123456");
        GuWenCaoZuoFenZuActivity a = open(GuWenCaoZuoFenZuActivity.class,
                new Intent().putExtra("kehuzu_id", "99").putExtra("ishaveShow", true));
        idleUntilAnswered();
        assertEquals("分组不存在", latestToast());
        // The count is taken after the load error, so the next check counts only toasts from the
        // save.
        int toasts = ShadowToast.shownToastCount();
        ((EditText) a.findViewById(R.id.name_fenzu)).setText("新组");
        a.findViewById(R.id.nav_right_btn).performClick();
        confirm();
        idleUntilAnswered();
        assertEquals(toasts + 1, ShadowToast.shownToastCount()); // the stand-in's answer to the save
        // The save's reply carries the same error text as the load, which shows the typed name was
        // sent rather than dropped on the screen.
        assertEquals("分组不存在", latestToast());
    }

    @Test
    public void aMemberIsOpenedOrTextedAndAGroupIsMadeOrDeleted() throws Exception {
        loginAdviser("13800000001", "123456");
        final GuWenCaoZuoFenZuActivity edit = open(GuWenCaoZuoFenZuActivity.class,
                new Intent().putExtra("kehuzu_id", "22").putExtra("ishaveShow", true));
        final ListView lv = (ListView) edit.findViewById(R.id.lv_contact);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return lv.getAdapter() != null && lv.getAdapter().getCount() == 2;
            }
        });
        // Tapping a member opens that client's details with its kehuid.
        lv.performItemClick(null, 0, 0);
        Intent info = started();
        assertEquals("KeHuXinXiActivity", screen(info));
        assertEquals("k1006", info.getStringExtra("kehuid")); // 陈静 comes before 王芳
        lv.getAdapter().getView(0, null, lv).findViewById(R.id.iv_sms).performClick();
        confirm();
        // The SMS icon asks first, then starts an smsto intent.
        assertEquals("smsto:13900000006", started().getDataString());

        edit.findViewById(R.id.shanchu_fenzu).performClick();
        // Deleting the group is confirmed, and the wait then lasts until its record is gone from
        // the backend.
        confirm();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return record("groups", "kehuzu_id", "22") == null;
            }
        });

        final GuWenCaoZuoFenZuActivity create = open(GuWenCaoZuoFenZuActivity.class, new Intent());
        assertEquals(View.GONE, create.findViewById(R.id.anniu_shanchu).getVisibility()); // no members to delete yet
        ((EditText) create.findViewById(R.id.name_fenzu)).setText("春节拜访");
        ArrayList<GuWenTuiJianRenModel> added = new ArrayList<GuWenTuiJianRenModel>(Arrays.asList(
                member("k1002", "李娜", "13900000002", 2), member("k1005", "恒达贸易", "13900000005", 2)));
        create.findViewById(R.id.anniu_xinzeng).performClick();
        // The picker's own intent is fed back with two members, as if they had been chosen there.
        shadowOf(create).receiveResult(started(), Activity.RESULT_OK, new Intent().putExtra("adddatalist", added));
        create.findViewById(R.id.nav_right_btn).performClick();
        confirm();
        // A new group has no id yet, so it is found by name.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return record("groups", "zuming", "春节拜访") != null;
            }
        });
        assertEquals(JsonParser.parseString("['k1002','k1005']"), record("groups", "zuming", "春节拜访").get("members"));
    }

    @Test
    public void thePickerLocksMembersAndKeepsTicksThroughAFilter() throws Exception {
        loginAdviser("13800000001", "123456");
        ArrayList<GuWenTuiJianRenModel> current = new ArrayList<GuWenTuiJianRenModel>(Arrays.asList(member("k1001", "张伟", "13900000001", 0)));
        // The picker gets type 1 and the group's one current member, with statusType 0.
        GuWenXinZengZuYuanActivity a = open(GuWenXinZengZuYuanActivity.class, new Intent().putExtra("type", 1).putExtra("datalist", current));
        ListView lv = ClientListTest.awaitNames(a, ClientListTest.ALL);
        View recycled = lv.getAdapter().getView(3, null, lv); // 王芳's row, reused for 张伟's
        lv.getAdapter().getView(4, recycled, lv).findViewById(R.id.type_iv).performClick(); // 张伟: locked
        // A reused row view must act for its new position, leaving the row it was first made for
        // unticked.
        assertEquals(0, ((com.brilevik.app.view.ContactSortModel) lv.getAdapter().getItem(3)).getType()); // 王芳 not ticked
        lv.getAdapter().getView(4, null, lv).findViewById(R.id.type_iv).performClick(); // 张伟: already in the group
        lv.getAdapter().getView(3, null, lv).findViewById(R.id.type_iv).performClick(); // 王芳

        a.findViewById(R.id.shaixuan_btn).performClick();
        Intent filter = started();
        assertEquals("GuWenTuiJianKeHuShaiXuan", screen(filter));
        shadowOf(a).receiveResult(filter, Activity.RESULT_OK, ClientListTest.filter(filter, R.id.shuaixuan_chujie_two));
        // ClientListTest.filter builds the filter result from that button, and the list then
        // narrows to two names.
        lv = ClientListTest.awaitNames(a, Arrays.asList("陈静", "王芳"));
        lv.getAdapter().getView(0, null, lv).findViewById(R.id.type_iv).performClick(); // 陈静
        // The member ticked before filtering is still ticked after it.
        assertEquals(1, ((com.brilevik.app.view.ContactSortModel) lv.getAdapter().getItem(1)).getType());

        a.findViewById(R.id.nav_right_btn).performClick();
        ArrayList<?> picked = (ArrayList<?>) shadowOf(a).getResultIntent().getSerializableExtra("adddatalist");
        // The locked member is left out, so only the two newly ticked ones come back.
        assertEquals(2, picked.size());
        assertEquals("k1003", ((GuWenTuiJianRenModel) picked.get(0)).kehuid);
        // The returned member carries statusType 2.
        assertEquals(2, ((GuWenTuiJianRenModel) picked.get(0)).statusType);
        assertEquals("k1006", ((GuWenTuiJianRenModel) picked.get(1)).kehuid);
    }
}
