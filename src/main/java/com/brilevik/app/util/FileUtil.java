/*
 * Builds download directory paths under external storage and resolves picked-file Uris to file
 * paths. getPath answers file Uris directly and maps external-storage documents onto the storage
 * root. For anything else it queries the DATA column, narrowed to one row id when the Uri is a
 * media document.
 */
package com.brilevik.app.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import com.brilevik.app.config.CityConstant;

/**
 * 文件工具. The directories sit one level below the SD card root and end in "/".
 */
public class FileUtil {

	/**
	 * Read once, when the class loads.
	 */
	private static final String SD_ROOT = Environment.getExternalStorageDirectory().getPath() + "/";
	/** 安装包下载目录 */
	public static final String FILE_MY_DOWN_APK = SD_ROOT + CityConstant.APP_SD_FILE_NAME + "/";
	/** 图片保存目录 */
	public static final String FILE_MY_DOWN_IMG = SD_ROOT + CityConstant.DOWNLOAD_IMG_DOC_NAME + "/";

	/** SD卡可用空间 (bytes) */
	public static long getSDAvailableSize() {
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		// Free blocks times block size, both as long, so large cards don't overflow an int.
		return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
	}

	/** The file path behind a picked file's Uri (file:, media content: or a media/storage document). */
	public static String getPath(Context context, Uri uri) {
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		String selection = null;
		String[] args = null;
		if (DocumentsContract.isDocumentUri(context, uri)) {
			// Document ids take the form "type:rest". "primary:Download/a.pdf" gives SD_ROOT +
			// "Download/a.pdf", dropping the volume part, and "image:42" queries the image table
			// for _id 42.
			String[] split = DocumentsContract.getDocumentId(uri).split(":");
			if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
				return SD_ROOT + split[1];
			}
			if ("image".equals(split[0])) {
				uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
			} else if ("video".equals(split[0])) {
				uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
			} else {
				// Any type other than image or video is looked up in the audio table.
				uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
			}
			selection = "_id=?";
			args = new String[]{split[1]};
		}
		Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, selection, args, null);
		if (cursor == null) {
			return null;
		}
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}
}
