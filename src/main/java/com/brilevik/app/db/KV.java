/*
 * Wraps SharedPreferences with chainable put calls that queue edits on this instance's own editor.
 * Nothing is stored until commit(), which writes synchronously and returns whether it succeeded.
 * The getters read only values that have been committed.
 */
package com.brilevik.app.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.brilevik.app.config.CityConstant;

/**
 * 本地键值存储. Every instance uses the same SharedPreferences file, so values committed through one
 * are read through any other.
 */
public class KV {

	private SharedPreferences sp;
	private SharedPreferences.Editor editor;

	public KV(Context context) {
		sp = context.getSharedPreferences(CityConstant.APP_KV_FILE_NAME, Context.MODE_PRIVATE);
		// Each instance keeps and reuses one editor, so puts made through one KV are saved only by
		// that same KV's commit().
		editor = sp.edit();
	}

	public KV put(String key, String value) {
		editor.putString(key, value);
		return this;
	}

	public KV put(String key, boolean value) {
		editor.putBoolean(key, value);
		return this;
	}

	public KV put(String key, int value) {
		editor.putInt(key, value);
		return this;
	}

	public KV put(String key, long value) {
		editor.putLong(key, value);
		return this;
	}

	public boolean commit() {
		return editor.commit();
	}

	public String getString(String key, String defValue) {
		return sp.getString(key, defValue);
	}

	public boolean getBoolean(String key, boolean defValue) {
		return sp.getBoolean(key, defValue);
	}

	public long getLong(String key, long defValue) {
		return sp.getLong(key, defValue);
	}
}
