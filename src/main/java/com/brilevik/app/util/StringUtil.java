package com.brilevik.app.util;

/**
 * 字符串工具
 */
public class StringUtil {

	/** null or "" */
	public static boolean empty(String s) {
		return s == null || s.length() == 0;
	}

	/** null, "" or only whitespace */
	public static boolean emptyAll(String s) {
		return s == null || s.trim().length() == 0;
	}

	/** A user id of 0 (or less) means no user. */
	public static boolean isUserEmpty(int userId) {
		return userId <= 0;
	}

	/** 字符长度: a character outside ASCII (e.g. Chinese) counts 2. */
	public static int strLength(String s) {
		int len = 0;
		for (int i = 0; i < s.length(); i++) {
			len += s.charAt(i) > 0x7f ? 2 : 1;
		}
		return len;
	}

	/** Only digits 0-9. */
	public static boolean isNumeric(String s) {
		return s.matches("[0-9]+");
	}
}
