/*
 * Downloads a replacement APK on a background thread and installs it only when its signature
 * matches the running app. showDownloadDialog checks free storage and the write permission, shows
 * the progress dialog, then starts the worker thread. The worker sends DOWN_UPDATE and DOWN_OVER
 * messages to mHandler, which moves the bar and calls installApk. On an IO failure the instance
 * registers itself as a network observer, and onConnect restarts the download once. The progress,
 * dialog and retry fields are shared between the worker thread and the handler's thread.
 */
package com.brilevik.app.util;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.brilevik.app.base.BaseApp;
import com.brilevik.app.model.MobileUser;
import com.norleren.app.R;
import com.zm.ahedy.AHttp;
import com.zm.ahedy.util.PermissionUtil;
import com.zm.ahedy.util.net.ANetChangeObserver;
import com.zm.ahedy.util.net.ANetWorkUtil;
import com.zm.ahedy.util.net.ANetworkStateReceiver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

public class UpdateManger implements ANetChangeObserver {

	private ProgressBar mProgress;

	private static final int DOWN_UPDATE = 1;

	private static final int DOWN_OVER = 2;

	/**
	 * Written by the download thread just before each DOWN_UPDATE message and read by mHandler
	 * when that message runs.
	 */
	private int progress;

	private Thread downLoadThread;

	private boolean interceptFlag = false;
	private Dialog downloadDialog;

	private Context mContext;
	private TextView tv_pro;
	
	/**
	 * mContext must be an Activity, because showDownloadDialog casts it for the permission check.
	 * Build the instance on a thread with a Looper, because mHandler binds to the thread that
	 * constructs it.
	 */
	public UpdateManger(Context mContext) {

		this.mContext = mContext;

	}

