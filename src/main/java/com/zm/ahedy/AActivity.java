/*
 * Abstract base activity whose overridden setContentView wraps each layout load with
 * doBeforSetView and doAfterSetView, and doAfterSetView runs a fixed chain: annotated view
 * binding, intent data, UI setup, toolbar, listeners, then data loading. Lifecycle callbacks tie
 * the activity to the analytics agent and the network-state receiver between onResume and onPause.
 * They also tie it to the application's activity manager from initData until the back key or
 * onDestroy. Subclasses hook in through the empty template methods, the permission callbacks and
 * doReceive for local broadcasts registered with initReceiver.
 */
package com.zm.ahedy;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.example.kj_ahedy_t.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;
import com.zm.ahedy.annotation.view.AView;
import com.zm.ahedy.http.Response;
import com.zm.ahedy.http.VolleyError;
import com.zm.ahedy.util.ALog;
import com.zm.ahedy.util.StatusBarUtils;
import com.zm.ahedy.util.net.ANetChangeObserver;
import com.zm.ahedy.util.net.ANetWorkUtil;
import com.zm.ahedy.util.net.ANetworkStateReceiver;

/**
 * 类描述:Activity的基类
 */
public abstract class AActivity extends AppCompatActivity implements ANetChangeObserver {
    public static String TAG = AActivity.class.getSimpleName();
    /**
     * When false, onCreate returns early on systems without isMIUISYS and skips the
     * version-specific branch.
     */
    protected boolean requestPermission = true; //初始化权限
    private LocalBroadcastManager mBroadcastManager;
    private BroadcastReceiver mBroadcastReceiver;
    /**
     * Set by setWindowStatusBarImage and read in initUi, so that call must come before
     * setContentView to have any effect on the header.
     */
    private boolean autoFitSysWindow;
    /**
     * Looked up by id in initUi; either can be null when the layout lacks that id, and then no
     * status bar offset is applied.
     */
    private ViewGroup rl_headView, constraintLayout;
    private View bgImageView;
    /**
     * Height of bgImageView minus 45dp and the status bar height, computed once after the first
     * layout pass; it stays 0 until then, or when the layout has no bg_image_view.
     */
    private int bgImageHeight;

