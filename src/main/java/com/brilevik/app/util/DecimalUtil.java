/*
 * Formats doubles or numeric strings with DecimalFormat patterns, building a new formatter on
 * every call; output uses the default locale's symbols and DecimalFormat's default half-even
 * rounding.
 */
package com.brilevik.app.util;

import android.text.TextUtils;

import java.text.DecimalFormat;

public class DecimalUtil {
	/***
	 * 格式化后显示"#,##0.00"格式
	 */
	public static String SimpleFormat(double money) {
		// Example: 1234567.891 becomes "1,234,567.89" and 0 becomes "0.00".
		DecimalFormat decFormat = new DecimalFormat("#,##0.00");
		String moneyStr = decFormat.format(money);
		return moneyStr;
	}

	/***
	 * 格式化后显示"#0.00"格式
	 */
	public static String SimpleFormatWithoutComma(double money) {
		DecimalFormat decFormat = new DecimalFormat("#0.00");
		String moneyStr = decFormat.format(money);
		return moneyStr;
	}

	/**
	 * 格式化后显示"##0.0"格式
	 */
	public static String oneSimpleFormat(double oldvalue) {
		// Example: 3.14 gives "3.1".
		DecimalFormat df = new DecimalFormat("##0.0"); // 保留一位小数
		String value = df.format(oldvalue);
		return value;
	}

	public static String SimpleFormat(double money, String pattern) {
		DecimalFormat decFormat = new DecimalFormat(pattern);
		String moneyStr = decFormat.format(money);
		return moneyStr;
	}
	
	/**
	 * 按给定格式格式化数字字符串，空值按"0"处理
	 */
	
	public static String simpleFormat(String value, String pattern){
		// Null or empty input becomes "0", so simpleFormat("", "#0.00") returns "0.00"; any other
		// non-numeric text makes parseDouble throw NumberFormatException.
		if(TextUtils.isEmpty(value)){
			value="0";
		}
		double money=Double.parseDouble(value);		
		DecimalFormat decFormat = new DecimalFormat(pattern);
		String moneyStr = decFormat.format(money);
		return moneyStr;
	}
}
