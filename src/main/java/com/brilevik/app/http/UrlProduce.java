/*
 * Turns parameter maps into query strings or a UTF-8 form body. getUrl and getUrlPostParams
 * URL-encode each value through encodeValue, while getPhpUrl appends values raw. The pairs follow
 * the map's key iteration order, which a HashMap does not fix.
 */
package com.brilevik.app.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.apache.http.util.EncodingUtils;

/**
 * 对url进行处理
 */

public class UrlProduce {
	public final static String TAG = "UrlProduce";

	/**
	 * 拼接url及网络出现传入的数据
	 * 
	 * @param url
	 * @param params
	 * @return
	 */
	public static String getUrl(String url, HashMap<String, String> params) {
		if (null != url) {
			// 清除url结尾的/
			if (url.length() > 0 && url.endsWith("/")) {
				int endIndex = url.length() - 1;
				url = url.substring(0, endIndex);
			}
			StringBuilder builder = new StringBuilder(url);
			if (null != params && params.size() > 0) {
				Set<String> set = params.keySet();
				// Inserts "/?" after the trimmed url, whether or not the url already contains a
				// query.
				builder.append("/?");
				for (String key : set) {
					builder.append(key);
					builder.append("=");
					builder.append(encodeValue(params.get(key)));
					builder.append("&");
				}
				// Drops the final "&" left by the loop; with no params nothing is appended and the
				// trimmed url is returned.
				builder = new StringBuilder(builder.substring(0,
						builder.length() - 1));
			}
			url = builder.toString();
		}
		return url;
	}
	/**
	 * 拼接url及网络出现传入的数据
	 * 
	 * @param url
	 * @param params
	 * @return
	 */
	public static String getPhpUrl(String url, HashMap<String, String> params) {
		if (null != url) {
			// 清除url结尾的/
			if (url.length() > 0 && url.endsWith("/")) {
				int endIndex = url.length() - 1;
				url = url.substring(0, endIndex);
			}
			StringBuilder builder = new StringBuilder(url);
			if (null != params && params.size() > 0) {
				Set<String> set = params.keySet();
				// Joins with "&" when the url already carries a query and otherwise starts one
				// with "?"; the values are not encoded here.
				if (url.contains("?")) {
					builder.append("&");
				} else {
					builder.append("?");
				}
				for (String key : set) {
					builder.append(key);
					builder.append("=");
					builder.append(params.get(key));
					builder.append("&");
				}
				builder = new StringBuilder(builder.substring(0,
						builder.length() - 1));
			}
			url = builder.toString();
		}
		return url;
	}

	public static byte[] getUrlPostParams(Map<String, String> params) {
		StringBuilder builder = new StringBuilder();
		String postParam = "";
		// Null or empty params give an empty body, that is, a zero-length byte array.
		if (null != params && params.size() > 0) {
			Set<String> set = params.keySet();
			for (String key : set) {
				builder.append(key);
				builder.append("=");
				builder.append(encodeValue(params.get(key)));
				builder.append("&");
			}
			postParam = builder.substring(0, builder.length() - 1);
		}
		return EncodingUtils.getBytes(postParam, "UTF-8");
	}

	private static String encodeValue(String value) {
		// A null value is passed back, and StringBuilder then appends the text "null"; if UTF-8 is
		// unsupported, the raw value is used.
		if (null == value) {
			return value;
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}
}
