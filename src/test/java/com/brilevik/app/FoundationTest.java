package com.brilevik.app;

import android.widget.TextView;

import com.brilevik.app.activity.myself.YiJianJianYiSuccessActivity;
import com.brilevik.app.base.BaseApp;
import com.brilevik.app.host.AppTestCase;
import com.norleren.app.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The foundation the screens stand on: the activity manager; the ToastFactory toast the screens show. */
public class FoundationTest extends AppTestCase {

    /** the text of the latest ToastFactory toast (a custom view holding toast_msg) */
    public static String latestToast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_msg)).getText().toString();
    }

    @Test
    public void backArrowClosesTheScreenThroughTheActivityManager() {
        YiJianJianYiSuccessActivity screen = Robolectric.buildActivity(YiJianJianYiSuccessActivity.class).setup().get();
        assertTrue(BaseApp.mApp.getAppManager().containsName("YiJianJianYiSuccessActivity"));
        screen.findViewById(R.id.nav_left_btn).performClick();
        assertTrue(screen.isFinishing());
        assertFalse(BaseApp.mApp.getAppManager().containsName("YiJianJianYiSuccessActivity"));
    }
}
