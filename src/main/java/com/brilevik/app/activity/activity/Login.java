/*
 * Login screen. It checks a user name and password typed on custom keyboards. It then posts them,
 * with an MD5 of the password, to the login endpoint. On success it fills the shared MobileUser
 * singleton, saves the name and the hashed password to the app key-value store, and closes itself.
 * filter() has to run before anything is sent, because it is what copies the trimmed input into
 * uName and password. The "from" extra read in doGetBundleData changes behaviour: coming from
 * UnlockGesturePwdActivity clears the saved gesture, closes that screen and changes back-key
 * handling.
 */
package com.brilevik.app.activity.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.brilevik.app.base.APubActivity;
import com.brilevik.app.base.BaseApp;
import com.brilevik.app.http.AHttpParams;
import com.brilevik.app.model.JsonHolder;
import com.brilevik.app.model.MobileUser;
import com.brilevik.app.model.User;
import com.brilevik.app.util.ExitDoubleClick;
import com.brilevik.app.util.LockPatternUtils;
import com.brilevik.app.util.MD5;
import com.brilevik.app.util.MyKeyboard;
import com.brilevik.app.util.StringUtil;
import com.brilevik.app.util.UserUtil;
import com.brilevik.app.view.ToastFactory;
import com.brilevik.app.web.AdWebDetail;
import com.norleren.app.R;
import com.umeng.analytics.MobclickAgent;
import com.zm.ahedy.AHttp;
import com.zm.ahedy.annotation.view.ViewInject;
import com.zm.ahedy.http.Response;
import com.zm.ahedy.http.VolleyError;
import com.zm.ahedy.http.my.GsonRequest;
import com.zm.ahedy.http.Request;

import java.util.HashMap;

public class Login extends APubActivity {
    public static final String TAG = Login.class.getSimpleName();
    @ViewInject(id = R.id.password_relative)
    RelativeLayout pwdrelative;
    @ViewInject(id = R.id.yonghuming_relative)
    RelativeLayout namerelative;
    @ViewInject(click = "btnClick", id = R.id.login_xieyi)
    TextView loginxieyi;

    @ViewInject(click = "btnClick", id = R.id.lgn_user_name_tv)
    MyKeyboard uNameEt;
    @ViewInject(click = "btnClick", id = R.id.lgn_pwd_et)
    MyKeyboard pwdEt;
    @ViewInject(click = "btnClick", id = R.id.lv_login_btn)
    TextView loginBtn;
    // 前页面的类名
    private String actFrom;

    /**
     * This is the process-wide user singleton. The success handler copies the server's User into
     * it, and the stored copy and the analytics sign-in both read it afterwards.
     */
    private MobileUser mobileUser = MobileUser.getInstance();

