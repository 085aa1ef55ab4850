package com.brilevik.app.base;

import android.app.Activity;
import android.os.Build;

import com.brilevik.app.db.KV;
import com.brilevik.app.util.JpushUtil;
import com.brilevik.app.util.LockPatternUtils;
import com.norleren.app.BuildConfig;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.zm.ahedy.AApplication;

/**
 * 应用的Application (the manifest's application class).
 */
public class BaseApp extends AApplication {

	public static boolean DEBUG = BuildConfig.DEBUG;
	public static BaseApp mApp;
	/** 屏幕高宽及等级, set by Splash. */
	public static int H, W;
	public static int screenTypes;

	public KV kv;
	/** 设备标识 (the push SDK's id), sent as imei. */
	public String udid;
	private LockPatternUtils mLockPatternUtils;

	@Override
	public void initBaseApp() {
		super.initBaseApp();
		mApp = this;
		kv = new KV(this);
		isMIUISYS = "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
	}

	@Override
	public void initPush() {
		super.initPush();
		JpushUtil.initJpush();
	}

	@Override
	public void initImageLoader() {
		super.initImageLoader();
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	public LockPatternUtils getLockPatternUtils() {
		if (mLockPatternUtils == null) {
			mLockPatternUtils = new LockPatternUtils(this);
		}
		return mLockPatternUtils;
	}

	/** 关闭以tag登记的activity */
	public static void exitActivity(String tag) {
		mApp.getAppManager().removeActivity(tag);
	}

	/** For an activity registered under a name other than tag: it is finished as well. */
	public static void exitActivity(Activity activity, String tag) {
		mApp.getAppManager().removeActivity(tag);
		activity.finish();
	}
}
