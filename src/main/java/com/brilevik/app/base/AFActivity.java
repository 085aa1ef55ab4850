/*
 * Base activity that wraps every setContentView variant in a fixed setup chain of overridable
 * hooks: view binding, bundle reading, UI lookup, listener wiring and data setup. It reports
 * resume and pause to Umeng analytics and registers itself as a network-change observer only
 * between onResume and onPause. It keys itself in the application's activity manager by simple
 * class name, and removes that entry on back, on the nav buttons and on destroy. Offsetting the
 * header under a see-through status bar depends on setWindowStatusBarImage being called before
 * setContentView. It also passes activity results to the Umeng share API and starts a phone call
 * once CALL_PHONE is granted.
 */
package com.brilevik.app.base;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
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

import com.brilevik.app.util.DensityUtil;
import com.norleren.app.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;
import com.zm.ahedy.AApplication;
import com.zm.ahedy.annotation.view.AView;
import com.zm.ahedy.http.Response;
import com.zm.ahedy.http.VolleyError;
import com.zm.ahedy.http.my.GsonRequest;
import com.zm.ahedy.util.ALog;
import com.zm.ahedy.util.StatusBarUtils;
import com.zm.ahedy.util.net.ANetChangeObserver;
import com.zm.ahedy.util.net.ANetWorkUtil;
import com.zm.ahedy.util.net.ANetworkStateReceiver;

abstract public class AFActivity extends AppCompatActivity implements ANetChangeObserver {

    public static String TAG = "AFActivity";
    public GsonRequest<?> getDataResponse;
    private LocalBroadcastManager mBroadcastManager;
    private BroadcastReceiver mBroadcastReceiver;

    protected View navLeftBtn;
    protected View navRightBtn;
    protected View navTitleTv;
    protected View navCloseBtn;

    private ViewGroup rl_headView;
    private ViewGroup constraintLayout;
    private View bgImageView;
    private int bgImageHeight;
    protected boolean needSetDefaultStatusBar = false;

    private boolean autoFitSysWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on MIUI is the status bar colored at creation; other systems keep the theme's bar
        // unless a subclass calls one of the status bar methods.
        if (BaseApp.mApp.isMIUISYS) {
            StatusBarUtils.setWindowStatusBarColor(this, R.color.status_bar_color, Color.WHITE, false);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        ANetworkStateReceiver.registerObserver(this);
    }

