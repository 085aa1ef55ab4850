/*
 * Stores values under string keys by Java-serializing each one into its own file in a fixed
 * subfolder of the app cache dir. put writes or overwrites that file, getAsObject deserializes it
 * back, and getAsString narrows the result to Strings. Every failure is printed and swallowed, so
 * a failed read returns null and a failed write is simply lost.
 */
package com.brilevik.app.db;

import android.content.Context;

import com.brilevik.app.config.CityConstant;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 文件缓存: each key is one file in the app's cache dir, holding a String or a Serializable object.
 */
public class ACache {

	private File cacheDir;

	private ACache(File cacheDir) {
		this.cacheDir = cacheDir;
		// This runs on every get(), so the folder is recreated if the cache was cleared.
		cacheDir.mkdirs();
	}

	public static ACache get(Context ctx) {
		return new ACache(new File(ctx.getCacheDir(), CityConstant.TEMP_CACHE_NAME));
	}

	private File file(String key) {
		return new File(cacheDir, key);
	}

	public void put(String key, String value) {
		put(key, (Serializable) value);
	}

	public void put(String key, Serializable value) {
		ObjectOutputStream out = null;
		try {
			out = new ObjectOutputStream(new FileOutputStream(file(key)));
			out.writeObject(value);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (out != null) out.close();
			} catch (Exception e) {
			}
		}
	}

	public String getAsString(String key) {
		Object o = getAsObject(key);
		// A key that holds any other type also reads as null here.
		return o instanceof String ? (String) o : null;
	}

	/** Null when nothing is cached under the key or it can't be read. */
	public Object getAsObject(String key) {
		File f = file(key);
		if (!f.exists()) return null;
		ObjectInputStream in = null;
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(f);
			in = new ObjectInputStream(fis);
			return in.readObject();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				// Closing the object stream also closes the file stream; fis is closed on its own
				// only when the ObjectInputStream constructor failed.
				if (in != null) in.close();
				else if (fis != null) fis.close();
			} catch (Exception e) {
			}
		}
	}

	public void remove(String key) {
		file(key).delete();
	}
}
