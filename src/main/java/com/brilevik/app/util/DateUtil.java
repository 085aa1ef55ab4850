package com.brilevik.app.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 日期工具, dates as "yyyy-MM-dd".
 */
public class DateUtil {

	/** 今天 */
	public static String getNowTime() {
		return getPreviousCommentDayFirst(0);
	}

	/** The day n days before today. */
	public static String getPreviousCommentDayFirst(int n) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, -n);
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(c.getTime());
	}
}
