package com.brilevik.app.start;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;

import com.brilevik.app.TestBackend;
import com.brilevik.app.base.BaseApp;
import com.brilevik.app.host.AppTestCase;
import com.brilevik.app.view.LockPatternView;
import com.norleren.app.R;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** What the start area's tests share: waiting for a screen, drawing a pattern, the lock's dialogs. */
abstract class StartCase extends AppTestCase {

    /** runs the app (its timers and the stand-in's answers) until it starts a screen */
    static Intent awaitStarted() throws Exception {
        Intent[] next = new Intent[1];
        idleUntil(() -> {
            idleFor(100);
            return (next[0] = started()) != null;
        });
        return next[0];
    }

    /** logs in through the Login screen and forgets the screens it started */
    static void loginAs(String name, String password) throws Exception {
        login(name, password);
        while (started() != null) {
        }
    }

    static List<LockPatternView.Cell> cells(int... numbers) {
        List<LockPatternView.Cell> pattern = new ArrayList<LockPatternView.Cell>();
        for (int c : numbers) pattern.add(LockPatternView.Cell.of(c / 3, c % 3));
        return pattern;
    }

    static void savePattern(int... numbers) {
        BaseApp.mApp.getLockPatternUtils().saveLockPattern(cells(numbers));
    }

    /** a device with a fingerprint enrolled; the platform's fingerprint service answers */
    static ShadowFingerprintManager fingerprintDevice() {
        ShadowFingerprintManager fm = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(FingerprintManager.class));
        fm.setIsHardwareDetected(true);
        fm.setDefaultFingerprints(1);
        return fm;
    }

    /** presses a button of the dialog on top (its listener runs through the main looper) */
    static void press(int button) {
        press((AlertDialog) ShadowDialog.getLatestDialog(), button);
    }

    static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** the shown dialog with this title (a tab's screen may show its own above it) */
    static AlertDialog dialogTitled(String title) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && d.isShowing() && title.equals(String.valueOf(shadowOf((AlertDialog) d).getTitle()))) {
                return (AlertDialog) d;
            }
        }
        throw new AssertionError("no dialog " + title);
    }

    /** types into the login password dialog (pwd_confirm_v) and confirms */
    static void answerPassword(String password) {
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.my_pwd_et)).setText(password);
        press(DialogInterface.BUTTON_POSITIVE);
    }

    /** draws through the cells numbered 0..8 (row by row) with the finger, as a user does */
    static void draw(LockPatternView view, int... cells) {
        float w = view.getWidth() / 3f, h = view.getHeight() / 3f, x = 0, y = 0;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length; i++) {
            x = w * (cells[i] % 3 + 0.5f);
            y = h * (cells[i] / 3 + 0.5f);
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + cells.length, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** the guide was seen and today's start pictures shown, as after an earlier start today */
    static void seenEarlierToday() {
        BaseApp.mApp.kv.put("v_1.0_guide", false).put("showTime", System.currentTimeMillis())
                .put("kaijiyepic", TestBackend.BACKEND.data().getAsJsonObject("kaijiping").get("pic").toString())
                .put("xuanchuanpingshow", new SimpleDateFormat("yyyyMMdd").format(System.currentTimeMillis())).commit();
    }
}
