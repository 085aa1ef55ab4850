/*
 * Static helpers that convert between the current time, epoch values, formatted date strings and
 * elapsed-time strings. Units differ between methods: getCurTime, parseTimestampByFormat(String,
 * String) and parseTimeMillisByFormat work in epoch seconds, while getTimStamp,
 * parseMillsampByFormat, parseAndroidTimeMillisByFormat and strTimeToLongTime work in
 * milliseconds. The class holds no state, and each call builds its own SimpleDateFormat. Most
 * parse helpers catch every exception and return null or 0 instead of throwing.
 */
package com.brilevik.app.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class MyTime
{
	/**
	 * Returns epoch seconds; the integer division drops the milliseconds, so 1,700,000,000,999 ms
	 * becomes 1,700,000,000.
	 */
	public static long getCurTime()
	{
		Date curDate = new Date(System.currentTimeMillis());
		long curTime = curDate.getTime() / 1000;
		return curTime;
	}
	
	public static String getDate()
	{
		Date date = new Date();		
		// Uses the German medium date and time style in the device's default time zone.
		DateFormat formater = SimpleDateFormat
				.getDateTimeInstance(DateFormat.MEDIUM,
						DateFormat.MEDIUM, Locale.GERMANY);
		return formater.format(date);
	}
	
	public static long getTimStamp() {
		return System.currentTimeMillis();
	}
	
	public static String getDateFormat(Date d)
	{
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		return sdf.format(d);
	}
	public static String getDateTimeByFormat(String format)
	{
		SimpleDateFormat dateFormat = new SimpleDateFormat(format);
		String date = dateFormat.format(new Date());
		return date;
	}
	public static String getDateTimeByFormat(Date date, String format) {
		SimpleDateFormat dateFormat = new SimpleDateFormat(format);
		String dateStr = dateFormat.format(date);
		return dateStr;
	}
	
	/**
	 * The input is epoch seconds and is scaled to milliseconds. Non-numeric input makes parseLong
	 * throw, which yields null. An invalid pattern is rejected by the constructor before the try
	 * block, so that exception still reaches the caller.
	 */
	public static String parseTimestampByFormat(String timestamp, String format) {
		SimpleDateFormat dateFormat = new SimpleDateFormat(format);
		try {
			Long millis = Long.parseLong(timestamp) * 1000;
			Date date = new Date(millis);
			return dateFormat.format(date);
		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * The input is already in milliseconds, unlike parseTimestampByFormat.
	 */
	public static String parseMillsampByFormat(String timestamp, String format){
		SimpleDateFormat dateFormat = new SimpleDateFormat(format);
		try {
			Long millis = Long.parseLong(timestamp);
			Date date = new Date(millis);
			return dateFormat.format(date);
		} catch (Exception e) {
			return null;
		}

	}
	
	public static String parseTimestampByFormat(Date timestamp, String format){
		SimpleDateFormat dateFormat = new SimpleDateFormat(format);
		try {
			
			return dateFormat.format(timestamp);
		} catch (Exception e) {
			return null;
		}

	}
	
	/**
	 * Year, zero-based month and day of month concatenated without separators or padding.
	 */
	public static String getRoughlyTime()
	{
		Calendar allManner= Calendar.getInstance();
		StringBuffer sb = new StringBuffer();
		sb.append(allManner.get(Calendar.YEAR)).append(allManner.get(Calendar.MONTH)).append(allManner.get(Calendar.DAY_OF_MONTH));
		return sb.toString();
	}
	
	
	/**
	 * Returns epoch seconds despite its name. A parse failure returns 0, which cannot be told
	 * apart from the epoch itself.
	 */
	public static long parseTimeMillisByFormat(String timeString, String format) {
		SimpleDateFormat dateFormat = new SimpleDateFormat(format);
		try {
			long time = dateFormat.parse(timeString).getTime()/1000;
			return time;
		} catch (Exception e) {
			return 0l;
		}
	}
	
	/**
	 * Same as parseTimeMillisByFormat but keeps milliseconds.
	 */
	public static long parseAndroidTimeMillisByFormat(String timeString, String format) {
		SimpleDateFormat dateFormat = new SimpleDateFormat(format);
		try {		
			long time = dateFormat.parse(timeString).getTime();
			return time;
		} catch (Exception e) {
			return 0l;
		}
	}
	
	public static long strTimeToLongTime(String dateStr){
		// Parses in the default time zone and returns milliseconds, or 0 if the text does not
		// match.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置日期格式  \"yyyy-MM-dd HH:mm:ss\"; 
		try {
			
			long time = format.parse(dateStr).getTime();
			return time;
		} catch (Exception e) {
			return 0l;
		}
	}
	
	
	/**
	 * Formats milliseconds as HH:mm:ss; without isDisplayHour the hour is always zero-prefixed.
	 */
	public static String parseNewShakeTime(long msec, boolean isDisplayHour) {
		// The hour wraps at 24, so 90,000,000 ms (25 h) gives hour 1, minute 0, second 0.
		long hour = msec / (1000 * 60 * 60) % 24;
		long min  = msec / (1000 * 60) % 60;
		long sec  = msec / 1000 % 60;
		StringBuilder builder = new StringBuilder();
		// With isDisplayHour true, hours 10 to 23 print bare and lower hours get a leading 0. For
		// example, 12 h prints "12:" only when the flag is set and "012:" otherwise.
		if (isDisplayHour && hour > 9) {
			builder.append(hour + ":");
		} else {
			builder.append("0" + hour + ":");
		}
		if (min >= 10) {
			builder.append(min + ":");
		} else {
			builder.append("0" + min + ":");
		}
		if (sec >= 10) {
			builder.append(sec);
		}else {
			builder.append("0" + sec);
		}
		return builder.toString();
		
	}

	public static String parseShakeTime(long msec) {
		// Days wrap at 365. Zero parts are skipped, so 61,000 ms gives only minute and second
		// parts, and anything under one second gives an empty string.
		long day = msec / (1000 * 60 * 60 * 24) % 365;
		long hour = msec / (1000 * 60 * 60) % 24;
		long min  = msec / (1000 * 60) % 60;
		long sec  = msec / 1000 % 60;
		StringBuilder builder = new StringBuilder();
		if (day>0) {
			builder.append(day + "天");
		}
		if (hour>0) {
			builder.append(hour + "时");
		}
		if (min>0) {
			builder.append(min + "分");
		}
		if (sec>0) {
			builder.append(sec + "秒");
		}
		return builder.toString();
		
	}
	
	/**
	 * 把long型转换成时间格式的字符串00:00:00
	 * @param msec
	 * @return
	 */
	public static String formatLongToTimeStr(long msec) {
		int hour = 0;
		int minute = 0;
		// The argument is treated as seconds and cast to int. For example, 3725 becomes minute 62
		// and second 5, then hour 1 and minute 2, giving "01:02:05". Hours are not wrapped, so
		// 360,000 gives "100:00:00".
		int second = (int) msec;
		
		if (second >= 60) {
			minute = second / 60;         //取整
			second = second % 60;         //取余
		}
		if (minute >= 60) {
			hour = minute / 60;
			minute = minute % 60;
		}
		
		String strtime = "";
		
		if (hour > 9) {
			strtime = hour + ":";
		}else {
			strtime = "0" + hour + ":";
		}
		if (minute > 9) {
			strtime += minute + ":";
		}else {
			strtime += "0" + minute + ":";
		}
		if (second > 9) {
			strtime += second;
		}else {
			strtime += "0" + second;
		}
		
		return strtime;
		
	}
	
	public static long getAsiaBeiJingTimes() { 
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置日期格式  \"yyyy-MM-dd HH:mm:ss\"; 
		// The current time is written as wall-clock text in GMT+08 and then reparsed in the
		// default zone. The result equals the real epoch milliseconds, truncated to whole seconds,
		// only when the device is also in GMT+08; otherwise it is shifted by the zone difference.
		format.setTimeZone(TimeZone.getTimeZone("GMT+08"));
		return strTimeToLongTime(format.format(new Date()));

	} 
	
	public static boolean outOfDate(long currentTime, long postTime){
		// Both arguments are in seconds; returns true once they are at least 604,800 seconds
		// (seven days) apart.
		return (currentTime - postTime >= 7*24*60*60) ;
	}
	

}
