package com.brilevik.app.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.brilevik.app.model.ShareModel;
import com.brilevik.app.view.LoadingDialog;
import com.norleren.app.R;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 分享：把标题、文字（含链接）和图片交给系统的分享选择框（ACTION_SEND）。
 * The loading prompt stays up until the calling page stops (loadingDismiss in onStop).
 * The callers' mode and tag (and the platform) only name where the share came from and where it
 * should go; the system chooser lets the user pick the app.
 */
public class ShareHelper {

	public enum ShareType {
		SHARE_URL, SHARE_IMG
	}

	private static LoadingDialog loadingDialog;

	/** 分享面板：shareStr already holds the text with its link. */
	public static void begin(Activity activity, ShareModel model, int mode, String tag) {
		share(activity, model.title, model.shareStr, model.imgUrl, false);
	}

	/** 直接分享到 model.platform：a poster (SHARE_IMG, shareImgUrl) or a link (SHARE_URL). */
	public static void customBeginShare(Activity activity, ShareModel model, String tag) {
		if (model.type == ShareType.SHARE_IMG) {
			share(activity, model.title, model.content, model.shareImgUrl, true);
		} else {
			share(activity, model.title, model.content + " " + model.url, model.imgUrl, false);
		}
	}

	public static void customShareBegin(Activity activity, SHARE_MEDIA media, String url, String title,
			String content, String imgUrl, int mode, String tag) {
		share(activity, title, content + " " + url, imgUrl, false);
	}

	/** 关闭分享进度提示框 */
	public static void loadingDismiss() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	private static void share(Activity activity, String title, String text, String imgUrl, boolean isImage) {
		loadingDismiss();
		loadingDialog = new LoadingDialog(activity);
		loadingDialog.show();
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType(isImage ? "image/*" : "text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		if (!TextUtils.isEmpty(imgUrl)) {
			intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(imgUrl));
		}
		activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share)));
	}
}
