/*
 * Application base class that runs a fixed startup sequence in onCreate: a pre-create hook before
 * the framework's own onCreate, then base setup, AHttp initialization, the push and image loader
 * hooks, and creation of the shared activity manager. It also holds the activity last marked
 * current by AActivity.initData and the isMIUISYS flag that AActivity.onCreate reads.
 */
package com.zm.ahedy;

import android.app.Activity;
import android.app.Application;

import com.zm.ahedy.util.ALog;
import com.zm.ahedy.util.ActivityTaskManager;

import java.util.Arrays;
import java.util.List;

/**
 * 项目描述:自定义Application
 */

public class AApplication extends Application {
    public static final String TAG = "AApplication";
    /**
     * Static, so every caller shares the one manager that getAppManager creates lazily.
     */
    private static ActivityTaskManager mAppManager;
    private Activity curActivity;
    //小米系统特殊处理状态栏
    public boolean isMIUISYS;
    protected List<String> testList=Arrays.asList("792c2be056691d7db8a387950884d13f","7d83429b7624bbdf05b08d59a4b4e1bc",
            "db1b5147e66f202e793a1ae9f64f7669","f5d5c8fb070dd1325e37e1d7a9d9f2a6",
            "5ff94dcb2e448a5a6c6cd81f7a9f2983","0c10422e6c2593444747d54627140642",
            "7a83d1c9ecc44d3857f197b5d0e788e2","72b7fd386f9c8e47132529fdb2f3245b","f9810501c922368b2a86899c026f5d67");

    @Override
    public void onCreate() {
        // Runs before super.onCreate, so subclasses can act before the framework's own setup.
        onPreCreateApplication();
        super.onCreate();
        initBaseApp();
        //初始化AHttp请求网络
        initHttp();
        initPush();
        initImageLoader();
        getAppManager();
    }

    public void onPreCreateApplication() {
    }


    public void initBaseApp() {
        ALog.e("AApplication", "---------mApp----------");

    }


    public void initHttp() {
        ALog.e("AApplication", "---------initHttp----------");
        AHttp.init(this);
    }

    public void initPush() {
        ALog.e("AApplication", "---------initPush----------");
    }


    public void initImageLoader() {
        ALog.e("AApplication", "---------initImageLoader----------");
    }


    public Activity getCurActivity() {
        return curActivity;
    }

    public void setCurActivity(Activity curActivity) {
        this.curActivity = curActivity;
    }

    public ActivityTaskManager getAppManager() {
        // The null check plus assignment is not synchronized, so it relies on being called from
        // the main thread.
        if (mAppManager == null) {
            mAppManager = ActivityTaskManager.getInstance();
        }
        return mAppManager;
    }

}
