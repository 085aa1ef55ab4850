/*
 * Callback contract with two methods: onConnect receives an ANetWorkUtil.netType, while
 * onDisConnect takes no arguments.
 */
package com.zm.ahedy.util.net;

public interface ANetChangeObserver {

    public void onConnect(ANetWorkUtil.netType type);

    public void onDisConnect();

}
