/*
 * Runs the two-step setup of a new gesture password. The first drawing of at least 4 dots is kept
 * in mChosenPattern. A second, equal drawing is saved through the app's LockPatternUtils, and
 * MainFrame may then be opened before the screen finishes. A too-short or mismatched drawing goes
 * through wrong(), which flags the pattern, shows a yellow hint and clears the view after a
 * second. onPatternDrawn and firstHint are protected hooks that EditGesturePwdActivity overrides
 * to ask for the old pattern first.
 */
package com.brilevik.app.activity.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;
import android.widget.Toast;

import com.brilevik.app.activity.main.MainFrame;
import com.brilevik.app.base.BaseApp;
import com.brilevik.app.util.ExitDoubleClick;
import com.brilevik.app.view.LockPatternView;
import com.norleren.app.R;
import com.zm.ahedy.util.StatusBarUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置手势密码: the new pattern is drawn twice (at least 4 dots, both the same), then saved.
 */
public class CreateGesturePwdActivity extends Activity {

    /**
     * Key under which this screen is registered with the app manager in onCreate and removed in
     * onDestroy.
     */
    public static final String TAG = CreateGesturePwdActivity.class.getSimpleName();

    protected LockPatternView mLockPatternView;
    protected TextView mHeadTextView;
    /** the first drawing of the new pattern; null until it is drawn */
    private List<LockPatternView.Cell> mChosenPattern;
    /**
     * Defaults to true when the intent has no extra. When false, a successful save only finishes
     * this screen.
     */
    protected boolean isNeedIntent;
    /**
     * When true, the back key is intercepted in onKeyDown instead of closing the screen.
     */
    private boolean isFromLogin;

    /**
     * Posted by wrong() to wipe the flagged pattern. It is removed when a new drawing starts or
     * the pattern is cleared, so a pending wipe cannot erase the user's new strokes.
     */
    private Runnable mClearPatternRunnable = new Runnable() {
        public void run() {
            mLockPatternView.clearPattern();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.red_fb5a5c, Color.WHITE, true);
        setContentView(R.layout.gesture_pwd_create);
        isNeedIntent = getIntent().getBooleanExtra("isNeedIntent", true);
        isFromLogin = getIntent().getBooleanExtra("isFromLogin", false);
        mHeadTextView = (TextView) findViewById(R.id.gesturepwd_create_text);
        mLockPatternView = (LockPatternView) findViewById(R.id.gesturepwd_create_lockview);
        mLockPatternView.setTactileFeedbackEnabled(true);
        mLockPatternView.setOnPatternListener(new LockPatternView.OnPatternListener() {
            public void onPatternStart() {
                mLockPatternView.removeCallbacks(mClearPatternRunnable);
            }

            public void onPatternCleared() {
                mLockPatternView.removeCallbacks(mClearPatternRunnable);
            }

            // Left empty: progress is only judged once the drawing is complete.
            public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
            }

            public void onPatternDetected(List<LockPatternView.Cell> pattern) {
                onPatternDrawn(pattern);
            }
        });
        // Registered so that other screens can find or close it by TAG.
        BaseApp.mApp.getAppManager().putActivity(TAG, this);
        // The first hint comes from an overridable method, so a subclass can ask for something
        // else first.
        showHint(firstHint(), false);
    }

    protected String firstHint() {
        return "请绘制手势密码";
    }

    /** one finished drawing: the first one chooses the pattern, the second confirms and saves it */
    protected void onPatternDrawn(List<LockPatternView.Cell> pattern) {
        if (mChosenPattern == null) {
            // A drawing of 3 or fewer cells is rejected, and mChosenPattern stays null, so the
            // next drawing again counts as the first.
            if (pattern.size() < 4) {
                wrong("至少连接4个点，请重新绘制");
                return;
            }
            // Kept as a separate copy, independent of the list passed in.
            mChosenPattern = new ArrayList<LockPatternView.Cell>(pattern);
            mLockPatternView.clearPattern();
            showHint("请再次绘制手势密码", false);
        } else if (mChosenPattern.equals(pattern)) {
            BaseApp.mApp.getLockPatternUtils().saveLockPattern(mChosenPattern);
            Toast.makeText(this, "手势密码设置成功", Toast.LENGTH_SHORT).show();
            // MainFrame is started only when wanted and not already registered, so no second
            // instance is opened on top of one that exists.
            if (isNeedIntent && !BaseApp.mApp.getAppManager().containsName(MainFrame.TAG)) {
                startActivity(new Intent(this, MainFrame.class));
            }
            finish();
        } else {
            // A mismatch discards the first drawing, so the user starts the whole pair again.
            mChosenPattern = null;
            wrong("与上次绘制不一致，请重新绘制");
        }
    }

    protected void wrong(String msg) {
        mLockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
        showHint(msg, true);
        // The flagged pattern stays visible for 1000 ms before mClearPatternRunnable clears it.
        mLockPatternView.postDelayed(mClearPatternRunnable, 1000);
    }

    protected void showHint(String msg, boolean error) {
        mHeadTextView.setText(msg);
        mHeadTextView.setTextColor(error ? Color.YELLOW : Color.WHITE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only a back key-down from the login flow is intercepted. It returns true so the screen
        // is not closed, and the press is handed to ExitDoubleClick.
        if (isFromLogin && keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            ExitDoubleClick.getInstance(this).doDoubleClick(2500, null);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so the app manager no longer holds this finishing
        // screen.
        BaseApp.mApp.getAppManager().removeActivity(TAG);
        super.onDestroy();
    }
}
