package com.brilevik.app.host;

import android.os.Looper;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brilevik.app.TestBackend;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.brilevik.app.activity.activity.Login;
import com.brilevik.app.model.MobileUser;
import com.brilevik.app.util.UserUtil;
import com.norleren.app.R;
import com.zm.ahedy.AHttp;
import com.zm.ahedy.http.Request;
import com.zm.ahedy.http.RequestQueue;
import com.zm.ahedy.util.ActivityTaskManager;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.Set;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's host here: Robolectric with the tab shadows and the sandbox flag that let MainFrame's
 * LocalActivityManager start its tabs, and the backend stand-in running with AHttp pointed at it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TabShadows.TabActivityShadow.class, TabShadows.TabHostShadow.class, TabShadows.TabSpecShadow.class})
public abstract class AppTestCase {

    @Before
    public void setUpHost() throws Exception {
        FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl();
        flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
        Field field = Flags.class.getDeclaredField("FEATURE_FLAGS");
        field.setAccessible(true);
        field.set(null, flags);
        TestBackend.reset();
        // the app's static state outlives one test in Robolectric's sandbox: start each as a new run,
        // with no answer to an earlier test's request still on its way
        synchronized (currentRequests()) {
            for (Request<?> request : currentRequests()) {
                request.cancel();
            }
            currentRequests().clear();
        }
        ActivityTaskManager.getInstance().closeAllActivity();
        MobileUser.getInstance().clean();
        UserUtil.isPwdWrong = 0;
    }

    /** Logs in through the Login screen as a user does; the stand-in's users are in backend/data.json. */
    public static Login login(String name, String password) throws Exception {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        ((EditText) login.findViewById(R.id.lgn_user_name_tv)).setText(name);
        ((EditText) login.findViewById(R.id.lgn_pwd_et)).setText(password);
        login.findViewById(R.id.lv_login_btn).performClick();
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return UserUtil.isUserLogin();
            }
        });
        return login;
    }

    /** Runs the main looper until the condition holds (requests answer on worker threads), 10 s at most. */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Runs the main looper until every request the app sent has been answered and delivered. */
    public static void idleUntilAnswered() throws Exception {
        idleUntil(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                synchronized (currentRequests()) {
                    return currentRequests().isEmpty();
                }
            }
        });
    }

    /** the app's queue's requests that are sent but not yet delivered */
    @SuppressWarnings("unchecked")
    private static Set<Request<?>> currentRequests() throws Exception {
        Field field = RequestQueue.class.getDeclaredField("mCurrentRequests");
        field.setAccessible(true);
        return (Set<Request<?>>) field.get(AHttp.getRequestQueue());
    }

    /** the text of a TextView on a screen or in a row */
    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    public static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** the screen the app started last (requests for permissions left out), or null */
    public static Intent started() {
        Intent next;
        do {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (next != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction()));
        return next;
    }

    /** the started screen's class name without its package */
    public static String screen(Intent intent) {
        return intent.getComponent().getShortClassName().replaceAll(".*\\.", "");
    }

    /** presses the positive button of the latest alert dialog (its listener runs through the main looper) */
    public static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleFor(10);
    }

    /** The stand-in's live record in data[key] whose field is value, or null. */
    public static JsonObject record(String key, String field, String value) {
        for (JsonElement e : TestBackend.BACKEND.data().getAsJsonArray(key)) {
            if (e.getAsJsonObject().get(field).getAsString().equals(value)) return e.getAsJsonObject();
        }
        return null;
    }

    /** Lets the app's delayed work (e.g. Splash's 2 s timer) run. */
    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
    }
}
