/*
 * Shows a dialog with a fingerprint status icon and text while an externally supplied
 * FingerprintIdentify runs. Callers report results through showSuss, showError and
 * showErrorWithCountDown, and mFinished blocks those status updates while a 30-second lockout
 * countdown runs. On success the dialog waits, opens MainFrame if the app manager does not list
 * it, dismisses and finishes the host, so the context must be an Activity. Either button stops the
 * lockout and identification, and the positive one asks for confirmation before storing
 * fingerprint unlock as off.
 */
package com.brilevik.app.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pao11.android.lib.fingerprint.FingerprintIdentify;
import com.brilevik.app.activity.main.MainFrame;
import com.brilevik.app.base.BaseApp;
import com.norleren.app.R;

public class FingerprintAuthDialog extends AlertDialog implements DialogInterface.OnClickListener {

    private ImageView mIcon;
    private TextView mErrorTextView;
    private FingerprintIdentify mFingerprintIdentify;

    /**
     * Milliseconds an error message stays before the hint text returns.
     */
    private static final long ERROR_TIMEOUT_MILLIS = 1600;
    /**
     * Milliseconds between showing success and running mSuccessRunnable.
     */
    private static final long SUCCESS_DELAY_MILLIS = 1300;

    private CountDownTimer mCountdownTimer = null;

    /**
     * Created without a looper, so it posts to the looper of the thread that builds the dialog.
     */
    private Handler mHandler = new Handler();


    private Context mContext;

    public FingerprintAuthDialog(Context context) {
        super(context);
        initView(context);
    }


    /**
     * True while no lockout countdown is running; status calls change the views only while it is
     * true.
     */
    private boolean mFinished = true;

    private void initView(Context context) {
        mContext = context;
        // Both buttons go to this dialog's onClick.
        setButton(DialogInterface.BUTTON_POSITIVE, "以后不再提示", this);
        setButton(DialogInterface.BUTTON_NEGATIVE, "取 消", this);
        setTitle(R.string.fingerprint_title);
        View v = View.inflate(context, R.layout.fingerprint_dialog_content, null);

        mIcon = (ImageView) v.findViewById(R.id.fingerprint_icon);
        mErrorTextView = (TextView) v.findViewById(R.id.fingerprint_status);
        setView(v);
    }


    /**
     * Must be called before a button click or a finished countdown, since both call methods on
     * this object.
     */
    public void setFingerprintIdentify(FingerprintIdentify f){
        mFingerprintIdentify = f;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // For either button, pending lockout work and any countdown are stopped and identification
        // is cancelled. The confirmation dialog is not cancelable, so it closes only through one
        // of its buttons.
        cancelCountdownTimer();
        mFingerprintIdentify.cancelIdentify();
        if (which == DialogInterface.BUTTON_POSITIVE) {
            new AlertDialog.Builder(mContext).setTitle("温馨提示").setMessage("您确定关闭指纹解锁功能吗？关闭后，也可在我的-设置中重新开启！")
                    .setCancelable(false)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Stores the unlock flag as false through the app's key-value store
                            // and commits it.
                            BaseApp.mApp.kv.put("fingerprint_pwd_on",false).commit();
                            ToastFactory.toast(mContext, "指纹登录关闭成功", "success");
                            dialog.dismiss();

                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
        }
    }

    /**
     * Removes a pending lockout start, cancels any running countdown and sets mFinished back to
     * true so later status calls take effect.
     */
    public void cancelCountdownTimer(){
        mHandler.removeCallbacks(attemptLockout);
        if(mCountdownTimer!=null){
            mCountdownTimer.cancel();
        }
        mFinished=true;
    }

