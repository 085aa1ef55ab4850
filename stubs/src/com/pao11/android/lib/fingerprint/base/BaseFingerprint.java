// Stand-in for the fingerprint helper library's BaseFingerprint (com.pao11.android.lib.fingerprint,
// not served by any Maven registry): holds the listener FingerprintIdentify reports to.
package com.pao11.android.lib.fingerprint.base;

public class BaseFingerprint {

    public interface FingerprintIdentifyListener {
        void onSucceed();

        /** A finger that is not enrolled; availableTimes tries are left. */
        void onNotMatch(int availableTimes);

        /** No more tries: the tries ran out, or the platform stopped (locked out if isDeviceLocked). */
        void onFailed(boolean isDeviceLocked);

        /** The sensor was locked out before any try. */
        void onStartFailedByDeviceLocked();
    }
}
