/*
 * Reads the app's own version code and version name from PackageManager through the global
 * BaseApp.mApp. If the package lookup throws NameNotFoundException, the stack trace is printed and
 * the defaults 0 or "" are returned.
 */
package com.brilevik.app.util;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.brilevik.app.base.BaseApp;

public class PackageManagerUitl {
	public static int getVersionCode(){
		int versionCode = 0;
		PackageManager manager = BaseApp.mApp.getPackageManager();
		try {
			PackageInfo packageInfo = manager.getPackageInfo(BaseApp.mApp.getPackageName(), 0);
			
			versionCode =  packageInfo.versionCode;
			
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}
	
	public static String getVersionName(){
		String versionName = "";
		try {
			PackageInfo packageInfo = BaseApp.mApp.getPackageManager().getPackageInfo(BaseApp.mApp.getPackageName(), 0);
			
			 versionName =  packageInfo.versionName;
			
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}
}
