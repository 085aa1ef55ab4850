/*
 * Builds request parameter sets that carry a user or phone identifier, the fixed app id "android",
 * a timestamp from MyTime, a lowercase MD5 token and a phone_msg device string. Each builder joins
 * its signed fields in one fixed order, hashes that text and stores the pieces under matching
 * keys, so the receiver can rebuild the same string and compare hashes. Two key spellings exist:
 * capitalized AppId/UserId/AppTime/Token, which checkToken verifies, and lower-case
 * appid/user_id/shijian/token. The TreeMap builder and getPHPEncodeToken form a separate scheme,
 * whose hash covers every entry in sorted key order plus an appSecret pair.
 */
package com.brilevik.app.http;

import android.text.TextUtils;

import com.brilevik.app.model.MobileUser;
import com.brilevik.app.util.MD5;
import com.brilevik.app.util.MyTime;
import com.brilevik.app.util.SystemMsgUtil;
import com.zm.ahedy.http.my.AjaxParams;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class AHttpParams {
	/**
	 * Returns a new empty map on every call, so callers never share parameter state.
	 */
	public static HashMap<String, String> getInstance() {
		return new HashMap<String, String>();
	}

	/**
	 * Uses capitalized keys, and the hashed text is AppId, UserId, AppTime in that order: userid 7
	 * and time T give "AppId=android&UserId=7&AppTime=T". checkToken rebuilds exactly this string,
	 * so renaming or reordering these keys breaks that check.
	 */
	public static HashMap<String, String> getJavaEncodeParams(int userid) {
		HashMap<String, String> hashMap = getInstance();
		hashMap.put("UserId", userid + "");
		hashMap.put("AppId", "android");
		// The one time value goes into both the map and the hashed text; reading the clock twice
		// could make them differ.
		long time = MyTime.getCurTime();
		hashMap.put("AppTime", time + "");
		String stoken = "AppId=android" + "&UserId=" + userid + "&AppTime="
				+ time;
		String token = MD5.getMD5Str(stoken);
		// Concatenation turns a null hash into the text "null", so toLowerCase below cannot throw.
		token = token + "";
		hashMap.put("Token", token.toLowerCase());
		// Device brand, model and system version are joined by underscores; this field is sent but
		// is not part of the hashed text.
		hashMap.put("phone_msg",
				SystemMsgUtil.getDeviceBrand() + "_"
						+ SystemMsgUtil.getSystemModel() + "_"
						+ SystemMsgUtil.getSystemVersion());
		return hashMap;
	}

	/**
	 * Lower-case variant whose token covers appid, user_id and shijian in that order, as in
	 * "appid=android&user_id=7&shijian=T"; the HashMap's entry order has no effect on it.
	 */
	public static HashMap<String, String> getEncodeParams(int userid) {
		HashMap<String, String> hashMap = getInstance();
		hashMap.put("user_id", userid + "");
		hashMap.put("appid", "android");
		long time = MyTime.getCurTime();
		hashMap.put("shijian", time + "");
		String stoken = "appid=android" + "&user_id=" + userid + "&shijian="
				+ time;
		String token = MD5.getMD5Str(stoken);
		token = token + "";
		hashMap.put("token", token.toLowerCase());
		hashMap.put("phone_msg",
				SystemMsgUtil.getDeviceBrand() + "_"
						+ SystemMsgUtil.getSystemModel() + "_"
						+ SystemMsgUtil.getSystemVersion());
		return hashMap;
	}

	/**
	 * Builds the same keys and token as getEncodeParams(int), but fills them into an AjaxParams
	 * object instead of a HashMap.
	 */
	public static AjaxParams getAjaxParams(int userid) {
		AjaxParams hashMap = new AjaxParams();
		hashMap.put("user_id", userid + "");
		hashMap.put("appid", "android");
		long time = MyTime.getCurTime();
		hashMap.put("shijian", time + "");
		String stoken = "appid=android" + "&user_id=" + userid + "&shijian="
				+ time;
		String token = MD5.getMD5Str(stoken);
		token = token + "";
		hashMap.put("token", token.toLowerCase());
		hashMap.put("phone_msg",
				SystemMsgUtil.getDeviceBrand() + "_"
						+ SystemMsgUtil.getSystemModel() + "_"
						+ SystemMsgUtil.getSystemVersion());
		return hashMap;
	}

	/**
	 * Takes the id as a String; a null id is both stored and hashed as the text "null".
	 */
	public static HashMap<String, String> getTelEncodeParams(String userid) {
		HashMap<String, String> hashMap = getInstance();
		hashMap.put("user_id", userid + "");
		hashMap.put("appid", "android");
		long time = MyTime.getCurTime();
		hashMap.put("shijian", time + "");
		String stoken = "appid=android" + "&user_id=" + userid + "&shijian="
				+ time;
		String token = MD5.getMD5Str(stoken);
		token = token + "";
		hashMap.put("token", token.toLowerCase());
		hashMap.put("phone_msg",
				SystemMsgUtil.getDeviceBrand() + "_"
						+ SystemMsgUtil.getSystemModel() + "_"
						+ SystemMsgUtil.getSystemVersion());
		return hashMap;
	}

	/**
	 * The signed order is appid, user_id, jilu_id, jiner, shijian, which differs from the order
	 * the entries are put in, so the receiver must hash in the signed order. The token is computed
	 * before the map is filled, from the same time value.
	 */
	public static HashMap<String, String> getEncodeParams(int userid,
			String jiluid, String jiner) {
		HashMap<String, String> hashMap = getInstance();
		long time = MyTime.getCurTime();
		String stoken = "appid=android" + "&user_id=" + userid + "&jilu_id="
				+ jiluid + "&jiner=" + jiner + "&shijian=" + time;
		String token = MD5.getMD5Str(stoken);
		token = token + "";
		hashMap.put("token", token.toLowerCase());
		hashMap.put("appid", "android");
		hashMap.put("user_id", userid + "");
		hashMap.put("shijian", time + "");
		// jiluid is stored as given, so a null stays null in the map while the hashed text holds
		// "null"; jiner is turned into a string in both places.
		hashMap.put("jilu_id", jiluid);
		hashMap.put("jiner", jiner + "");
		hashMap.put("phone_msg",
				SystemMsgUtil.getDeviceBrand() + "_"
						+ SystemMsgUtil.getSystemModel() + "_"
						+ SystemMsgUtil.getSystemVersion());
		return hashMap;
	}

	/**
	 * Works like the jiner variant but leaves jiner out: the signed text is appid, user_id,
	 * jilu_id, shijian.
	 */
	public static HashMap<String, String> getSBcodeParams(int userid,
			String jiluid) {
		HashMap<String, String> hashMap = getInstance();
		long time = MyTime.getCurTime();
		String stoken = "appid=android" + "&user_id=" + userid + "&jilu_id="
				+ jiluid + "&shijian=" + time;
		String token = MD5.getMD5Str(stoken);
		token = token + "";
		hashMap.put("token", token.toLowerCase());
		hashMap.put("appid", "android");
		hashMap.put("user_id", userid + "");
		hashMap.put("shijian", time + "");
		hashMap.put("jilu_id", jiluid + "");
		hashMap.put("phone_msg",
				SystemMsgUtil.getDeviceBrand() + "_"
						+ SystemMsgUtil.getSystemModel() + "_"
						+ SystemMsgUtil.getSystemVersion());
		return hashMap;
	}

	/**
	 * The map holds only user_id, appid, shijian, token and phone_msg; the entries of params reach
	 * the hashed text after shijian but are never added to the map.
	 */
	public static HashMap<String, String> getEncodeParams2(int userid,
			List<String> params) {
		HashMap<String, String> hashMap = getInstance();
		hashMap.put("user_id", userid + "");
		hashMap.put("appid", "android");
		long time = MyTime.getCurTime();
		hashMap.put("shijian", time + "");
		StringBuilder builder = new StringBuilder();
		builder.append("appid=android");
		builder.append("&");
		builder.append("user_id=");
		builder.append(userid);
		builder.append("&");
		builder.append("shijian=");
		builder.append(time);
		for (int i = 0; i < params.size(); i++) {
			builder.append("&");
			builder.append(params.get(i) + "=");
			builder.append(params.get(i));
		}
		String token = MD5.getMD5Str(builder.toString());
		token = token + "";
		hashMap.put("token", token.toLowerCase());
		hashMap.put("phone_msg",
				SystemMsgUtil.getDeviceBrand() + "_"
						+ SystemMsgUtil.getSystemModel() + "_"
						+ SystemMsgUtil.getSystemVersion());
		return hashMap;
	}

	/**
	 * Signs tel in place of user_id, in both the map and the text
	 * "appid=android&tel=...&shijian=T".
	 */
	public static HashMap<String, String> getFindPwdParams(String phoneNum) {
		HashMap<String, String> hashMap = getInstance();
		hashMap.put("tel", phoneNum + "");
		hashMap.put("appid", "android");
		long time = MyTime.getCurTime();
		hashMap.put("shijian", time + "");
		String stoken = "appid=android" + "&tel=" + phoneNum + "&shijian="
				+ time;
		String token = MD5.getMD5Str(stoken);
		token = token + "";
		hashMap.put("token", token.toLowerCase());
		hashMap.put("phone_msg",
				SystemMsgUtil.getDeviceBrand() + "_"
						+ SystemMsgUtil.getSystemModel() + "_"
						+ SystemMsgUtil.getSystemVersion());
		return hashMap;
	}

	/**
	 * AjaxParams counterpart of getJavaEncodeParams with the same capitalized keys, so its values
	 * match the string checkToken rebuilds.
	 */
	public static AjaxParams getAjaxEncodeParams(int userid) {
		AjaxParams hashMap = new AjaxParams();
		hashMap.put("UserId", userid + "");
		hashMap.put("AppId", "android");
		long time = MyTime.getCurTime();
		hashMap.put("AppTime", time + "");
		String stoken = "AppId=android" + "&UserId=" + userid + "&AppTime="
				+ time;
		String token = MD5.getMD5Str(stoken);
		token = token + "";
		hashMap.put("Token", token.toLowerCase());
		hashMap.put("phone_msg",
				SystemMsgUtil.getDeviceBrand() + "_"
						+ SystemMsgUtil.getSystemModel() + "_"
						+ SystemMsgUtil.getSystemVersion());
		return hashMap;
	}

	/**
	 * Seeds time, the current MobileUser's user_id, appid "app_partner" and phone_msg. Being a
	 * TreeMap, it iterates its keys in ascending order, which is the order getPHPEncodeToken
	 * hashes them in.
	 */
	public static TreeMap<String, String> getInstanceTreeMap() {
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		long time = MyTime.getCurTime();
		treeMap.put("time", time + "");
		treeMap.put("user_id", MobileUser.getInstance().user_id + "");
		String APPID = "app_partner";
		treeMap.put("appid", APPID + "");
		treeMap.put("phone_msg",
				SystemMsgUtil.getDeviceBrand() + "_"
						+ SystemMsgUtil.getSystemModel() + "_"
						+ SystemMsgUtil.getSystemVersion());
		return treeMap;
	}

	/**
	 * 该方法适用于php
	 * 
	 * @param params
	 * @return
	 */
	public static String getPHPEncodeToken(TreeMap<String, String> params) {
		// Appends key=value& for each entry in ascending key order, URL-encoding only the values,
		// then appends the appSecret pair and hashes the whole text; {appid:a, time:5} becomes
		// "appid=a&time=5&appSecret=..." before hashing.
		StringBuilder builder = new StringBuilder();
		Iterator iter = params.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			builder.append(entry.getKey() + "=");
			// A null value throws on toString here, so every entry needs a value.
			builder.append(URLEncoder.encode(entry.getValue().toString()) + "&");
		}
		String appSecret = "YOUR_APP_SECRET";
		builder.append("appSecret=" + appSecret);
		String key = "";
		if (builder.length() > 1) {
			key = MD5.getMD5Str(builder.toString()).toLowerCase();
		}
		return key;
	}

	/**
	 * 验证token是否正确
	 * 
	 * @param map
	 * @return
	 */
	public static boolean checkToken(Map<String, String> map) {
		getInstance();
		// Rebuilds the AppId, UserId, AppTime string from the map and compares its lowercase MD5
		// with Token. A missing key enters the text as "null", and a Token that is absent or in
		// upper case makes the method return false.
		String AppId = "AppId=" + map.get("AppId");
		String UserId = "UserId=" + map.get("UserId");
		String AppTime = "AppTime=" + map.get("AppTime");
		String token = AppId + "&" + UserId + "&" + AppTime;
		token = MD5.getMD5Str(token).toLowerCase();
		String checkToken = map.get("Token");
		return TextUtils.equals(token, checkToken);
	}
}