    //请求失败的回调
    public Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // Logs a fixed marker without the error details; requests given this shared listener
            // get no other failure handling.
            ALog.e(TAG, "---------------error--------------");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The status bar color is set only when the application flags isMIUISYS; otherwise
        // requestPermission decides whether the version check runs.
        if (getAApplication().isMIUISYS) { //小米系统
            StatusBarUtils.setWindowStatusBarColor(this, R.color.status_bar_color, -1, false);
        } else {
            if (!requestPermission) return;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { //6.0
            } else if (Build.VERSION.SDK_INT >= 21) {//5.0以上
            } else {//5.0以下
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Paired with the removal in onPause, so the observer is held only while this activity is
        // resumed.
        ANetworkStateReceiver.registerObserver(this); //注册网络监听等待
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        ANetworkStateReceiver.removeRegisterObserver(this); //反注册网络监听
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Walks permissions and grantResults in parallel by index. A granted CALL_PHONE starts a
        // call only for request codes 201 and 202, and a denied CALL_PHONE is ignored. Each CAMERA
        // entry goes to onPermissionGranted or onPermissionDenied with the request code. Any other
        // permission is skipped.
        for (int i = 0; i < permissions.length; i++) {
            if (TextUtils.equals(Manifest.permission.CALL_PHONE, permissions[i])) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    if (requestCode == 201) {
                        startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:4000000000")));
                    } else if (requestCode == 202) {
                        startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:4000000000")));
                    }
                }
            } else if (TextUtils.equals(Manifest.permission.CAMERA, permissions[i])) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    onPermissionGranted(requestCode);
                } else {
                    onPermissionDenied(requestCode);
                }
            }
        }

    }

    /**
     * Empty hook called once for each granted CAMERA entry, so overrides should switch on
     * requestCode.
     */
    protected void onPermissionGranted(int requestCode) {
    }

    protected void onPermissionDenied(int requestCode) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Called after super so that both the framework and the share API see every activity
        // result.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * desc:状态栏背景设置图片
     *
     * @param autoFitSysWindow 是否需要适配布局，决定根布局是否留出状态栏高度
     */
    protected void setWindowStatusBarImage(boolean autoFitSysWindow) {
        this.autoFitSysWindow = autoFitSysWindow;
        // On 5.0 and up the status bar shows an image; below that a flat color is used instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { // 5.0以上
            StatusBarUtils.setWindowStatusBarImage(this, true);
        } else {
            StatusBarUtils.setWindowStatusBarColor(this, R.color.status_bar_color, -1, true);
        }
    }


    // 在装载布局之前执行一些操作
    public void doBeforSetView() {
    }

    ;


    /**
     * Each setContentView overload wraps the same hooks around the inflation, so the init chain
     * runs once per call; calling it a second time reruns initUi, initData and the rest.
     */
    @Override
    public void setContentView(int layoutResID) {
        doBeforSetView();
        super.setContentView(layoutResID);
        doAfterSetView();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        doBeforSetView();
        super.setContentView(view, params);
        doAfterSetView();
    }

    @Override
    public void setContentView(View view) {
        doBeforSetView();
        super.setContentView(view);
        doAfterSetView();
    }

    //代替initView：view findview标题等UI的初始化(在内容装载到Activity中调用initUi之前）
    public void doBeforSetUI() {
    }

    ;

    /**
     * Order matters: annotated views are bound first so later steps can use them, bundle data is
     * read before the UI is built, and initData runs last, after listeners are attached.
     */
    public void doAfterSetView() {
        //初始化注解方式声明的View
        AView.initView(this);
        //获取intent传值
        doGetBundleData();
        //view findview等UI的初始化
        doBeforSetUI();
        initUi();
        //标题栏的相关设置
        setToolBarConfig();
        //监听
        initListener();
        //初始化网络请求数据/显示UI
        initData();
    }


    /**
     * The first call creates one receiver and the local broadcast manager. Later calls register
     * that same receiver for another action, so every action ends in doReceive. onDestroy
     * unregisters it.
     */
    protected void initReceiver(String action) {
        if (mBroadcastReceiver == null) {
            mBroadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    doReceive(context, intent);
                }
            };
            mBroadcastManager = LocalBroadcastManager.getInstance(this);
        }
        mBroadcastManager.registerReceiver(mBroadcastReceiver, new IntentFilter(action));
    }

    protected void doReceive(Context context, Intent intent) {

    }

    //使用Application
    public AApplication getAApplication() {
        // The cast assumes the manifest declares AApplication or a subclass as the application;
        // otherwise it throws ClassCastException.
        return (AApplication) getApplication();
    }

    //初始化intent的传参
    public void doGetBundleData() {
        ALog.e(TAG, "-----AActivity---doGetBundleData");
    }


    /**
     * 初始化view
     */
    public void initUi() {
        ALog.e(TAG, "-----AActivity---initUi");
        rl_headView = (ViewGroup) findViewById(R.id.ahedy_head_container);
        constraintLayout = (ViewGroup) findViewById(R.id.ahedy_root_container);
        // With autoFitSysWindow set on 5.0 and up, the header gets a top margin equal to the
        // status bar height, cast to match its parent's LayoutParams type, and any other type gets
        // no margin. Older versions make the root container fit system windows instead.
        if (autoFitSysWindow) {
            if (rl_headView != null && constraintLayout != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    ViewGroup.LayoutParams headLayoutParams = rl_headView.getLayoutParams();
                    if (headLayoutParams instanceof ConstraintLayout.LayoutParams) {
                        ((ConstraintLayout.LayoutParams) headLayoutParams).setMargins(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
                    } else if (headLayoutParams instanceof RelativeLayout.LayoutParams) {
                        ((RelativeLayout.LayoutParams) headLayoutParams).setMargins(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
                    } else if (headLayoutParams instanceof LinearLayout.LayoutParams) {
                        ((LinearLayout.LayoutParams) headLayoutParams).setMargins(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
                    } else if (headLayoutParams instanceof FrameLayout.LayoutParams) {
                        ((FrameLayout.LayoutParams) headLayoutParams).setMargins(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
                    }
                } else {
                    constraintLayout.setFitsSystemWindows(true);
                }
            }
        }
        bgImageView = findViewById(R.id.bg_image_view);
        if (bgImageView != null) {
            // The height is known only after layout, so it is read in the first global layout
            // callback, and the listener removes itself so it runs once.
            bgImageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    bgImageView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    // For example, a 300px image at density 2 with a 50px status bar gives 300 -
                    // 90 - 50 = 160.
                    bgImageHeight = bgImageView.getHeight() - dip2px(AActivity.this, 45) - StatusBarUtils.getStatusBarHeight(AActivity.this);
                }
            });
        }
    }

    public void setToolBarConfig() {
    }

    /**
     * 绑定监听
     */
    public void initListener() {
        ALog.e(TAG, "-----AActivity---initListener");
    }


    /**
     * 初始化数据
     */
    public void initData() {
        ALog.e(TAG, "-----AActivity---initData" + " TAG:" + getClass().getSimpleName());
        // Keyed by simple class name, the same key that onKeyDown and onDestroy use to remove it.
        getAApplication().getAppManager().putActivity(getClass().getSimpleName(), this);
        getAApplication().setCurActivity(AActivity.this);
    }

    /**
     * 按钮点击
     *
     * @param v
     */
    public void btnClick(View v) {
        ALog.e(TAG, "-----AActivity---btnClick");
    }

    /**
     * 此方法也是获取数据的方法，但是是执行某一个模块的刷新
     */

    public void getDataAction() {
        ALog.e(TAG, "-----AActivity---getDataAction");
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        ALog.e(TAG, "-----AActivity---onKeyDown" + getClass().getSimpleName());
        // Removal happens on the back key's down event, before the super class handles the key;
        // onDestroy removes it by name again.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            getAApplication().getAppManager().removeActivity(getClass().getSimpleName());
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // The manager exists only if initReceiver ran, so with no receiver there is nothing to
        // unregister.
        if (mBroadcastManager != null) mBroadcastManager.unregisterReceiver(mBroadcastReceiver);
        getAApplication().getAppManager().removeActivity(getClass().getSimpleName());
        super.onDestroy();
        /** 避免内存泄漏 */
        UMShareAPI.get(this).release();
    }

    /**
     * 网络监听
     */
    public void onConnect(ANetWorkUtil.netType type) {
    }

    public void onDisConnect() {
    }


    /**
     * Adds 0.5 before truncating to round to the nearest pixel, e.g. 45dp at density 2.75 gives
     * 123.75 + 0.5 = 124.25, so 124.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

}
