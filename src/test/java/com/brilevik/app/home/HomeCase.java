package com.brilevik.app.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brilevik.app.TestBackend;
import com.brilevik.app.host.AppTestCase;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** What the area's tests share: waiting on lists, tapping rows, reading a share, a platform's app and the stand-in's records. */
abstract class HomeCase extends AppTestCase {

    /** FileProvider keeps the storage roots of the first test that used it; each test has its own storage. */
    @Before
    public void forgetFileProviderRoots() throws Exception {
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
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

    /** The ACTION_SEND intent inside the share chooser the activity starts next, picking WeChat (not installed) on a share panel. */
    static Intent sharedIntent(final Activity a) throws Exception {
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                AlertDialog panel = ShadowAlertDialog.getLatestAlertDialog();
                if (panel != null && panel.isShowing()) shadowOf(panel).clickOnItem(0);
                return shadowOf(a).peekNextStartedActivity() != null;
            }
        });
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(chooser.toString(), Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /** Installs the app of that package with an activity that takes shares. */
    static void install(String pkg) throws Exception {
        ComponentName share = new ComponentName(pkg, pkg + ".ShareActivity");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(share);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND, "*/*");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(share, filter);
    }

    static String startedClass(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        return i == null ? null : i.getComponent().getShortClassName().replaceAll(".*\\.", "");
    }
}
