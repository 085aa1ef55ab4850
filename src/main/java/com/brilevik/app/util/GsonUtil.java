/*
 * Wraps a single shared Gson, built once in the static block, that maps only @Expose fields; both
 * parse methods return null instead of throwing on syntax errors.
 */
package com.brilevik.app.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

public class GsonUtil {

	private static String TAG = "GsonUtil";

	private static Gson gson;

	static {
		// 只处理带 @Expose 注解的字段
		gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation()
				.create();
	}

	public static String objectToJson(Object obj) {

		return gson.toJson(obj);
	}

	/**
	 * Only JsonSyntaxException is caught; other Gson exceptions still reach the caller.
	 */
	public static Object json2Object(String json, Class<?> clazz) {
		Object object = null;
		try {
			object = gson.fromJson(json, clazz);
		} catch (JsonSyntaxException e) {

			Log.e(TAG, "------json  is   wrong----------");
		}

		return object;
	}

	/**
	 * The TypeToken keeps generic arguments such as a list's element type; any exception is logged
	 * and turns into null.
	 */
	public static <T> T fromJson(String json, TypeToken<T> typeToken) {
		T t = null;
		try {
			t = gson.fromJson(json, typeToken.getType());

		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG,
					"------json  is   wrong----------" + e.getMessage());

		}

		return t;
	}

}