    // 用户输入的用户名和密码原文字符串
    private String uName;
    /**
     * Like uName, this is set only by filter() from trimmed input. doPost and saveUser2Local hash
     * it rather than sending or storing it as typed.
     */
    private String password;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.p_login_v);
        uNameEt.setText("");
        pwdEt.setText("");
    }

    @Override
    public void doGetBundleData() {
        super.doGetBundleData();
        Intent i = getIntent();
        // This is null when the caller sets no "from" extra. Every later check uses
        // TextUtils.equals or calls equals on a constant, so null matches none of the cases.
        actFrom = i.getStringExtra("from");
    }

    @Override
    public void btnClick(View v) {
        // Tapping either field only swaps which of the two frames is shown as selected. The button
        // submits, and the agreement text opens the agreement page in AdWebDetail.
        switch (v.getId()) {
            case R.id.lgn_user_name_tv:
                namerelative.setSelected(true);
                pwdrelative.setSelected(false);
                break;
            case R.id.lgn_pwd_et:
                namerelative.setSelected(false);
                pwdrelative.setSelected(true);
                break;
            case R.id.lv_login_btn:
                doPost();
                break;
            case R.id.login_xieyi:
                Intent intent = new Intent(this, AdWebDetail.class);
                intent.putExtra("title", "星帆合伙人用户服务协议");
                intent.putExtra("cur_url", "https://api.partner-app.example/h5/Privacy/partnerService.json");
                startActivity(intent);
                break;
        }
    }

    @Override
    public void initData() {
        super.initData();
        ((TextView) navTitleTv).setText(R.string.login_title);
        autoFillUserInfo();
        ((TextView) navLeftBtn).setVisibility(View.GONE);


        //登录协议设置更改颜色
        SpannableStringBuilder s = new SpannableStringBuilder("登录代表您已阅读并同意《星帆合伙人用户服务协议》");

        // The first 11 characters are the plain lead-in. The span therefore runs from the opening
        // bracket to the end and colors only the agreement title.
        s.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_fb5a5c)), 11, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        loginxieyi.setText(s);
    }

    @Override
    protected void leftBtnClick(View v) {
        super.leftBtnClick(v);
    }

    @Override
    public void initListener() {
        super.initListener();
        // Next on the name keyboard moves the highlight to the password frame and focuses it with
        // touchClick. The down action on the password keyboard submits, just like the login
        // button.
        uNameEt.setOnKeyActionNextListener(new MyKeyboard.onKeyActionNextListener() {
            @Override
            public void onKeyActionNext() {
                namerelative.setSelected(false);
                pwdrelative.setSelected(true);
                pwdEt.touchClick();
            }
        });
        pwdEt.setOnKeyActionDownListener(new MyKeyboard.onKeyActionDownListener() {
            @Override
            public void onKeyActionDown() {
                doPost();
            }
        });

    }

    private void autoFillUserInfo() {
        // Each field is filled only when its stored value, written by saveUser2Local, passes
        // StringUtil.emptyAll.
        if (!StringUtil.emptyAll(BaseApp.mApp.kv.getString("userName", null))) {
            uNameEt.setText(BaseApp.mApp.kv.getString("userName", null));
        }
        if (!StringUtil.emptyAll(BaseApp.mApp.kv.getString("password", null))) {
            pwdEt.setText(BaseApp.mApp.kv.getString("password", null));
        }
    }

    @Override
    public void doPost() {
        // Nothing is sent unless filter() passes, and filter() also refreshes uName and password.
        // The params below therefore use the current trimmed input.
        if (filter()) {
            postDataPgb.show();
            HashMap params = AHttpParams.getInstance();
            params.put("user_name", uName);
            params.put("password", MD5.getMD5Str(password));
            params.put("imei", BaseApp.mApp.udid + "");
            params.put("CmdId", "DengluNew");
            // Only the key names are logged, so the values stay out of the log.
            Log.d(TAG, " 登录请求参数:" + params.keySet());
            GsonRequest<JsonHolder<User>> request = new GsonRequest<JsonHolder<User>>(
                    Request.Method.POST, "https://api.partner-app.example/appsoc/guanjia/denglunew",
                    new TypeToken<JsonHolder<User>>() {
                    }, responseListener(), errorListener, params);
            // With caching off, each attempt's reply comes from the server and not from the
            // request queue's cache.
            request.setShouldCache(false);
            AHttp.getRequestQueue().add(request);
        }
    }

    @Override
    public boolean filter() {
        // The empty checks run on the raw text. A name made only of spaces passes here, trims to
        // length 0, and then fails the 6 to 20 range below.
        if (TextUtils.isEmpty(uNameEt.getText())) {
            ToastFactory.toast(this, R.string.user_not_null, "error");
            return false;
        }

        uName = uNameEt.getText().toString().trim();
        // Length is measured by StringUtil.strLength, not String.length. Valid lengths are 6 to 20
        // inclusive, so 5 or 21 gets the length message.
        int uNameLen = StringUtil.strLength(uName);
        if (uNameLen < 6 || uNameLen > 20) {
            ToastFactory.toast(this, R.string.reg_uname_length_tag, "error");
            return false;
        }

        if (TextUtils.isEmpty(pwdEt.getText())) {
            ToastFactory
                    .toast(this, R.string.login_pwd_null_tag, "error");
            return false;
        }

        password = pwdEt.getText().toString().trim();
        // The password has only a minimum. For example, " abc12 " trims to 5 characters and is
        // rejected.
        if (password.length() < 6) {
            ToastFactory.toast(this, R.string.reg_pwd_length_tag, "error");
            return false;

        }
        return true;
    }

    /**
     * On a network or parse failure this hides the progress dialog that doPost showed and shows a
     * generic failure toast. No state changes, so the user can retry.
     */
    public Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            postDataPgb.dismiss();
            ToastFactory.toast(Login.this, "登录失败", "failed", false);
        }
    };

    private Response.Listener<JsonHolder<User>> responseListener() {
        return new Response.Listener<JsonHolder<User>>() {

            @Override
            public void onResponse(JsonHolder<User> response) {
                postDataPgb.dismiss();
                // Success needs both status 0 and non-null data. Any other reply shows the
                // server's msg, or a default text when msg is empty.
                if (response.status == 0 && response.data != null) {
                    Intent intent = new Intent();
                    intent.setAction("com.rongtuojinrong.app.intent.LOGIN_SUCCESS_ACTION");
                    LocalBroadcastManager.getInstance(Login.this).sendBroadcast(intent);
                    // The literal being compared is this screen's caller: the saved pattern is
                    // cleared and the unlock screen is closed by its TAG.
                    if (UnlockGesturePwdActivity.TAG.equals(actFrom)) {// 从手势解锁页面进入
                        LockPatternUtils.clearGesPwd();
                        BaseApp.exitActivity(actFrom);
                    }
                    // This must run before saveUser2Local and the analytics call, because both
                    // read mobileUser: one serializes it and the other uses user_id.
                    mobileUser.convertToThis(response.data);
                    ToastFactory.toast(Login.this, R.string.login_success,
                            "success", false);
                    saveUser2Local();
                    // The analytics sign-in gets the lowercase MD5 of the user id, not the raw id.
                    MobclickAgent.onProfileSignIn(MD5.getMD5Str("" + mobileUser.user_id).toLowerCase());
                    UserUtil.isPwdWrong = 0;

                    // This calls the private no-argument startActivity below, not the framework's
                    // startActivity(Intent).
                    startActivity();
                } else {
                    String errMsg = StringUtil.emptyAll(response.msg) ? "登录失败"
                            : response.msg;
                    ToastFactory.toast(Login.this, errMsg, "failed", false);
                }
            }

        };
    }

    /**
     * 保存用户名、密码及用户信息到本地
     */
    private void saveUser2Local() {
        Log.d(TAG, "save userinof to local " + uName);
        BaseApp.mApp.kv.put("userName", uName);
        // Only the MD5 digest is stored. commit() writes both keys before the user object is
        // serialized.
        BaseApp.mApp.kv.put("password", MD5.getMD5Str(password));
        BaseApp.mApp.kv.commit();
        UserUtil.saveUserSerializableStr(mobileUser);
    }

    /**
     * If no gesture pattern is saved, this opens CreateGesturePwdActivity with isFromLogin set,
     * and adds isNeedIntent false when "from" is exitBtn. It then drops any app-manager entry
     * named CreateGesturePwdActivity.TAG and exits this screen through BaseApp.exitActivity.
     */
    private void startActivity() {
        // 如果没有设置手势锁定密码，则进入设置手势密码界面
        if (!BaseApp.mApp.getLockPatternUtils().savedPatternExists()) {
            Intent intent = new Intent(this,
                    CreateGesturePwdActivity.class);
            if (TextUtils.equals("exitBtn", actFrom)) {
                intent.putExtra("isNeedIntent", false);
            }
            intent.putExtra("isFromLogin", true);
            startActivity(intent);
        }
        if (BaseApp.mApp.getAppManager().containsName(
                CreateGesturePwdActivity.TAG)) {
            BaseApp.mApp.getAppManager().removeActivity(
                    CreateGesturePwdActivity.TAG);
        }
        BaseApp.exitActivity(Login.TAG);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and handed to ExitDoubleClick. The exception is when "from" equals
        // "UnlockGesturePwdActivity", which matches that class's TAG; then the key goes to the
        // superclass.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            if (TextUtils.equals(actFrom, "UnlockGesturePwdActivity")) {
                // 无法退出的
            } else {
                ExitDoubleClick
                        .getInstance(this).doDoubleClick(2500, null);
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }
}