    /**
     * Must be called before setContentView, because initUi reads the flag stored here while
     * setContentView runs, to decide whether the header is pushed down. API 21 and above gets an
     * image status bar; older versions fall back to a solid color.
     */
    protected void setWindowStatusBarImage(boolean autoFitSysWindow) {
        this.autoFitSysWindow = autoFitSysWindow;
        if (Build.VERSION.SDK_INT >= 21) {
            StatusBarUtils.setWindowStatusBarImage(this, true);
        }else {
            StatusBarUtils.setWindowStatusBarColor(this,R.color.status_bar_color,Color.WHITE,true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed on to Umeng's share API as well as to the normal handling.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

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


    /**
     * Order matters here. initUi looks up the nav views that initListener then uses. initData runs
     * last, after list subclasses have already started their first load inside initUi.
     */
    public void doAfterSetView() {
        AView.initView(this);
        doGetBundleData();
        doBeforSetUI();
        initUi();
        initListener();
        initData();
    }

    public void doBeforSetView() {

    }

    public void doGetBundleData() {
    }


    public void doBeforSetUI() {

    }


    public AApplication getAApplication() {
        // The cast holds only when the manifest's application class extends AApplication.
        return (AApplication) getApplication();
    }

    public void initUi() {

        navLeftBtn = findViewById(R.id.nav_left_btn);
        navRightBtn = findViewById(R.id.nav_right_btn);
        navTitleTv = findViewById(R.id.nav_title_tv);
        navCloseBtn = findViewById(R.id.nav_close_left);
        rl_headView = (ViewGroup) findViewById(R.id.ahedy_head_container);
        constraintLayout = (ViewGroup) findViewById(R.id.ahedy_root_container);
        // Runs only when setWindowStatusBarImage(true) was called earlier and the layout has both
        // the head and root containers.
        if (autoFitSysWindow) {
            if (rl_headView != null && constraintLayout != null ) {
                // On API 21 and above the header gets a top margin equal to the status bar height.
                // Each known layout params type is cast and given the same margin, and any other
                // params type is left as is. Below 21, the root container's fitsSystemWindows is
                // used instead.
                if (Build.VERSION.SDK_INT >= 21) {
                    // push the header below the status bar
                    ViewGroup.LayoutParams layoutParams = rl_headView.getLayoutParams();
                    if(layoutParams instanceof ConstraintLayout.LayoutParams){
                        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) layoutParams;
                        params.setMargins(0,StatusBarUtils.getStatusBarHeight(this),0,0);
                    }else if (layoutParams instanceof RelativeLayout.LayoutParams) {
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layoutParams;
                        params.setMargins(0,StatusBarUtils.getStatusBarHeight(this),0,0);
                    }else if (layoutParams instanceof LinearLayout.LayoutParams) {
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layoutParams;
                        params.setMargins(0,StatusBarUtils.getStatusBarHeight(this),0,0);
                    }else if(layoutParams instanceof FrameLayout.LayoutParams){
                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) layoutParams;
                        params.setMargins(0,StatusBarUtils.getStatusBarHeight(this),0,0);
                    }
                }else{
                    constraintLayout.setFitsSystemWindows(true);
                }
            }
        }
        // The toolbar background image is optional. Its height is only known after layout, so it
        // is measured once, in a global layout listener.
        bgImageView = findViewById(R.id.main_toolbar_bg_iv);
        if (bgImageView != null) {

            ViewTreeObserver vto = bgImageView.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener removes itself first, so the measurement does not run again on
                    // later layout passes.
                    bgImageView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    // This is the image height minus a 45dp bar and the status bar. For example, a
                    // 600px image at density 3 (135px) with a 72px status bar gives 393px.
                    bgImageHeight = bgImageView.getHeight()
                            - DensityUtil.dip2px(AFActivity.this, 45f) - StatusBarUtils.getStatusBarHeight(AFActivity.this);
                }
            });
        }
    }

    public void initListener() {

        // The left and right buttons are used without a null check, so every layout set here must
        // contain nav_left_btn and nav_right_btn; the close button is optional.
        navLeftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                leftBtnClick(v);
            }
        });

        navRightBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                rightBtnClick(v);
            }
        });

        if (navCloseBtn != null) {
            navCloseBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeBtnClick(v);
                }
            });
        }
    }

    public void btnClick(View view) {

    }

    public void initData() {

        // The activity is registered under its simple class name, so two live instances of one
        // class share a key; every removal in this class uses the same name.
        getAApplication().getAppManager().putActivity(getClass().getSimpleName(), this);
        getAApplication().setCurActivity(this);
    }


    /**
     * 初始化广播，注册action
     *
     * @param action
     */
    protected void initReceiver(String action) {
        // Registration goes through LocalBroadcastManager, so only in-process broadcasts sent
        // through it reach doReceive; onDestroy unregisters the receiver.
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                doReceive(context, intent);
            }

        };
        mBroadcastManager = LocalBroadcastManager.getInstance(this);
        mBroadcastManager.registerReceiver(mBroadcastReceiver, new IntentFilter(action));
    }

    protected void doReceive(Context context, Intent intent) {

    }


    @Override
    protected void onPause() {
        super.onPause();
        // This mirrors onResume, so the activity is a network observer only between resume and
        // pause.
        MobclickAgent.onPause(this);
        ANetworkStateReceiver.removeRegisterObserver(this);
    }

    protected void rightBtnClick(View view) {

    }

    protected void leftBtnClick(View view) {
        // The left and close actions only remove this activity's manager entry, keyed by simple
        // class name.
        getAApplication().getAppManager().removeActivity(getClass().getSimpleName());
    }

    protected void closeBtnClick(View view) {
        getAApplication().getAppManager().removeActivity(getClass().getSimpleName());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The entry is removed on back key-down, and the event still goes to super so normal back
        // handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            getAApplication().getAppManager().removeActivity(getClass().getSimpleName());
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // mBroadcastManager is non-null only if initReceiver was called, so activities without a
        // receiver skip unregistering.
        if (mBroadcastManager != null) {
            mBroadcastManager.unregisterReceiver(mBroadcastReceiver);
        }
        getAApplication().getAppManager().removeActivity(getClass().getSimpleName());
        super.onDestroy();
        // The share API is released after super.onDestroy.
        UMShareAPI.get(this).release();
    }

    @Override
    public void onConnect(ANetWorkUtil.netType type) {

    }


    @Override
    public void onDisConnect() {

    }

    public void getDataAction() {

    }

    /**
     * The default handler only logs. List subclasses declare a field with the same name, which
     * hides this one rather than overriding it, so the listener used depends on the type the field
     * is read through.
     */
    public Response.ErrorListener errorListener = new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error) {
            ALog.e(TAG, "---------------error--------------");
        }
    };




    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // permissions and grantResults are parallel arrays. Only a granted CALL_PHONE entry under
        // request code 201 or 202 places the call; any other code is ignored.
        for (int j = 0; j < permissions.length; j++) {
            if (TextUtils.equals(permissions[j], Manifest.permission.CALL_PHONE)) {
                if (grantResults[j] == PackageManager.PERMISSION_GRANTED) {
                    switch (requestCode) {
                        case 201:
                            // A SecurityException from starting the call intent is caught, and the
                            // call is then skipped without notice.
                            try {
                                startActivity(new Intent("android.intent.action.CALL", Uri.parse("tel:4000000000")));
                            } catch (SecurityException securityException) {

                            }
                            break;
                        case 202:
                            try {
                                startActivity(new Intent("android.intent.action.CALL", Uri.parse("tel:4000000000")));
                            } catch (SecurityException securityException) {

                            }
                            break;

                        default:
                            break;
                    }
                }

            }
        }
    }
}
