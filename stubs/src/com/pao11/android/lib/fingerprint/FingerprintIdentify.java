// Stand-in for the fingerprint helper library's FingerprintIdentify (com.pao11.android.lib.fingerprint,
// not served by any Maven registry). It hands on to Android's FingerprintManager, so hardware,
// enrolment, matches and lock-outs come from the platform. Needs android.permission.USE_FINGERPRINT.
package com.pao11.android.lib.fingerprint;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;

import com.pao11.android.lib.fingerprint.base.BaseFingerprint;

@SuppressWarnings("deprecation")
public class FingerprintIdentify {

    private final FingerprintManager mManager;
    private CancellationSignal mCancellationSignal;
    private BaseFingerprint.FingerprintIdentifyListener mListener;
    private int mMaxTimes;
    private int mFailedTimes;

    public FingerprintIdentify(Context context) {
        // Android has a fingerprint service from 6.0 (API 23) on.
        mManager = Build.VERSION.SDK_INT >= 23
                ? (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE) : null;
    }

    public boolean isFingerprintEnable() {
        return mManager != null && mManager.isHardwareDetected() && mManager.hasEnrolledFingerprints();
    }

    public void startIdentify(int maxTimes, BaseFingerprint.FingerprintIdentifyListener listener) {
        mMaxTimes = maxTimes;
        mListener = listener;
        mFailedTimes = 0;
        authenticate();
    }

    /** Listens again: after cancelIdentify with the tries left, after a failure with all tries. */
    public void restartIdentify() {
        if (mListener != null) {
            if (mFailedTimes >= mMaxTimes) {
                mFailedTimes = 0;
            }
            authenticate();
        }
    }

    public void cancelIdentify() {
        if (mCancellationSignal != null) {
            mCancellationSignal.cancel();
            mCancellationSignal = null;
        }
    }

    private void authenticate() {
        cancelIdentify();
        final CancellationSignal signal = new CancellationSignal();
        mCancellationSignal = signal;
        mManager.authenticate(null, signal, 0, new FingerprintManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                mCancellationSignal = null;
                mListener.onSucceed();
            }

            @Override
            public void onAuthenticationFailed() {
                mFailedTimes++;
                if (mFailedTimes < mMaxTimes) {
                    mListener.onNotMatch(mMaxTimes - mFailedTimes);
                } else {
                    cancelIdentify();
                    mListener.onFailed(false);
                }
            }

            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                // A cancel asked for by this class is no failure.
                if (signal.isCanceled()) {
                    return;
                }
                mCancellationSignal = null;
                boolean locked = errorCode == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT
                        || errorCode == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT_PERMANENT;
                if (locked && mFailedTimes == 0) {
                    mListener.onStartFailedByDeviceLocked();
                } else {
                    mListener.onFailed(locked);
                }
            }
        }, null);
    }
}
