/*
 * Helpers the clients tests build on. They log in and drain the screens that log-in started, open
 * a screen from any intent, and wait on a condition. They also read a RecyclerView's rows and the
 * latest AlertDialog. Row reads lay the list out first, so a row can be fetched without a window
 * being drawn.
 */
package com.brilevik.app.clients;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brilevik.app.TestBackend;
import com.brilevik.app.host.AppTestCase;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Callable;


/** What the clients area's tests share: adviser 1001 logged in, screens started, rows and dialogs read. */
abstract class ClientsCase extends AppTestCase {

    /**
     * Calls started() until it gives null, so a test's later started() sees only screens its own
     * taps opened.
     */
    static void loginAdviser(String phone, String password) throws Exception {
        login(phone, password);
        while (started() != null) {
        }
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setClass points the intent at the screen, so an intent caught from started() can be
        // replayed here.
        return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    static void await(Callable<Boolean> condition) throws Exception {
        idleUntil(condition);
    }

    /** waits until the list shows n rows (a footer row, if any, left out) */
    static void awaitRows(final RecyclerView rv, final int n) throws Exception {
        await(new Callable<Boolean>() {
            public Boolean call() {
                return rows(rv) == n;
            }
        });
    }

    static int rows(RecyclerView rv) {
        int n = rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
        // A trailing item of view type Integer.MAX_VALUE - 2 is not counted. Four items ending in
        // one count as 3, and no adapter counts as 0.
        return n > 0 && rv.getAdapter().getItemViewType(n - 1) == Integer.MAX_VALUE - 2 ? n - 1 : n;
    }

    /** row i of a list, laid out */
    static View row(RecyclerView rv, int i) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 4000);
        // A position with no holder in the 480 by 4000 px layout makes this throw a
        // NullPointerException.
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }
}