    /**
     * Disables both buttons so the success path cannot be interrupted, and cancels any pending
     * error reset. During a lockout it instead cancels the countdown and restores the hint.
     */
    public void showSuss() {
        if (mFinished) {
            this.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
            this.getButton(DialogInterface.BUTTON_NEGATIVE).setEnabled(false);
            mErrorTextView.removeCallbacks(mResetErrorTextRunnable);
            mIcon.setImageResource(R.drawable.ic_fingerprint_success);
            mErrorTextView.setTextColor(
                    mErrorTextView.getResources().getColor(R.color.success_color, null));
            mErrorTextView.setText(
                    mErrorTextView.getResources().getString(R.string.fingerprint_success));
            mIcon.postDelayed(mSuccessRunnable, SUCCESS_DELAY_MILLIS);
        } else {
            cancelCountdownTimer();
            setSensorNormal();
        }
    }

    public void showError(CharSequence error) {
        if (mFinished) {
            mIcon.setImageResource(R.drawable.ic_fingerprint_error);
            mErrorTextView.setText(error);
            mErrorTextView.setTextColor(
                    mErrorTextView.getResources().getColor(R.color.warning_color, null));
            mErrorTextView.removeCallbacks(mResetErrorTextRunnable);
            // The earlier callback is removed first, so repeated errors restart the full 1600 ms
            // window instead of resetting early.
            mErrorTextView.postDelayed(mResetErrorTextRunnable, ERROR_TIMEOUT_MILLIS);
        } else {
            cancelCountdownTimer();
            setSensorNormal();
        }
    }

    /**
     * Shows the lockout message and starts the countdown 2000 ms later; while a lockout is already
     * running it does nothing.
     */
    public void showErrorWithCountDown() {
        if (mFinished) {
            mErrorTextView.removeCallbacks(mResetErrorTextRunnable);
            mIcon.setImageResource(R.drawable.ic_fingerprint_error);
            mErrorTextView.setText("您已多次指纹匹配失败\r\n请30秒后再试");
            mErrorTextView.setTextColor(
                    mErrorTextView.getResources().getColor(R.color.warning_color, null));
            mHandler.postDelayed(attemptLockout, 2000);
        }
    }

    public void setSensorNormal(){
        if (mFinished) {
            mErrorTextView.setTextColor(
                    mErrorTextView.getResources().getColor(R.color.hint_color, null));
            mErrorTextView.setText(
                    mErrorTextView.getResources().getString(R.string.fingerprint_hint));
            mIcon.setImageResource(R.drawable.ic_fp_40px);
        }
    }

    private Runnable mResetErrorTextRunnable = new Runnable() {
        @Override
        public void run() {
            setSensorNormal();
        }
    };

    private Runnable mSuccessRunnable=new Runnable() {
        @Override
        public void run() {
            // MainFrame is started only when the app manager does not list it; the dialog is then
            // dismissed and the host cast to Activity and finished.
            if(!BaseApp.mApp.getAppManager().containsName(MainFrame.TAG)){
                Intent intent = new Intent(mContext, MainFrame.class);
                mContext.startActivity(intent);
            }
            dismiss();
            ((Activity) mContext).finish();
        }
    };

    private Runnable attemptLockout = new Runnable() {
        @Override
        public void run() {
            mFinished = false;
            // At the first tick timeLeft is about 30001, so 30001 / 1000 = 30 and 30 - 1 = 29
            // seconds are shown. Once the computed value drops to 0 or below, the initializing
            // text appears instead.
            mCountdownTimer = new CountDownTimer(30001, 1000) {
                @Override
                public void onTick(long timeLeft) {
                    int seconds = (int) (timeLeft / 1000) - 1;
                    if (seconds > 0) {
                        mErrorTextView.setText(seconds + " 秒后重试");
                    } else {
                        mErrorTextView.setText("正在初始化...");
                    }
                }

                @Override
                public void onFinish() {
                    // Ends the lockout, restores the hint and restarts fingerprint identification.
                    mFinished = true;
                    setSensorNormal();
                    mFingerprintIdentify.restartIdentify();
                }
            }.start();
        }
    };
}
