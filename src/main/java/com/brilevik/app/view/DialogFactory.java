package com.brilevik.app.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.norleren.app.R;

/**
 * 通用提示框。Dialogs come back unshown; an empty title shows none, and empty button texts fall
 * back to 确定 / 取消.
 */
public class DialogFactory {

    /**
     * Two buttons: cancelText on the left (negative), okText on the right (positive).
     */
    public static Dialog getCommonDialog(Context context, String title, String msg, String cancelText, String okText,
                                         DialogInterface.OnClickListener okListener,
                                         DialogInterface.OnClickListener cancelListener, boolean cancelable) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setMessage(msg)
                .setCancelable(cancelable)
                .setPositiveButton(TextUtils.isEmpty(okText) ? context.getString(R.string.dialog_ok) : okText, okListener)
                .setNegativeButton(TextUtils.isEmpty(cancelText) ? context.getString(R.string.dialog_cancel) : cancelText, cancelListener);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        return builder.create();
    }

    /**
     * One button. A non-empty extra is shown as a further line under msg.
     */
    public static Dialog getSingleBtnDialog(Context context, String title, String msg, String extra, String btnText,
                                            DialogInterface.OnClickListener btnListener,
                                            DialogInterface.OnCancelListener cancelListener, boolean cancelable) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setMessage(TextUtils.isEmpty(extra) ? msg : msg + "\n" + extra)
                .setCancelable(cancelable)
                .setOnCancelListener(cancelListener)
                .setPositiveButton(TextUtils.isEmpty(btnText) ? context.getString(R.string.dialog_ok) : btnText, btnListener);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        return builder.create();
    }
}
