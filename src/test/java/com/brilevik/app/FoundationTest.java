package com.brilevik.app;

import android.view.View;
import android.widget.TextView;

import com.brilevik.app.activity.activity.Login;
import com.brilevik.app.activity.myself.YiJianJianYiSuccessActivity;
import com.brilevik.app.base.BaseApp;
import com.brilevik.app.db.KV;
import com.brilevik.app.host.AppTestCase;
import com.brilevik.app.view.ContactSortModel;
import com.brilevik.app.view.LockPatternView;
import com.brilevik.app.view.PinyinComparator;
import com.brilevik.app.view.PinyinUtils;
import com.norleren.app.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The foundation the screens stand on: KV, the activity manager, AView, the pattern lock, the A-Z order. */
public class FoundationTest extends AppTestCase {

    /** the text of the latest ToastFactory toast (a custom view holding toast_msg) */
    public static String latestToast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_msg)).getText().toString();
    }

    @Test
    public void kvWrittenThroughNewKvIsReadThroughTheApp() {
        new KV(BaseApp.mApp).put("userName", "13800000001").commit();
        assertEquals("13800000001", BaseApp.mApp.kv.getString("userName", ""));
    }

    @Test
    public void backArrowClosesTheScreenThroughTheActivityManager() {
        YiJianJianYiSuccessActivity screen = Robolectric.buildActivity(YiJianJianYiSuccessActivity.class).setup().get();
        assertTrue(BaseApp.mApp.getAppManager().containsName("YiJianJianYiSuccessActivity"));
        screen.findViewById(R.id.nav_left_btn).performClick();
        assertTrue(screen.isFinishing());
        assertFalse(BaseApp.mApp.getAppManager().containsName("YiJianJianYiSuccessActivity"));
    }

    @Test
    public void viewInjectBindsTheLoginFormAndItsClickMethod() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        login.findViewById(R.id.lv_login_btn).performClick();
        assertEquals(login.getString(R.string.user_not_null), latestToast());
    }

    @Test
    public void patternLockAcceptsTheSavedPatternOnly() {
        List<LockPatternView.Cell> saved = Arrays.asList(LockPatternView.Cell.of(0, 0), LockPatternView.Cell.of(0, 1),
                LockPatternView.Cell.of(0, 2), LockPatternView.Cell.of(1, 2));
        BaseApp.mApp.getLockPatternUtils().saveLockPattern(saved);
        assertTrue(BaseApp.mApp.getLockPatternUtils().checkPattern(saved));
        assertFalse(BaseApp.mApp.getLockPatternUtils().checkPattern(saved.subList(0, 3)));
        BaseApp.mApp.getLockPatternUtils().clearLock();
        assertFalse(BaseApp.mApp.getLockPatternUtils().savedPatternExists());
    }

    @Test
    public void pinyinOrdersChineseNamesWithOthersLast() {
        List<ContactSortModel> list = new ArrayList<ContactSortModel>();
        for (String name : new String[]{"张伟", "123", "李娜", "阿明"}) {
            ContactSortModel m = new ContactSortModel();
            m.setName(name);
            String first = PinyinUtils.getPingYin(name).substring(0, 1).toUpperCase();
            m.setSortLetters(first.matches("[A-Z]") ? first : "#");
            list.add(m);
        }
        Collections.sort(list, new PinyinComparator());
        List<String> names = new ArrayList<String>();
        for (ContactSortModel m : list) {
            names.add(m.getName());
        }
        assertEquals(Arrays.asList("阿明", "李娜", "张伟", "123"), names);
    }
}
