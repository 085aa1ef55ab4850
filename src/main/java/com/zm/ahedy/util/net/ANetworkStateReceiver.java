package com.zm.ahedy.util.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Receives android.net.conn.CONNECTIVITY_CHANGE (registered by AHttp.init) and tells every
 * registered observer whether the device is now connected.
 */
public class ANetworkStateReceiver extends BroadcastReceiver {
    // Observers may register from worker threads (UpdateManger's download).
    private static final List<ANetChangeObserver> observers = new CopyOnWriteArrayList<ANetChangeObserver>();

    @Override
    public void onReceive(Context context, Intent intent) {
        ANetWorkUtil.netType type = ANetWorkUtil.getNetType(context);
        for (ANetChangeObserver observer : observers) {
            if (type == null) {
                observer.onDisConnect();
            } else {
                observer.onConnect(type);
            }
        }
    }

    public static void registerObserver(ANetChangeObserver observer) {
        if (!observers.contains(observer)) observers.add(observer);
    }

    public static void removeRegisterObserver(ANetChangeObserver observer) {
        observers.remove(observer);
    }
}
