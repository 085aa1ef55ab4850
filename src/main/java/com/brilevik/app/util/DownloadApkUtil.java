package com.brilevik.app.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

public class DownloadApkUtil {

	/**
	 * 调起app下载详情
	 * 
	 * @param context
	 * @param appPackageName
	 *            应用包名
	 * @param channelId
	 *            应用市场的包名
	 */
	public static void launchAppDetail(Context context, String appPackageName,
			String channelId) {
		try {
			if (TextUtils.isEmpty(appPackageName)) {
				return;
			}
			Uri uri = Uri.parse("market://details?id=" + appPackageName);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			// Setting the package limits resolution to that one store app; if it is not installed,
			// startActivity throws and the catch below absorbs it.
			if (!TextUtils.isEmpty(channelId)) {
				intent.setPackage(channelId);
			}
			// Needed when the context is not an Activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
