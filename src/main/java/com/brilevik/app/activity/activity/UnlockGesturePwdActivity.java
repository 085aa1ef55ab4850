/*
 * Gesture-unlock screen, optionally fronted by a fingerprint dialog. A correct pattern opens
 * MainFrame unless the app manager already has it, then finishes. Each wrong pattern of four or
 * more cells counts toward five tries, after which drawing is locked for about thirty seconds.
 * onCreate registers the screen and starts fingerprint matching; onResume refreshes the avatar and
 * restarts matching; onPause and onDestroy cancel it. The change-user button opens Login with this
 * TAG as "from".
 */
package com.brilevik.app.activity.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pao11.android.lib.fingerprint.FingerprintIdentify;
import com.pao11.android.lib.fingerprint.base.BaseFingerprint;
import com.brilevik.app.activity.main.MainFrame;
import com.brilevik.app.activity.myself.GesturePwdManageActivity;
import com.brilevik.app.base.BaseApp;
import com.brilevik.app.model.MobileUser;
import com.brilevik.app.util.ExitDoubleClick;
import com.brilevik.app.util.ImageDisplayOptionFactory;
import com.brilevik.app.util.StringUtil;
import com.brilevik.app.util.UserUtil;
import com.brilevik.app.view.FingerprintAuthDialog;
import com.brilevik.app.view.LockPatternView;
import com.norleren.app.R;
import com.umeng.analytics.MobclickAgent;
import com.zm.ahedy.util.StatusBarUtils;

import java.util.List;

public class UnlockGesturePwdActivity extends Activity implements View.OnClickListener {

    /**
     * The value equals the literal that Login compares "from" with, and it is also the key this
     * screen registers under in the app manager.
     */
    public static final String TAG = UnlockGesturePwdActivity.class
            .getSimpleName();
    // 连续输错密码次数
    private int mFailedPatternAttemptsSinceLastTimeout = 0;
    private LockPatternView mLockPatternView;
    private TextView mHeadTextView;
    private TextView loginBtn, manageBtn;
    private Animation mShakeAnim;
    private Toast mToast;
    private CountDownTimer mCountdownTimer = null;
    private Handler mHandler = new Handler();
    private ImageView mAvatarIv;
    private TextView mNameTv;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions option = ImageDisplayOptionFactory.getInstance(1);
    private LinearLayout llBottom;
    private boolean isFrom3Mins; // 是否来自3分钟没有进行任何操作的跳转(如果是，隐藏使用其它账户按钮)
    private FingerprintIdentify mFingerprintIdentify;
    private FingerprintAuthDialog fingerprintAuthDialog;
    private boolean isFingerprintDialogDismiss = false; // 弹出框是否消失了
    /**
     * This stays false until the first onResume finishes, so the matching begun in onCreate is not
     * restarted at once. Later resumes restart it after onPause has cancelled it.
     */
    private boolean needRetartFingerprint = false; // 是否需要重启指纹

    /**
     * This is posted 2 seconds after a wrong pattern to wipe it. onPatternStart and
     * onPatternCleared remove it, so a pending clear cannot erase a pattern the user has started
     * drawing.
     */
    private Runnable mClearPatternRunnable = new Runnable() {
        public void run() {
            mLockPatternView.clearPattern();
        }
    };