	/**
	 * 显示下载进度对话框
	 */
	public void showDownloadDialog() {
		long sdcardSize = FileUtil.getSDAvailableSize();

		// Bytes are rounded down to whole megabytes. For example, 52,428,800 free bytes gives 50
		// and falls through to the low-space dialog, so more than 50 MB must be free.
		long mb = sdcardSize / 1024 / 1024;
		if (mb > 50) {

			if (PermissionUtil.hasPermission((Activity) mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setTitle("版本更新");


				LayoutInflater inflater = LayoutInflater.from(mContext);

				View v = inflater.inflate(R.layout.update_pragress, null);

				mProgress = (ProgressBar) v.findViewById(R.id.progress);
				tv_pro = (TextView) v.findViewById(R.id.tv_pro);

				builder.setView(v);

				downloadDialog = builder.create();
				downloadDialog.show();
				downloadDialog.setCancelable(false);
				downloadApk();
			} else {

				// Both spellings are checked because contains is case-sensitive; these devices get
				// written instructions instead of a settings link.
				if (Build.MANUFACTURER.contains("OPPO")||Build.MANUFACTURER.contains("oppo")){
					AlertDialog dialog = new AlertDialog.Builder(mContext)
							.setTitle("温馨提示：请打开存储权限")
							.setMessage("请前往‘手机管家’APP，开启示例理财APP所有权限，再次进入下载更新即可！")
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									BaseApp.mApp.getAppManager().closeAllActivity();

								}
							}).create();
					dialog.show();
					dialog.setCancelable(false);
				}else {
					AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
					builder.setTitle("温馨提示：请打开存储权限");
					builder.setMessage("请前往-应用信息界面-权限-开启存储权限！");
					builder.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							Intent localIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
							// The settings page opened is for the package name written here, not
							// the one from mContext.
							localIntent.setData(Uri.fromParts("package", "com.norleren.app", null));
							mContext.startActivity(localIntent);
							BaseApp.mApp.getAppManager().closeAllActivity();
						}
					});
					AlertDialog dialog = builder.create();
					dialog.show();
					dialog.setCancelable(false);
				}
			}

		} else {

			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setTitle("温馨提示");
			builder.setMessage("您的手机存储空间不足，建议清理后重试！");
			builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Each refusal path closes all activities once its button is pressed.
					BaseApp.mApp.getAppManager().closeAllActivity();
				}
			});
			AlertDialog dialog = builder.create();
			dialog.show();
			dialog.setCancelable(false);

		}

	}

	/**
	 * 下载apk
	 * 
	 */
	private void downloadApk() {

		// Each call starts a new thread running the same runnable; a retry from onConnect also
		// comes through here.
		downLoadThread = new Thread(mdownApkRunnable);
		downLoadThread.start();
	}


	/**
	 * 下载的子线程，子任务完成后，想要修改UI界面，使用线程handler去主线程更新界面
	 */
	private Runnable mdownApkRunnable = new Runnable() {

		@Override
		public void run() {

			URL url;
			FileOutputStream fos = null;
			InputStream is = null;

			try {

				// The file name comes from the logged-in user's android_apk_name, and the full URL
				// is passed through AHttp.resolve before the connection opens.
				url = new URL(AHttp.resolve("https://downloads.example/apk_download/" + MobileUser.getInstance().android_apk_name));

				HttpURLConnection conn = (HttpURLConnection) url.openConnection();

				conn.connect();
				// 获取文件大小
				int length = conn.getContentLength();
				// 创建输入流
				is = conn.getInputStream();

				File file = new File(FileUtil.FILE_MY_DOWN_APK);
				if (!file.exists()) {

					// mkdir creates only the last directory level.
					file.mkdir();

				}
				// 删除旧的安装包
				File apkFile = new File(FileUtil.FILE_MY_DOWN_APK + "appupdate" + PackageManagerUitl.getVersionCode() + ".apk");
				// The file name carries the current version code, and installApk rebuilds the same
				// path, so the two must stay in step.
				if (apkFile.exists()) {
					apkFile.delete();
				}

				fos = new FileOutputStream(apkFile);

				// 已下载大小
				int loadCount = 0;
				// 缓存大小
				byte buf[] = new byte[1024];

				while (true) {

					int numread = is.read(buf);

					// At end of stream read returns -1, and that is added before the check below.
					// With a 2048-byte length, the last DOWN_UPDATE carries a loadCount of 2047,
					// giving progress 99, which the handler displays as 100.
					loadCount += numread;

					// 计算进度条的当前位置
					progress = (int) (((float) loadCount / length) * 100);
					// 更新进度
					mHandler.sendEmptyMessage(DOWN_UPDATE);

					// DOWN_OVER is sent only on a normal end of stream; all chunks have already
					// been written by then.
					if (numread <= 0) {
						// 下载完成通知安装
						mHandler.sendEmptyMessage(DOWN_OVER);
						break;
					}

					fos.write(buf, 0, numread);

					if (interceptFlag) {
						break;
					}

				}

			} catch (IOException e) {

				e.printStackTrace();

				// The toast has to run on the handler's Looper thread, so it is posted there
				// rather than shown from the worker.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(mContext, "请切换网络，重新下载！", Toast.LENGTH_LONG).show();
					}
				});
				// 网络恢复后重新下载
				ANetworkStateReceiver.removeRegisterObserver(UpdateManger.this);
				// The observer is removed before it is added so that it stays registered only once
				// across repeated failures. This flag lets the next onConnect start exactly one
				// new download.
				attemptRetry = true;
				ANetworkStateReceiver.registerObserver(UpdateManger.this);
			}
			finally {
				// Both streams are closed even after a failure; a close error is only printed.
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}

	};

	/**
	 * 监听下载事件的handler
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case DOWN_UPDATE:
				// A final 99 from the last read is shown as 100.
				if (progress == 99) {
					progress = 100;
				}
				mProgress.setProgress(progress);

				tv_pro.setText("进度：" + progress + "%");

				break;
			case DOWN_OVER:
				// The handler stops listening for network changes once the file is complete, then
				// installs it.
				ANetworkStateReceiver.removeRegisterObserver(UpdateManger.this);
				installApk();
				break;
			default:
				break;
			}

			super.handleMessage(msg);
		}
	};

	/**
	 * 安装apk
	 * 
	 */
	protected void installApk() {

		File apkfile = new File(FileUtil.FILE_MY_DOWN_APK + "appupdate" + PackageManagerUitl.getVersionCode() + ".apk");
		// Returns without any message when the file is absent.
		if (!apkfile.exists()) {
			return;
		}
		// A package that fails the check is deleted, so the next download starts from an empty
		// file.
		if (!hasSameSignature(apkfile)) {
			apkfile.delete();
			Toast.makeText(mContext, "安装包校验失败，请重新下载！", Toast.LENGTH_LONG).show();
			return;
		}
		// 通过Intent安装APK文件
		Intent i = new Intent(Intent.ACTION_VIEW);
		// API 24 and later use a FileProvider content URI with a read grant; older releases get a
		// plain file URI. setFlags replaces earlier flags, so only the older branch carries the
		// new-task flag.
		if (Build.VERSION.SDK_INT >= 24) {
			i.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			Uri contentUri = FileProvider.getUriForFile(mContext, "com.brilevik.app.fileprovider", apkfile);
			i.setDataAndType(contentUri, "application/vnd.android.package-archive");
		}else {
			i.setDataAndType(Uri.parse("file://" + apkfile.toString()), "application/vnd.android.package-archive");
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		mContext.startActivity(i);

		// The dialog is dismissed and all activities are closed after the installer has been
		// started.
		if (downloadDialog != null)
			downloadDialog.dismiss();


		// 杀死所有activity
		BaseApp.mApp.getAppManager().closeAllActivity();
	}

	/**
	 * Returns true only when all of these hold: the archive parses, has at least one signature and
	 * has this app's package name, and its signature array equals the installed one element by
	 * element in the same order. If the app's own package info is not found, the result is also
	 * false.
	 */
	private boolean hasSameSignature(File apk) {
		PackageManager pm = mContext.getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null || archive.signatures.length == 0
				|| !mContext.getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo own = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES);
			return own.signatures != null && Arrays.equals(own.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	private boolean attemptRetry = false;
	@Override
	public void onConnect(ANetWorkUtil.netType type) {
		// The flag is set only by a failed download and is cleared first, so repeated connect
		// events start a single retry.
		if(attemptRetry) {
			attemptRetry = false;
			downloadApk();
		}
	}

	@Override
	public void onDisConnect() {

	}
	
}
