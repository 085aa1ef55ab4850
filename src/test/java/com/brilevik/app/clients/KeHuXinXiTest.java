/*
 * Tests one client's details screen, opened with a kehuid extra. It covers the shown fields,
 * calling the phone with and without permission, copying the number, editing the memo, changing
 * the client's groups from a chip dialog, and opening marketing records. client() opens the screen
 * and waits until the phone field has text, taken as the sign that the details arrived; every test
 * starts from it. Saves are checked both on screen and in the backend records read by record().
 */
package com.brilevik.app.clients;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brilevik.app.activity.custom.KeHuXinXiActivity;
import com.brilevik.app.view.Flowlayout;
import com.google.gson.JsonPrimitive;
import com.norleren.app.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** One client's details: call, copy, memo, groups, marketing records. */
public class KeHuXinXiTest extends ClientsCase {

    /**
     * Every later read of the screen's fields relies on this wait having seen the phone field
     * filled.
     */
    static KeHuXinXiActivity client(String kehuid) throws Exception {
        final KeHuXinXiActivity a = open(KeHuXinXiActivity.class, new Intent().putExtra("kehuid", kehuid));
        await(new Callable<Boolean>() {
            public Boolean call() {
                return text(a, R.id.kehuxinxi_phone).length() > 0;
            }
        });
        return a;
    }

    @Test
    public void detailsShowAndThePhoneIsCalledOnceAllowedOrCopied() throws Exception {
        loginAdviser("13800000001", "123456");
        KeHuXinXiActivity a = client("k1001");
        assertEquals("张伟", text(a, R.id.kehuxinxi_name));
        assertEquals("2024-03-02 10:30:00", text(a, R.id.kehuxinxi_shimingtime));
        assertEquals("是", text(a, R.id.youxuan_open_rongxin));
        assertEquals("偏好短期产品", text(a, R.id.kehuxinxi_show));
        // The first group row shows the client's first group in its text_one cell.
        assertEquals("高净值客户", text(((LinearLayout) a.findViewById(R.id.kehufenzu_msg)).getChildAt(0), R.id.text_one));

        a.findViewById(R.id.kehuxinxi_phone).performClick();
        confirm();
        // Without CALL_PHONE, the confirmed tap only requests the permission, with request code
        // 210, and starts nothing.
        assertEquals(210, shadowOf(a).getLastRequestedPermission().requestCode);
        assertEquals(null, started()); // no call yet
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        a.findViewById(R.id.kehuxinxi_phone).performClick();
        confirm();
        Intent call = started();
        // Once the permission is granted, the same tap starts ACTION_CALL rather than ACTION_DIAL.
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13900000001", call.getDataString());

        a.findViewById(R.id.kehuxinxi_copy).performClick();
        ClipboardManager clip = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy puts the bare number into the clip as its first item.
        assertEquals("13900000001", clip.getPrimaryClip().getItemAt(0).getText().toString());

        a.findViewById(R.id.nav_right_btn).performClick();
        Intent records = started();
        assertEquals("YingXiaoJiLuActivity", screen(records));
        // The records screen gets the same client id.
        assertEquals("k1001", records.getStringExtra("kehuid"));
    }

    @Test
    public void anEmptyMemoIsRefusedAndAnotherIsSaved() throws Exception {
        loginAdviser("13800000001", "123456");
        final KeHuXinXiActivity a = client("k1001");
        a.findViewById(R.id.kehuxinxi_bianji).performClick();
        EditText memo = (EditText) a.findViewById(R.id.kehuxinxi_edit);
        memo.setText("");
        a.findViewById(R.id.kehuxinxi_baocun).performClick();
        // An empty memo is refused with a toast, and the editor stays open.
        assertEquals("备注不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(memo.isShown());
        memo.setText("周末联系");
        a.findViewById(R.id.kehuxinxi_baocun).performClick();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return record("clients", "kehuid", "k1001").get("memo").getAsString().equals("周末联系");
            }
        });
        // The backend holds the memo by now, but the screen updates only when it handles the
        // reply, hence the second wait.
        idleUntilAnswered();
        assertEquals("周末联系", text(a, R.id.kehuxinxi_show));
        // A successful save closes the editor.
        assertFalse(memo.isShown());
    }

    @Test
    public void aMemoTypedWithAnEmojiKeepsTheRestAndIsSaved() throws Exception {
        loginAdviser("13800000001", "123456");
        KeHuXinXiActivity a = client("k1001");
        a.findViewById(R.id.kehuxinxi_bianji).performClick();
        EditText memo = (EditText) a.findViewById(R.id.kehuxinxi_edit);
        memo.setText("");
        // Text entered through the input connection, as a keyboard sends it, ends in an emoji's
        // surrogate pair; the field is expected to drop just that pair.
        memo.onCreateInputConnection(new EditorInfo()).setComposingText("周末联系\uD83D\uDE00", 1); // as a keyboard types it
        assertEquals("周末联系", memo.getText().toString());
        // The filtered text, without the emoji, is what gets saved.
        a.findViewById(R.id.kehuxinxi_baocun).performClick();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return record("clients", "kehuid", "k1001").get("memo").getAsString().equals("周末联系");
            }
        });
    }

    @Test
    public void theClientsGroupsAreChangedAndANewGroupMadeFromTheDialog() throws Exception {
        loginAdviser("13800000001", "123456");
        final KeHuXinXiActivity a = client("k1001");
        a.findViewById(R.id.kehuxinxi_fenzu_xiugai).performClick();
        // The dialog is built after the tap, so the wait holds until it has the flow layout.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return dialog() != null && dialog().findViewById(R.id.flow_lay) != null;
            }
        });
        final LinearLayout flow = (LinearLayout) dialog().findViewById(R.id.flow_lay);
        Flowlayout chips = (Flowlayout) flow.getChildAt(0);
        assertEquals("高净值客户", ((TextView) chips.getChildAt(0)).getText().toString());
        // Chips of groups the client is already in start selected.
        assertTrue(chips.getChildAt(0).isSelected());
        chips.getChildAt(0).performClick(); // leave 高净值客户
        chips.getChildAt(2).performClick(); // join 待回访
        EditText name = (EditText) chips.getChildAt(3);
        name.setText("重点跟进");
        // Children 0 to 2 are group chips and child 3 is the name field. Pressing done creates the
        // group, and the wait expects one more child.
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return ((Flowlayout) flow.getChildAt(0)).getChildCount() == 5;
            }
        });
        // The new group is stored under id 32.
        assertEquals("重点跟进", record("groups", "kehuzu_id", "32").get("zuming").getAsString());

        dialog().findViewById(R.id.dialog_baocun).performClick();
        confirm();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return text(((LinearLayout) a.findViewById(R.id.kehufenzu_msg)).getChildAt(0), R.id.text_one).equals("待回访");
            }
        });
        // The new group is joined too, without its chip being tapped.
        assertEquals("重点跟进", text(((LinearLayout) a.findViewById(R.id.kehufenzu_msg)).getChildAt(0), R.id.text_two));
        JsonPrimitive me = new JsonPrimitive("k1001");
        assertFalse(record("groups", "kehuzu_id", "21").getAsJsonArray("members").contains(me));
        // The backend moves the client out of group 21 and into group 32.
        assertTrue(record("groups", "kehuzu_id", "32").getAsJsonArray("members").contains(me));
    }
}
