// Stand-in for the video cache library's HttpProxyCacheServer (com.danikula.videocache, not
// served by any Maven registry). The app only creates it (util/VideoCacheUtil); nothing is cached.
package com.danikula.videocache;

import android.content.Context;

public class HttpProxyCacheServer {

    public HttpProxyCacheServer(Context context) {
    }
}
