/*
 * Hashes a string with MD5 into 32 lowercase hex characters.
 */
package com.brilevik.app.util;

import java.security.MessageDigest;

/**
 * MD5摘要: lowercase hex of the UTF-8 bytes.
 */
public class MD5 {

	public static String getMD5Str(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// b & 0xff turns the byte into 0 to 255, so -1 prints as ff.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
