/*
 * Hands out one shared HttpProxyCacheServer, built on the first call. The method is synchronized
 * so racing first calls create only one server, and the context passed on later calls is ignored.
 */
package com.brilevik.app.util;

import android.content.Context;

import com.danikula.videocache.HttpProxyCacheServer;

public class VideoCacheUtil {
    private static HttpProxyCacheServer instance;

    public static synchronized HttpProxyCacheServer getProxy(Context context){
        if (instance==null){
            instance = new HttpProxyCacheServer(context);
        }
        return instance;
    }
}
