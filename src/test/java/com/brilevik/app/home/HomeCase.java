package com.brilevik.app.home;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brilevik.app.TestBackend;
import com.brilevik.app.host.AppTestCase;
import com.brilevik.app.util.ShareHelper;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** What the area's tests share: waiting on lists, tapping rows, reading a share and the stand-in's records. */
abstract class HomeCase extends AppTestCase {

    /** A share's progress dialog outlives the test that opened it: drop it, as the page's onStop would. */
    @Before
    public void dropShareDialog() throws Exception {
        Field dialog = ShareHelper.class.getDeclaredField("loadingDialog");
        dialog.setAccessible(true);
        dialog.set(null, null);
    }

    /** Logs in as 1001 and forgets the screens the log-in opened. */
    static void logIn() throws Exception {
        login("13800000001", "123456");
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    /** Waits until the recycler view holds n rows and its footer, lays it out and taps row i (none if i < 0). */
    static void waitAndTap(final RecyclerView rv, final int n, int i) throws Exception {
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return rv.getAdapter() != null && rv.getAdapter().getItemCount() == n + 1;
            }
        });
        idleFor(100);
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 2000);
        if (i >= 0) rv.findViewHolderForAdapterPosition(i).itemView.performClick();
    }

    /** The ACTION_SEND intent inside the share chooser the activity started last. */
    static Intent sharedIntent(Activity a) {
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(chooser.toString(), Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    static String startedClass(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        return i == null ? null : i.getComponent().getShortClassName().replaceAll(".*\\.", "");
    }
}
