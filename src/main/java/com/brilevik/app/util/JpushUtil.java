/*
 * Sets up JPush on BaseApp's application, with debug mode following BaseApp.DEBUG. It stores the
 * JPush udid on the app and sets that udid as the alias when the registration ID differs from the
 * stored "JPUSH_REGIST_STATUS" value.
 */
package com.brilevik.app.util;

import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.brilevik.app.base.BaseApp;
import com.zm.ahedy.util.ALog;

/**
 * 极光推送初始化
 */
public class JpushUtil {

	public static final String TAG = "JpushUtil";

	public static void initJpush() {
		// 极光推送
		if (BaseApp.DEBUG)
			JPushInterface.setDebugMode(true);
		else
			JPushInterface.setDebugMode(false);

		JPushInterface.init(BaseApp.mApp);
		// Keeps only the most recent notification shown.
		JPushInterface.setLatestNotificationNumber(BaseApp.mApp, 1);
		BaseApp.mApp.udid = JPushInterface.getUdid(BaseApp.mApp);
		ALog.e(TAG, "JPUSH-ID:--1>" + BaseApp.mApp.udid);
		// A missing key falls back to "test", so the alias is set whenever nothing matching has
		// been stored.
		if (!TextUtils.equals(JPushInterface.getRegistrationID(BaseApp.mApp), BaseApp.mApp.kv.getString("JPUSH_REGIST_STATUS", "test"))) {
			JPushInterface.setAlias(BaseApp.mApp, 0, BaseApp.mApp.udid);
		}
	}
}
