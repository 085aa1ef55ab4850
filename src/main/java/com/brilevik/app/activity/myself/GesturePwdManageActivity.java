/*
 * Lets the user turn the gesture password on or off and open the screen to change it. The state is
 * kept in the key-value store under gesture_pwd_on, which defaults to on. Tapping the switch image
 * opens a login-password dialog, preceded by a confirmation when the switch is on. Only a matching
 * password flips the flag, then either starts gesture creation or turns fingerprint unlock off.
 * refreshStateImageUi redraws the image from the stored flag.
 */
package com.brilevik.app.activity.myself;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pao11.android.lib.fingerprint.FingerprintIdentify;
import com.brilevik.app.activity.activity.CreateGesturePwdActivity;
import com.brilevik.app.activity.activity.EditGesturePwdActivity;
import com.brilevik.app.base.BaseApp;
import com.brilevik.app.base.MyActivity;
import com.brilevik.app.util.MD5;
import com.brilevik.app.view.ToastFactory;
import com.norleren.app.R;
import com.zm.ahedy.annotation.view.ViewInject;

/**
 * 手势密码界面
 * 
 */
public class GesturePwdManageActivity extends MyActivity {

	public static final String TAG = GesturePwdManageActivity.class
			.getSimpleName();

	@ViewInject(id = R.id.geture_state_rl, click = "btnClick")
	RelativeLayout getstrueSwitchRl;
	@ViewInject(id = R.id.geture_reset_ll, click = "btnClick")
	LinearLayout resetGesturePwdBtn;
	@ViewInject(id = R.id.geture_state_iv)
	ImageView getstrueSwBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_gesture_manage_v);
	}

	@Override
	public void initListener() {
		super.initListener();
		getstrueSwBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Clicks are blocked for 800 ms so a quick double tap cannot open two dialogs.
				getstrueSwBtn.setClickable(false);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						getstrueSwBtn.setClickable(true);
					}
				}, 800);
				boolean is_open_gesture_pwd = BaseApp.mApp.kv.getBoolean(
						"gesture_pwd_on", true);
				// Turning on goes straight to the password check. Turning off asks for
				// confirmation first.
				if (!is_open_gesture_pwd) {
					// 开启手势密码
					GesturePwdManageActivity.this.showPhoneDialog();
				} else {
					showConfirmDialog();
				}
			}
		});
	}

	/**
	 * 弹出确认对话框
	 */
	private void showConfirmDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// The single button is registered as the negative button with the OK label. Because the
		// dialog cannot be cancelled, it is the only way out, and it always leads to the password
		// dialog.
		builder.setMessage("确定要关闭手势密码！").setTitle("提示")
				.setNegativeButton(R.string.dialog_ok,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								GesturePwdManageActivity.this.showPhoneDialog();
							}
						});
		Dialog dialog = builder.create();
		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * 弹出登录密码验证对话框
	 */
	private void showPhoneDialog() {
		// Captured when the dialog opens, so the toggle flips the state seen at that moment.
		final boolean is_open_gesture_pwd = BaseApp.mApp.kv.getBoolean(
				"gesture_pwd_on", true);
		LayoutInflater inflater = LayoutInflater.from(this);
		View pwd_confirm_v = inflater.inflate(R.layout.pwd_confirm_v, null);
		final EditText pwdEt = (EditText) pwd_confirm_v
				.findViewById(R.id.my_pwd_et);
		Dialog mActionSheet = new AlertDialog.Builder(this).setTitle("请输入登录密码：")
				.setView(pwd_confirm_v)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String mPhoneStr = BaseApp.mApp.kv.getString("password", "");
						// The stored password value is compared with the lowercased MD5 string of
						// the typed text. Any mismatch leaves the flag unchanged.
						if (mPhoneStr.equals(MD5.getMD5Str(
										pwdEt.getText().toString())
												.toLowerCase())) {
							BaseApp.mApp.kv.put("gesture_pwd_on",
									!is_open_gesture_pwd);
							BaseApp.mApp.kv.commit();
							refreshStateImageUi();
							// Reads back the value just committed. If it is now on, pattern
							// creation starts with isNeedIntent false. If it is now off, success
							// is reported, and the fingerprint flag is also turned off when
							// fingerprint identification is available.
							if (BaseApp.mApp.kv.getBoolean("gesture_pwd_on", true)) {
								Intent it = new Intent(GesturePwdManageActivity.this, CreateGesturePwdActivity.class);
								it.putExtra("isNeedIntent", false);
								startActivity(it);
							} else {
								//已经关闭手势密码
								ToastFactory.toast(GesturePwdManageActivity.this, "手势密码关闭成功", "success");
								FingerprintIdentify mFI = new FingerprintIdentify(GesturePwdManageActivity.this);
								if (mFI.isFingerprintEnable()) {
									BaseApp.mApp.kv.put("fingerprint_pwd_on", false).commit();
								}
							}
						} else {
							// Redrawn on failure too, so the image matches the unchanged flag.
							refreshStateImageUi();
							ToastFactory.toast(GesturePwdManageActivity.this, "密码不正确", "error");
						}
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface paramDialogInterface,
							int paramInt) {
					}
				}).create();
		mActionSheet.setCancelable(false);
		mActionSheet.show();
	}

	@Override
	public void initData() {
		super.initData();
		TextView title = (TextView) navTitleTv;
		title.setText("手势密码");
		((TextView) navRightBtn).setVisibility(View.GONE);
		refreshStateImageUi();
	}

	public void refreshStateImageUi() {
		// The same default of true as elsewhere, so a missing entry shows the switch as open.
		if (BaseApp.mApp.kv.getBoolean("gesture_pwd_on", true)) {
			// 手势密码已经开启
			getstrueSwBtn.setImageResource(R.drawable.butn_open);
		} else {
			getstrueSwBtn.setImageResource(R.drawable.butn_close);
		}
	}

	@Override
	public void btnClick(View v) {
		// Only the reset row is handled here, and editing is allowed only while the switch is on.
		// Other views routed here do nothing.
		if (v == resetGesturePwdBtn) {
			if (BaseApp.mApp.kv.getBoolean("gesture_pwd_on", true)) {
				// 点击修改手势密码
				Intent it = new Intent(this, EditGesturePwdActivity.class);
				startActivity(it);
			} else {
				ToastFactory.toast(GesturePwdManageActivity.this, "你还没有开启手势密码", "info");
			}
		}
	}
}
