/*
 * Saves, checks and clears a lock pattern kept as one hashed string in KV. Clearing writes an
 * empty string, which savedPatternExists treats as no pattern, so checkPattern then fails for any
 * input.
 */
package com.brilevik.app.util;

import android.content.Context;

import com.brilevik.app.base.BaseApp;
import com.brilevik.app.db.KV;
import com.brilevik.app.view.LockPatternView;

import java.util.List;

/**
 * 手势密码: the pattern is kept in KV as the md5 of its cells ("row,col;" each, in drawing order).
 */
public class LockPatternUtils {

	private static final String KEY_PATTERN = "gesture_pattern";
	private KV kv;

	public LockPatternUtils(Context context) {
		kv = new KV(context);
	}

	/** 清除手势密码 */
	public static void clearGesPwd() {
		// Goes through the app-wide instance kept by BaseApp.
		BaseApp.mApp.getLockPatternUtils().clearLock();
	}

	public void saveLockPattern(List<LockPatternView.Cell> pattern) {
		kv.put(KEY_PATTERN, patternToHash(pattern)).commit();
	}

	public boolean checkPattern(List<LockPatternView.Cell> pattern) {
		return savedPatternExists() && patternToHash(pattern).equals(kv.getString(KEY_PATTERN, ""));
	}

	public boolean savedPatternExists() {
		return !StringUtil.empty(kv.getString(KEY_PATTERN, ""));
	}

	public void clearLock() {
		kv.put(KEY_PATTERN, "").commit();
	}

	private static String patternToHash(List<LockPatternView.Cell> pattern) {
		StringBuilder sb = new StringBuilder();
		for (LockPatternView.Cell cell : pattern) {
			// Cells (0,0) then (1,1) give "0,0;1,1;", so the same cells drawn in another order
			// hash differently.
			sb.append(cell.getRow()).append(',').append(cell.getColumn()).append(';');
		}
		return MD5.getMD5Str(sb.toString());
	}
}
