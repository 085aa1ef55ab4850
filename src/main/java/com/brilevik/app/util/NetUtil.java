/*
 * Checks network state through ConnectivityManager. isConnected(Context) is the base check, and
 * the toast variants call it and show R.string.net_error when it fails. The Wi-Fi check scans
 * every network for a connected one of type "WIFI".
 */
package com.brilevik.app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.brilevik.app.view.ToastFactory;
import com.norleren.app.R;

public class NetUtil{

	static final String TAG = "NetUtil";

	public static boolean isNetOkWithToast(Context context){
		boolean ok = isConnected(context);
		if(!ok){
			ToastFactory.toast(context,R.string.net_error, "info");
		}
		return ok;
	}

	public static boolean isConnected(Context context){
		ConnectivityManager cm= (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni= cm.getActiveNetworkInfo();
		// getActiveNetworkInfo gives null when no network is active, which counts as offline here.
		return ((ni != null) && ni.isAvailable());
	}
	
	public static boolean checkIsWifiActive(Context context) {
		boolean result = false;
        final ConnectivityManager mConnectivityManager = (ConnectivityManager) 
                context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);      
        if (mConnectivityManager != null) { 
        	NetworkInfo[] netInfo = mConnectivityManager.getAllNetworkInfo();      
              if (netInfo != null) {      
                  for (int i = 0; i < netInfo.length; i++) {      
                     // Matches the type name "WIFI" exactly and stops at the first connected
                     // match; if none is found, result stays false.
                     if ("WIFI".equals(netInfo[i].getTypeName())) {      
                     	 if(netInfo[i].isConnected()){
                     		 Log.d(TAG, "wifi is ok");
                     		 return true;
                     	 }
                    } 
                 } 
            } 
        }
        
        Log.d(TAG, "wifi is unable");
        
        return result;
    }
	
	
	
	public static boolean isConnected(Context context, View view) {
		boolean ok = isConnected(context);
		if (!ok) {
			ToastFactory.toast(context,R.string.net_error, "error", false);
				
			// Only when offline, a view that is currently unclickable is made clickable again.
			if(view!=null&&!view.isClickable())
				view.setClickable(true);
			
			return ok;
		} 
		return ok;
	}
}