    protected LockPatternView.OnPatternListener mChooseNewLockPatternListener = new LockPatternView.OnPatternListener() {

        public void onPatternStart() {
            mLockPatternView.removeCallbacks(mClearPatternRunnable);
            patternInProgress();
        }

        public void onPatternCleared() {
            mLockPatternView.removeCallbacks(mClearPatternRunnable);
        }

        public void onPatternDetected(List<LockPatternView.Cell> pattern) {
            if (pattern == null)
                return;
            // The pattern is checked against the one saved through the shared LockPatternUtils.
            // MainFrame is started only when no MainFrame is registered, so this screen does not
            // open a second one.
            if (BaseApp.mApp.getLockPatternUtils().checkPattern(pattern)) {
                mLockPatternView.setDisplayMode(LockPatternView.DisplayMode.Correct);
                if (!BaseApp.mApp.getAppManager().containsName(MainFrame.TAG)) {
                    Intent intent = new Intent(
                            UnlockGesturePwdActivity.this, MainFrame.class);
                    startActivity(intent);
                }
                showToast("解锁成功");
                finish();
            } else {
                mLockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
                // Four cells is the threshold for a counted failure. Shorter patterns get only a
                // toast and never move toward the lockout.
                if (pattern.size() >= 4) {
                    mFailedPatternAttemptsSinceLastTimeout++;
                    // retry counts down from 4 to 0. For example, the third counted failure shows
                    // 2 tries left, and the fifth shows 0 plus the 30-second toast. If another
                    // pattern is drawn in the 2 seconds before the lockout starts, retry would be
                    // -1, and the guard leaves the label alone.
                    int retry = 5
                            - mFailedPatternAttemptsSinceLastTimeout;
                    if (retry >= 0) {
                        if (retry == 0)
                            showToast("您已5次输错密码，请30秒后再试");

                        mHeadTextView.setText("密码错误，还可以再输入" + retry + "次");
                        mHeadTextView.setTextColor(Color.WHITE);
                        mHeadTextView.startAnimation(mShakeAnim);
                    }
                } else {
                    showToast("输入长度不够，请重试");
                }

                // At five or more failures, the lockout is posted instead of the clear. The wrong
                // pattern stays visible until attemptLockout clears it.
                if (mFailedPatternAttemptsSinceLastTimeout >= 5) {
                    mHandler.postDelayed(attemptLockout, 2000);
                } else {
                    mLockPatternView.postDelayed(mClearPatternRunnable, 2000);
                }
            }
        }

        public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {

        }

        private void patternInProgress() {

        }
    };

    /**
     * This clears and disables the view, then counts down. Because of the -1 in onTick, the label
     * shows one less than the whole seconds left: with 15500 ms left it shows 14. Below 2000 ms it
     * shows the draw prompt instead.
     */
    Runnable attemptLockout = new Runnable() {
        @Override
        public void run() {
            mLockPatternView.clearPattern();
            mLockPatternView.setEnabled(false);
            mCountdownTimer = new CountDownTimer(
                    30001L, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {
                    int secondsCountdown = (int) (millisUntilFinished / 1000) - 1;
                    if (secondsCountdown > 0) {
                        mHeadTextView.setText(secondsCountdown + " 秒后重试");
                    } else {
                        mHeadTextView.setText("请绘制手势密码");
                        mHeadTextView.setTextColor(Color.WHITE);
                    }
                }

                @Override
                public void onFinish() {
                    // Only here is drawing re-enabled and the failure count set back to zero, so
                    // the next wrong pattern starts again at four tries left.
                    mLockPatternView.setEnabled(true);
                    mFailedPatternAttemptsSinceLastTimeout = 0;
                }
            }.start();
        }
    };

    /**
     * A single centered Toast is reused, so a new message replaces the current text instead of
     * queueing another toast.
     */
    private void showToast(CharSequence message) {
        if (null == mToast) {
            mToast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
            mToast.setGravity(Gravity.CENTER, 0, 0);
        } else {
            mToast.setText(message);
        }
        mToast.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.red_fb5a5c, Color.WHITE, true);
        setContentView(R.layout.gesture_pwd_unlock);
        mLockPatternView = (LockPatternView) this
                .findViewById(R.id.gesturepwd_unlock_lockview);
        mLockPatternView
                .setOnPatternListener(mChooseNewLockPatternListener);
        mLockPatternView
                .setTactileFeedbackEnabled(true);

        mHeadTextView = (TextView) findViewById(R.id.gesturepwd_unlock_text);
        mShakeAnim = AnimationUtils.loadAnimation(this, R.anim.shake_x);
        loginBtn = (TextView) findViewById(R.id.gesturepwd_change_user);
        manageBtn = (TextView) findViewById(R.id.gesturepwd_manager_tv);
        mAvatarIv = (ImageView) findViewById(R.id.gesturepwd_unlock_face);
        mNameTv = (TextView) findViewById(R.id.gesturepwd_unlock_name);
        llBottom = (LinearLayout) findViewById(R.id.ll_bottom);
        loginBtn.setOnClickListener(this);
        manageBtn.setOnClickListener(this);
        // The screen is registered under TAG so it can be found by name. onDestroy removes the
        // entry.
        BaseApp.mApp.getAppManager().putActivity(TAG, this);
        BaseApp.mApp.setCurActivity(this);
        // 获取是否有来自3分钟没有进行任何操作的跳转标志
        isFrom3Mins = getIntent().getBooleanExtra("isFrom3Mins", false);
        // 指纹识别
        mFingerprintIdentify = new FingerprintIdentify(this);
        // Fingerprint matching starts only once here; onResume handles later restarts.
        startFingerprint();

    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        if (UserUtil.isUserLogin()) {
            // 已经登录，则显示用户头像
            MobileUser mUser = MobileUser.getInstance();
            if (!StringUtil.empty(mUser.touxiang)) {
                imageLoader.displayImage("http://"
                                + mUser.touxiang,
                        mAvatarIv, option);
            } else {
                mAvatarIv.setImageResource(R.drawable.default_head);
            }
            if (!StringUtil.empty(mUser.nicheng)) {
                mNameTv.setVisibility(View.VISIBLE);
                mNameTv.setText("欢迎 " + mUser.nicheng);
            } else {
                mNameTv.setVisibility(View.GONE);
            }
        } else {
            // 未登录，则隐藏用户头像，显示默认头像
            mNameTv.setVisibility(View.GONE);
            mAvatarIv.setImageResource(R.drawable.default_head);
        }
        // The row is made INVISIBLE rather than GONE, so it keeps its space in the layout.
        if (isFrom3Mins)
            llBottom.setVisibility(View.INVISIBLE);
        else
            llBottom.setVisibility(View.VISIBLE);

