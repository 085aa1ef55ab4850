/*
 * Tests the invite screens against the test backend: the invite screen's count, share dialog and
 * links to posters and records; a load the backend refuses; saving a poster from the gallery
 * through a long-press popup, both when it works and when it cannot; and the invited-clients
 * list's search, state and date filters. Every step that waits on a request polls with idleUntil
 * on a condition, built here or by shared helpers such as shows and hasRows, before asserting.
 * Popups and dialogs are reached through Robolectric's record of the latest one shown.
 */
package com.brilevik.app.mine;

import android.content.Intent;
import android.os.Environment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brilevik.app.TestBackend;
import com.brilevik.app.activity.myself.TuiJianKehuActivity;
import com.brilevik.app.activity.myself.YaoQingHaiBao;
import com.brilevik.app.activity.myself.YaoQingHaoYouZhuCeActivity;
import com.brilevik.app.host.AppTestCase;
import com.brilevik.app.view.DoubleDatePickerDialog;
import com.norleren.app.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;

import static com.brilevik.app.mine.MyHomeTest.shows;
import static com.brilevik.app.mine.RewardsTest.hasRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Inviting friends: the banner and count, sharing the link, the posters and the invited clients. */
public class InvitationTest extends AppTestCase {

    @Test
    public void showsTheCountAndSharesTheLinkAndOpensPostersAndRecords() throws Exception {
        login("13800000001", "123456");
        final YaoQingHaoYouZhuCeActivity screen = Robolectric.buildActivity(YaoQingHaoYouZhuCeActivity.class).setup().get();
        // Waits until the invitation count reads 3, the number the backend holds for this user.
        idleUntil(shows(screen.getWindow().getDecorView(), R.id.yaoqingrenshuTv, "3"));

        // Earlier starts are dropped so the next started activity read is the share intent.
        shadowOf(screen).clearNextStartedActivities();
        screen.findViewById(R.id.tv_yaoqinghaoyou).performClick();
        // The share dialog may only appear after the looper runs, so the test polls for it rather
        // than reading it at once.
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowAlertDialog.getLatestAlertDialog() != null;
            }
        });
        // The started intent carries the actual send intent in EXTRA_INTENT, as a chooser does,
        // and its text ends with the link holding the logged-in user's uid.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent send = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("加入示例顾问，轻松赚奖励！ 链接地址https://php.partner-app.example/share/app.html?uid=1001",
                send.getStringExtra(Intent.EXTRA_TEXT));

        // The poster and record buttons start their screens at once, with no request to wait for;
        // the records screen takes its title from the title extra.
        screen.findViewById(R.id.tv_yaoqinghaibao).performClick();
        assertEquals(YaoQingHaiBao.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        screen.findViewById(R.id.chakanjiluTv).performClick();
        Intent records = shadowOf(screen).getNextStartedActivity();
        assertEquals(TuiJianKehuActivity.class.getName(), records.getComponent().getClassName());
        assertEquals("邀请记录", records.getStringExtra("title"));
    }

    @Test
    public void aRefusedRequestStillStopsTheSpinner() throws Exception {
        // logged out: the stand-in refuses the request; it answers once the spinner has started
        final YaoQingHaoYouZhuCeActivity screen;
        // No login here, so the backend refuses the request; the lock is held through setup and
        // the spinner check, and the test then passes only if the screen also turns the spinner
        // off on that refused answer, within idleUntil's 10 s.
        synchronized (TestBackend.BACKEND) {
            screen = Robolectric.buildActivity(YaoQingHaoYouZhuCeActivity.class).setup().get();
            // Runs 100 ms of looper time so the screen's posted refresh start has happened before
            // isRefreshing is read.
            idleFor(100);
            assertTrue(((SwipeRefreshLayout) screen.findViewById(R.id.ahedy_srl)).isRefreshing());
        }
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return !((SwipeRefreshLayout) screen.findViewById(R.id.ahedy_srl)).isRefreshing();
            }
        });
    }

    @Test
    public void postersShowInTheGalleryAndALongPressSavesOne() throws Exception {
        login("13800000001", "123456");
        YaoQingHaiBao screen = Robolectric.buildActivity(YaoQingHaiBao.class).setup().get();
        // The index reading 1/3 means the first of three posters is showing.
        idleUntil(shows(screen.getWindow().getDecorView(), R.id.index, "1/3"));
        RecyclerView gallery = (RecyclerView) screen.findViewById(R.id.recyclerView);
        assertEquals(3, gallery.getAdapter().getItemCount());
        // Lets the gallery lay out so a view holder exists at position 0; without it the lookup
        // can return null.
        idleFor(100);
        gallery.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imageView).performLongClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pop.getContentView().findViewById(R.id.dimensional_code_keep).performClick();
        assertEquals("保存成功！", ShadowToast.getTextOfLatestToast());
        // One save writes one image into the picture folder under external storage, and the last
        // broadcast asks the media scanner to index it.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "picture").listFiles();
        assertEquals(1, saved.length);
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, sent.get(sent.size() - 1).getAction());
    }

    @Test
    public void aPosterThatCannotBeSavedSaysSo() throws Exception {
        login("13800000001", "123456");
        // A plain file named picture where the folder should be makes the save fail, so the
        // failure toast shows instead of the success one.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "picture").createNewFile()); // a file where the folder goes
        YaoQingHaiBao screen = Robolectric.buildActivity(YaoQingHaiBao.class).setup().get();
        idleUntil(shows(screen.getWindow().getDecorView(), R.id.index, "1/3"));
        idleFor(100);
        RecyclerView gallery = (RecyclerView) screen.findViewById(R.id.recyclerView);
        gallery.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imageView).performLongClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pop.getContentView().findViewById(R.id.dimensional_code_keep).performClick();
        assertEquals("保存失败！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void invitedClientsFilterBySearchStateAndDates() throws Exception {
        login("13800000001", "123456");
        TuiJianKehuActivity screen = Robolectric.buildActivity(TuiJianKehuActivity.class,
                new Intent().putExtra("title", "邀请记录")).setup().get();
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.ahedy_rv);
        // Unfiltered, the invited-clients list holds three rows.
        idleUntil(hasRows(list, 0, 3));
        assertEquals("邀请记录", ((TextView) screen.findViewById(R.id.nav_title_tv)).getText().toString());

        // Searching with an empty box only shows the prompt toast.
        screen.findViewById(R.id.searchBtn).performClick();
        assertEquals("请输入手机号或者名称", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.searchIndex)).setText("李");
        screen.findViewById(R.id.searchBtn).performClick();
        // A name fragment narrows the list to one client.
        idleUntil(hasRows(list, 0, 1));
        ((EditText) screen.findViewById(R.id.searchIndex)).setText("");

        screen.findViewById(R.id.client_state).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((android.view.ViewGroup) menu.getContentView()).getChildAt(1).performClick();
        idleUntil(hasRows(list, 0, 2));
        assertEquals("已出借", ((TextView) screen.findViewById(R.id.tv_title3)).getText().toString());

        screen.findViewById(R.id.nav_right_btn).performClick();
        DoubleDatePickerDialog dates = (DoubleDatePickerDialog) ShadowDialog.getLatestDialog();
        // An end date earlier than the start date is refused with a toast on confirm.
        dates.updateStartDate(2024, 4, 1);
        dates.updateEndDate(2024, 1, 1);
        dates.findViewById(R.id.tv_comfirm).performClick();
        assertEquals("查询的结束时间必须大于开始时间！", ShadowToast.getTextOfLatestToast());

        ((android.view.ViewGroup) menu.getContentView()).getChildAt(0).performClick();
        // The first popup item lifts the state filter, bringing back all three rows before the
        // dates are tried.
        idleUntil(hasRows(list, 0, 3));
        screen.findViewById(R.id.nav_right_btn).performClick();
        dates = (DoubleDatePickerDialog) ShadowDialog.getLatestDialog();
        dates.updateStartDate(2024, 1, 1);
        dates.updateEndDate(2024, 3, 30);
        dates.findViewById(R.id.tv_comfirm).performClick();
        // This date range leaves a single client; the extra 100 ms lets its row lay out before its
        // name is read.
        idleUntil(hasRows(list, 0, 1));
        idleFor(100);
        assertEquals("李雷", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_name)).getText().toString());
    }
}
