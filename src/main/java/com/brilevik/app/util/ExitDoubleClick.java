package com.brilevik.app.util;

import android.app.Activity;
import android.os.SystemClock;

import com.brilevik.app.base.BaseApp;
import com.brilevik.app.view.ToastFactory;

/**
 * 双击返回键退出: the first Back shows a toast, a second one within the window closes every
 * activity.
 */
public class ExitDoubleClick {

	private static ExitDoubleClick instance;
	private Activity mActivity;
	private long lastClickTime;

	public static ExitDoubleClick getInstance(Activity activity) {
		if (instance == null) {
			instance = new ExitDoubleClick();
		}
		if (instance.mActivity != activity) {
			instance.mActivity = activity;
			instance.lastClickTime = 0;
		}
		return instance;
	}

	/** @param msg the toast text; null shows the default */
	public void doDoubleClick(int duration, String msg) {
		long now = SystemClock.uptimeMillis();
		if (lastClickTime > 0 && now - lastClickTime < duration) {
			lastClickTime = 0;
			mActivity = null;
			BaseApp.mApp.getAppManager().closeAllActivity();
		} else {
			lastClickTime = now;
			ToastFactory.showToast(mActivity, msg == null ? "再按一次退出程序" : msg);
		}
	}
}
