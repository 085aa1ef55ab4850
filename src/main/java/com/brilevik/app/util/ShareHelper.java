/*
 * Sends share content to a chosen platform's app through an ACTION_SEND intent. begin lets the
 * user pick from a list whose row index is taken as a SHARE_MEDIA ordinal, while customBeginShare
 * and customShareBegin use a given platform. All of them end in share, which picks the package by
 * that same ordinal. The picture path first loads the image, writes it to the external cache dir
 * and passes it on as a FileProvider Uri; the static loading field lets a page close the progress
 * dialog.
 */
package com.brilevik.app.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.view.View;

import com.brilevik.app.model.ShareModel;
import com.brilevik.app.view.LoadingDialog;
import com.brilevik.app.view.ToastFactory;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.norleren.app.R;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 分享：把标题、文字（含链接）交给所选平台的应用（ACTION_SEND，按包名）；该应用没装时交给系统的分享选择框。
 * 图片分享先把远程图片存成文件，再经 FileProvider 以 content:// 交出；存图时页面上显示加载框，交出时或离开页面时关闭。
 */
public class ShareHelper {

	public enum ShareType {
		SHARE_URL, SHARE_IMG
	}

	/** 分享面板的平台名和各平台应用的包名，与 SHARE_MEDIA 同序（朋友圈也由微信接收） */
	private static final String[] NAMES = {"微信", "微信朋友圈", "QQ", "QQ空间", "新浪微博"};
	private static final String[] PACKAGES = {"com.tencent.mm", "com.tencent.mm", "com.tencent.mobileqq", "com.qzone", "com.sina.weibo"};

	/** 分享面板：用户选平台；shareStr already holds the text with its link. */
	public static void begin(final Activity activity, final ShareModel model, int mode, String tag) {
		new AlertDialog.Builder(activity).setTitle(R.string.share).setItems(NAMES, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// which is the tapped row, 0 to 4, and is used as the enum ordinal.
				share(activity, SHARE_MEDIA.values()[which], model.title, model.shareStr, null);
			}
		}).show();
	}

	/** 直接分享到 model.platform：a poster (SHARE_IMG, shareImgUrl) or a link (SHARE_URL). */
	public static void customBeginShare(Activity activity, ShareModel model, String tag) {
		if (model.type == ShareType.SHARE_IMG) {
			shareImage(activity, model.platform, model.title, model.content, model.shareImgUrl);
		} else {
			// The link is appended to the text after a space.
			share(activity, model.platform, model.title, model.content + " " + model.url, null);
		}
	}

	public static void customShareBegin(Activity activity, SHARE_MEDIA media, String url, String title,
			String content, String imgUrl, int mode, String tag) {
		share(activity, media, title, content + " " + url, null);
	}

	/** 存图时显示的加载框（一次一个） */
	private static LoadingDialog loading;

	/** The pages call this in onStop: closes the loading prompt of a picture still on its way. */
	public static void loadingDismiss() {
		if (loading != null) {
			loading.dismiss();
			loading = null;
		}
	}

	/** Saves the remote picture (through Universal Image Loader) to a file and shares that file. */
	private static void shareImage(final Activity activity, final SHARE_MEDIA media, final String title,
			final String text, String imgUrl) {
		final LoadingDialog loadingDialog = new LoadingDialog(activity);
		// Only the latest dialog is kept, so loadingDismiss closes that one.
		loading = loadingDialog;
		loadingDialog.show();
		ImageLoader.getInstance().loadImage(imgUrl, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
				// A millisecond timestamp in the name gives each share its own file.
				File file = new File(activity.getExternalCacheDir(), "share_" + System.currentTimeMillis() + ".jpg");
				try {
					FileOutputStream out = new FileOutputStream(file);
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
					out.close();
				} catch (IOException e) {
					// A write failure takes the same path as a load failure: the dialog closes and
					// the error toast is shown.
					onLoadingFailed(imageUri, view, null);
					return;
				}
				loadingDialog.dismiss();
				// The authority must match a FileProvider declared for the app, and the file must
				// lie under one of its configured paths, or getUriForFile throws.
				share(activity, media, title, text, FileProvider.getUriForFile(activity, "com.brilevik.app.fileprovider", file));
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				loadingDialog.dismiss();
				ToastFactory.toast(activity, R.string.data_error, "failed", false);
			}
		});
	}

	private static void share(Activity activity, SHARE_MEDIA media, String title, String text, Uri image) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType(image != null ? "image/*" : "text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		if (image != null) {
			intent.putExtra(Intent.EXTRA_STREAM, image);
			// Lets the receiving app read the content Uri.
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		}
		intent.setPackage(PACKAGES[media.ordinal()]);
		// When the platform's app isn't installed, the package is cleared and a chooser is shown
		// instead; setPackage returns the intent, so it is wrapped in place.
		if (intent.resolveActivity(activity.getPackageManager()) == null) {
			intent = Intent.createChooser(intent.setPackage(null), activity.getString(R.string.share));
		}
		activity.startActivity(intent);
	}
}
