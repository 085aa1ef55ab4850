package com.brilevik.app.util;

import android.content.Context;

/**
 * 屏幕尺寸工具 (px)
 */
public class ScreenUtil {

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static int dip2px(Context context, float dpValue) {
		return DensityUtil.dip2px(context, dpValue);
	}

	/** 屏幕等级 by the shorter side: 1 up to 480px, 2 up to 720px, 3 up to 1080px, else 4. */
	public static int getLevel(int w, int h) {
		int min = Math.min(w, h);
		return min <= 480 ? 1 : min <= 720 ? 2 : min <= 1080 ? 3 : 4;
	}
}
