/*
 * Shows short messages as toasts, either with a custom layout and a type-dependent icon or as one
 * shared plain toast. Each toast overload inflates R.layout.toast into a new Toast, picks the icon
 * from the type string, sets the text and a duration, and shows it. The Fragment overloads forward
 * to the String version with the fragment's activity. The showToast methods instead reuse one
 * static Toast: they create it on first use and afterwards only replace its text.
 */
package com.brilevik.app.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norleren.app.R;

/**
 * 用于显示(自定义)Toast
 * 
 * @see #toast(Context, String, String)
 * 
 */
public class ToastFactory {

	/**
	 * Holds the toast shared by showToast. It keeps the context it was first created with for as
	 * long as the class is loaded.
	 */
	private static Toast toast;

	/**
	 * Always short. An unknown or null type falls back to the info icon, because each comparison
	 * calls equals on the string literal.
	 */
	public static void toast(Context context, String content, String type) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.toast, null);
		// This local Toast hides the static field. Every call therefore builds and shows a
		// separate toast and never touches the shared one.
		Toast toast = new Toast(context);
		toast.setView(view);

		/* 设置图标 */
		int drawableID = R.drawable.toast_info_icon;
		if ("error".equals(type)) {
			drawableID = R.drawable.toast_error_icon;
		} else if ("failed".equals(type)) {
			drawableID = R.drawable.toast_failed_icon;
		} else if ("success".equals(type)) {
			drawableID = R.drawable.toast_success_icon;
		}
		Drawable drawable = context.getResources().getDrawable(drawableID);
		ImageView toastIcon = (ImageView) view.findViewById(R.id.toast_icon);
		toastIcon.setImageDrawable(drawable);

		/* 设置提示消息 */
		TextView toastContent = (TextView) view.findViewById(R.id.toast_msg);
		toastContent.setText(content);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.show();
	}
	
	/**
	 * content is a string resource id, resolved by TextView.setText(int).
	 */
	public static void toast(Context context, int content, String type) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.toast, null);
		Toast toast = new Toast(context);
		toast.setView(view);

		/* 设置图标 */
		int drawableID = R.drawable.toast_info_icon;
		if ("error".equals(type)) {
			drawableID = R.drawable.toast_error_icon;
		} else if ("failed".equals(type)) {
			drawableID = R.drawable.toast_failed_icon;
		} else if ("success".equals(type)) {
			drawableID = R.drawable.toast_success_icon;
		}
		Drawable drawable = context.getResources().getDrawable(drawableID);
		ImageView toastIcon = (ImageView) view.findViewById(R.id.toast_icon);
		toastIcon.setImageDrawable(drawable);

		/* 设置提示消息 */
		TextView toastContent = (TextView) view.findViewById(R.id.toast_msg);
		toastContent.setText(content);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.show();
	}
	
	/**
	 * isLong selects LENGTH_LONG; otherwise the toast is short.
	 */
	public static void toast(Context context, int content, String type, boolean isLong) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.toast, null);
		Toast toast = new Toast(context);
		toast.setView(view);
		/* 设置图标 */
		int drawableID = R.drawable.toast_info_icon;
		if ("error".equals(type)) {
			drawableID = R.drawable.toast_error_icon;
		} else if ("failed".equals(type)) {
			drawableID = R.drawable.toast_failed_icon;
		} else if ("success".equals(type)) {
			drawableID = R.drawable.toast_success_icon;
		}
		Drawable drawable = context.getResources().getDrawable(drawableID);
		ImageView toastIcon = (ImageView) view.findViewById(R.id.toast_icon);
		toastIcon.setImageDrawable(drawable);

		/* 设置提示消息 */
		TextView toastContent = (TextView) view.findViewById(R.id.toast_msg);
		toastContent.setText(content);
		if (isLong) {
			toast.setDuration(Toast.LENGTH_LONG);
		}else{
			toast.setDuration(Toast.LENGTH_SHORT);
		}
		toast.show();
	}
	
	/**
	 * The String counterpart of the overload above. The Fragment overloads route here.
	 */
	public static void toast(Context context, String content, String type, boolean isLong) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.toast, null);
		Toast toast = new Toast(context);
		toast.setView(view);

		/* 设置图标 */
		int drawableID = R.drawable.toast_info_icon;
		if ("error".equals(type)) {
			drawableID = R.drawable.toast_error_icon;
		} else if ("failed".equals(type)) {
			drawableID = R.drawable.toast_failed_icon;
		} else if ("success".equals(type)) {
			drawableID = R.drawable.toast_success_icon;
		}
		Drawable drawable = context.getResources().getDrawable(drawableID);
		ImageView toastIcon = (ImageView) view.findViewById(R.id.toast_icon);
		toastIcon.setImageDrawable(drawable);

		/* 设置提示消息 */
		TextView toastContent = (TextView) view.findViewById(R.id.toast_msg);
		toastContent.setText(content);
		if (isLong) {
			toast.setDuration(Toast.LENGTH_LONG);
		}else{
			toast.setDuration(Toast.LENGTH_SHORT);
		}
		toast.show();
	}
	
	/**
	 * getActivity returns null when the fragment is not attached, so call this only while the
	 * fragment is attached.
	 */
	public static void toast(Fragment fragment, String content, String type, boolean isLong) {
		toast(fragment.getActivity(), content, type, isLong);
	}
	
	/**
	 * Forwards with isLong set to false, so the toast is short.
	 */
	public static void toast(Fragment fragment, String content, String type) {
		toast(fragment.getActivity(), content, type, false);
	}

	/**
	 * 显示短时间的文本提示
	 * 
	 * @param ctx
	 *            : 上下文
	 * @param text
	 *            : 文本
	 */
	public static void showToast(Context ctx, String text) {
		// The toast is created only on the first call. Later calls reuse it, so a new message
		// replaces the text of a toast that may still be showing, instead of queueing another one.
		if (toast == null) {
			toast = Toast.makeText(ctx, text, Toast.LENGTH_SHORT);
		}
		toast.setText(text);
		toast.show();
	}

	/**
	 * 显示短时间的文本提示
	 * 
	 * @param ctx
	 *            : 上下文
	 * @param stringId
	 *            : 文本资源ID
	 */
	public static void showToast(Context ctx, int stringId) {
		// The string is resolved twice: once to create the toast and once to set its text, which
		// makes the first and later calls behave alike.
		if (toast == null) {
			toast = Toast.makeText(ctx, ctx.getResources().getString(stringId), Toast.LENGTH_SHORT);
		}
		toast.setText(ctx.getResources().getString(stringId));
		toast.show();
	}
}