        // 指纹识别
        if (!isFingerprintDialogDismiss && needRetartFingerprint) {
            if (fingerprintAuthDialog != null) {
                // 返回本页面后重新显示指纹识别
                fingerprintAuthDialog.setSensorNormal();
            }
            mFingerprintIdentify.restartIdentify();
        }
        needRetartFingerprint = true;
    }

    /**
     * 指纹识别
     */
    private void startFingerprint() {
        // This runs only when the stored "fingerprint_pwd_on" flag (true when unset) and the
        // device's fingerprint support both allow it. Otherwise the dismissed flag is set at once,
        // so onResume and onDestroy skip the dialog work.
        if (BaseApp.mApp.kv.getBoolean("fingerprint_pwd_on", true)
                && mFingerprintIdentify.isFingerprintEnable()) {
            fingerprintAuthDialog = new FingerprintAuthDialog(UnlockGesturePwdActivity.this);

            fingerprintAuthDialog.setFingerprintIdentify(mFingerprintIdentify);
            // The user cannot cancel the dialog. Its dismissal only sets
            // isFingerprintDialogDismiss, which stops later restarts.
            fingerprintAuthDialog.setCancelable(false);
            fingerprintAuthDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    isFingerprintDialogDismiss = true;
                }
            });
            fingerprintAuthDialog.show();
            // Results only drive the dialog. A match shows success, a non-match shows the
            // not-recognized text, and a failure or locked device shows the error with a
            // countdown. availableTimes and isDeviceLocked are not read.
            mFingerprintIdentify.startIdentify(5, new BaseFingerprint.FingerprintIdentifyListener() {
                @Override
                public void onSucceed() {
                    fingerprintAuthDialog.showSuss();
                }

                @Override
                public void onNotMatch(int availableTimes) {
                    fingerprintAuthDialog.showError(UnlockGesturePwdActivity.this.getResources().getString(
                            R.string.fingerprint_not_recognized));
                }

                @Override
                public void onFailed(boolean isDeviceLocked) {
                    fingerprintAuthDialog.showErrorWithCountDown();
                }

                @Override
                public void onStartFailedByDeviceLocked() {
                    fingerprintAuthDialog.showErrorWithCountDown();
                }
            });
        } else {
            isFingerprintDialogDismiss = true;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        // Matching is cancelled whenever the screen leaves the foreground; onResume restarts it.
        mFingerprintIdentify.cancelIdentify();
    }

    @Override
    protected void onDestroy() {
        // This cancels matching, removes the app-manager entry and stops the lockout timer. The
        // dialog's own timer is cancelled only while the dialog is still shown.
        mFingerprintIdentify.cancelIdentify();
        BaseApp.mApp.getAppManager().removeActivity(TAG);
        super.onDestroy();
        if (mCountdownTimer != null)
            mCountdownTimer.cancel();

        if (!isFingerprintDialogDismiss && fingerprintAuthDialog != null) {
            fingerprintAuthDialog.cancelCountdownTimer();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gesturepwd_change_user:
                // Passing TAG as "from" makes Login clear the saved gesture and close this screen
                // after a successful login.
                Intent mIntent = new Intent(this, Login.class);
                mIntent.putExtra("from", TAG);
                startActivity(mIntent);
                break;
            case R.id.gesturepwd_manager_tv:
                startActivity(new Intent(this, GesturePwdManageActivity.class));
                break;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and handed to ExitDoubleClick instead of getting the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            ExitDoubleClick
                    .getInstance(UnlockGesturePwdActivity.this)
                    .doDoubleClick(2500, null);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
