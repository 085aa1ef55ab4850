/*
 * Writes an error-level message to the Android log under a tag.
 */
package com.zm.ahedy.util;

import android.util.Log;

public class ALog {

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
