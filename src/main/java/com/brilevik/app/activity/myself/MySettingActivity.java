/*
 * Shows the signed-in user's settings: it fills masked account details and the app version into
 * injected views, then routes taps through one onClick to a gesture-password screen, a privacy
 * page, an account-closure page, a feedback screen, the fingerprint toggle or logout. The
 * fingerprint toggle goes ahead only while the stored gesture flag is on. It flips the stored
 * fingerprint flag only after the MD5 of the typed password matches the stored value. Logout posts
 * to the server and, on status 0, clears the cached user, flags two other screens for refresh,
 * opens Login and closes this activity. The MobileUser singleton and the key-value store
 * BaseApp.mApp.kv hold the state these paths read and write.
 */
package com.brilevik.app.activity.myself;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.pao11.android.lib.fingerprint.FingerprintIdentify;
import com.brilevik.app.activity.activity.Login;
import com.brilevik.app.activity.custom.ClientManageActivity;
import com.brilevik.app.base.BCustomBarActivity;
import com.brilevik.app.base.BaseApp;
import com.brilevik.app.http.AHttpParams;
import com.brilevik.app.http.UrlProduce;
import com.brilevik.app.model.JsonHolder;
import com.brilevik.app.model.MobileUser;
import com.brilevik.app.util.MD5;
import com.brilevik.app.util.PackageManagerUitl;
import com.brilevik.app.util.StringUtil;
import com.brilevik.app.util.UserUtil;
import com.brilevik.app.view.LoadingDialog;
import com.brilevik.app.view.ToastFactory;
import com.brilevik.app.web.AdJSWebDetail;
import com.brilevik.app.web.ShareWebDetail;
import com.norleren.app.R;
import com.umeng.analytics.MobclickAgent;
import com.zm.ahedy.AHttp;
import com.zm.ahedy.annotation.view.ViewInject;
import com.zm.ahedy.http.Response;
import com.zm.ahedy.http.VolleyError;
import com.zm.ahedy.http.my.GsonRequest;
import com.zm.ahedy.http.Request;

import java.util.HashMap;
import java.util.TreeMap;

/**
 * 我的设置
 */
public class MySettingActivity extends BCustomBarActivity {


    /**
     * Also used as the network request tag and as the key passed to BaseApp.exitActivity when
     * logging out.
     */
    public static final String TAG = MySettingActivity.class.getSimpleName();

    /**
     * Shared user singleton; its user_name, tel, Realname and user_id feed the display and the
     * logout request.
     */
    private MobileUser mobileUser;

    /**
     * Row holding the fingerprint toggle; initUi hides it when FingerprintIdentify reports
     * fingerprint as not enabled.
     */
    @ViewInject(id = R.id.gesture_login)
    LinearLayout gestureLogin;
    /**
     * initUi and onResume only ever switch this to the closed image; the open image is set only
     * after a successful enable in showPhoneDialog.
     */
    @ViewInject(click = "onClick", id = R.id.geture_state_iv)
    ImageView gestureState;

    /**
     * Despite its name, taps on this row open YiJianJianYiActivity; the privacy page is opened
     * from yinsizhengce.
     */
    @ViewInject(click = "onClick", id = R.id.ll_yinsizhengce)
    LinearLayout ll_yinsizhengce;

    @ViewInject(click = "onClick", id = R.id.yinsizhengce)
    LinearLayout yinsizhengce;



    @ViewInject(click = "onClick", id = R.id.gesture_pwd)
    LinearLayout gesturePwd;
    @ViewInject(click = "onClick", id = R.id.exit_login)
    TextView exitLogin;
    @ViewInject(click = "onClick", id = R.id.zhuxiao)
    LinearLayout zhuxiao;

    @ViewInject(id = R.id.banbenhao)
    TextView banbenhao;

    @ViewInject(id = R.id.zhenshi_name)
    TextView realName;
    @ViewInject(id = R.id.user_name)
    TextView userName;
    @ViewInject(id = R.id.user_phone)
    TextView phoneNumber;

    /**
     * Fetched in the constructor, before onCreate, so initUi can read it.
     */
    public MySettingActivity() {
        mobileUser = MobileUser.getInstance();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mysetting_activity_v);

    }

    @Override
    public void initUi() {
        super.initUi();

        ((TextView) navTitleTv).setText("设置");

        // 用户名掩码
        if (!TextUtils.isEmpty(mobileUser.user_name) && StringUtil.isNumeric(mobileUser.user_name) && mobileUser.user_name.length() == 11){
            // Only an 11-digit numeric user name is masked, keeping the first three and last four
            // digits, e.g. 13812345678 becomes 138****5678; other names are shown as they are.
            userName.setText(mobileUser.user_name.replaceAll("(\\d{3})\\d{4}(\\d{4})","$1****$2"));
        }else {
            userName.setText(mobileUser.user_name);
        }
        // The phone number gets the same mask with no length check; a string with no run of 11
        // digits passes through unchanged.
        phoneNumber.setText(mobileUser.tel.replaceAll("(\\d{3})\\d{4}(\\d{4})","$1****$2"));
        // Names of two or more characters keep all but the first, e.g. a three-character name
        // shows as * plus its last two characters; shorter names leave the view as laid out.
        if (!TextUtils.isEmpty(mobileUser.Realname) && mobileUser.Realname.length() > 1) {
            realName.setText("*" + mobileUser.Realname.substring(1));
        }

        // A missing key defaults to true, so fingerprint login counts as on until it is explicitly
        // turned off.
        boolean flag = BaseApp.mApp.kv.getBoolean("fingerprint_pwd_on", true);

        if (!flag) {
            gestureState.setImageResource(R.drawable.butn_close);
        }

        FingerprintIdentify fingerprintIdentify = new FingerprintIdentify(this);

        if (fingerprintIdentify.isFingerprintEnable()) {
            gestureLogin.setVisibility(View.VISIBLE);
        } else {
            gestureLogin.setVisibility(View.GONE);
        }
        banbenhao.setText("版本号: v" + PackageManagerUitl.getVersionName());

        // 开发者测试模块：可手动替换 user_id
        if (TextUtils.equals("abc_test", "qq")){
            findViewById(R.id.ll_develop).setVisibility(View.VISIBLE);
            findViewById(R.id.submit_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EditText idEdit = (EditText) findViewById(R.id.user_id);
                    String editText = idEdit.getText().toString().trim();
                    editText = TextUtils.isEmpty(editText) ? "0" : editText;
                    mobileUser.user_id = Integer.parseInt(editText);
                    idEdit.setText("");
                    ToastFactory.showToast(MySettingActivity.this, "user_id替换为" + mobileUser.user_id);
                }
            });
        }
    }

    public void onClick(View v) {
        if (v == gesturePwd) {
            if (UserUtil.isUserLogin(this)) {
                Intent intent = new Intent(this, GesturePwdManageActivity.class);
                startActivity(intent);
            }
        } else if (v == gestureState) { // 指纹解锁

            // Taps are blocked for 800 ms so a quick double tap cannot open two password dialogs.
            gestureState.setClickable(false);
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    gestureState.setClickable(true);
                }
            },800);

            // The fingerprint toggle needs the gesture password flag on; with the key missing it
            // defaults to true and the toggle proceeds.
            boolean flag = BaseApp.mApp.kv.getBoolean("gesture_pwd_on", true);
            if (!flag) {
                ToastFactory.toast(this, "请先设置手势密码", "");
                return;
            }
            // The current fingerprint state is passed in, and the dialog stores its opposite.
            flag = BaseApp.mApp.kv.getBoolean("fingerprint_pwd_on", true);
            showPhoneDialog(flag);
        } else if (v == exitLogin) {
            exitDialog();
        } else if (v == yinsizhengce) {
            Intent intent = new Intent(this, ShareWebDetail.class);
            intent.putExtra("title", "隐私政策");
            intent.putExtra("cur_url", "https://api.partner-service.example/h5/Privacy/partnerPrivacy.json");
            startActivity(intent);
        } else if (v == zhuxiao) {
            TreeMap<String, String> params = AHttpParams.getInstanceTreeMap();
            params.put("token", AHttpParams.getPHPEncodeToken(params));
            Intent intent = new Intent(this, AdJSWebDetail.class);
            intent.putExtra("WEB_URL_METHOD", 1);
            intent.putExtra("title", "注销账号");
            intent.putExtra("isNotShowURLTitle",true);
            intent.putExtra("WEB_URL_PARAMS", UrlProduce.getUrlPostParams(params));
            intent.putExtra("cur_url", "https://api.partner-service.example/partner/closeAccount/agreement.html");
            startActivity(intent);
        } else if (v == ll_yinsizhengce) {
            startActivity(new Intent(this,YiJianJianYiActivity.class));
        }
    }

    /**
     * Asks for the login password and, only on a match, inverts the fingerprint flag: e.g. flag
     * true stores false, shows the closed icon and the turned-off message, while flag false does
     * the reverse; a mismatch changes nothing and shows an error.
     */
    private void showPhoneDialog(final boolean flag) {
        View pwdView = LayoutInflater.from(this).inflate(R.layout.pwd_confirm_v, null);
        final EditText pwdEt = (EditText) pwdView.findViewById(R.id.my_pwd_et);
        AlertDialog alertDialog = new AlertDialog.Builder(this).setTitle("请输入登录密码：").setView(pwdView)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The stored password is compared as an MD5 string against the MD5 of the
                        // trimmed input, so the plain password is never compared directly.
                        String pwd = BaseApp.mApp.kv.getString("password", "");
                        String p = pwdEt.getText().toString().trim();
                        if (pwd.equals(MD5.getMD5Str(p))) {
                            // commit writes the new flag at once, so onResume and the next toggle
                            // read the updated value.
                            BaseApp.mApp.kv.put("fingerprint_pwd_on", !flag).commit();
                            String info;
                            if (flag) {
                                gestureState.setImageResource(R.drawable.butn_close);
                                info = "指纹登录关闭成功";
                            } else {
                                gestureState.setImageResource(R.drawable.butn_open);
                                info = "指纹登录开启成功";
                            }
                            ToastFactory.toast(MySettingActivity.this, info, "success");
                        }else{
                            ToastFactory.toast(MySettingActivity.this, "密码不正确", "error");
                        }
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).create();
        // Not cancelable, so the dialog closes only through its two buttons.
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    /**
     * 退出提示
     */
    private void exitDialog() {
        AlertDialog mExitDialog = new AlertDialog.Builder(this).setTitle("提示").setMessage("确定要退出?")
                .setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        exitCurrentUser();
                    }
                }).setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        mExitDialog.show();
        mExitDialog.setCancelable(false);
    }

    /**
     * 退出账号
     */
    private void exitCurrentUser() {
        // Shown for the whole request and dismissed on both the success and the error path.
        final LoadingDialog mProgressDialog = new LoadingDialog(this);
        mProgressDialog.setLoadText("正在注销");
        mProgressDialog.show();
        // Request parameters are built from user_id, and the device udid is added under the key
        // imei.
        HashMap<String, String> params = AHttpParams.getEncodeParams(mobileUser.user_id);
        params.put("imei", BaseApp.mApp.udid + "");
        GsonRequest<JsonHolder> gsonRequest = new GsonRequest<JsonHolder>(Request.Method.POST,
                "https://api.partner-service.example/rongtuoxinsoc/user/login_out", new TypeToken<JsonHolder>() {
        }, new Response.Listener<JsonHolder>() {
            @Override
            public void onResponse(JsonHolder jsonHolder) {
                mProgressDialog.dismiss();
                // Only status 0 ends the session; any other status just closes the loading dialog
                // and leaves the user signed in.
                if (jsonHolder.status == 0) {
                    //友盟退出接口清除用户id
                    MobclickAgent.onProfileSignOff();
                    mProgressDialog.dismiss();
                    UserUtil.newClearUserCache();
                    // Static flags tell the home and client-management screens to reload when they
                    // are next shown.
                    MyHomeActivity.HomeneedRefresh = true;
                    ClientManageActivity.ClientManagerRefresh = true;
                    Intent intent = new Intent(MySettingActivity.this, Login.class);
                    intent.putExtra("from", "exitBtn");
                    startActivity(intent);
                    // Login is started before this activity is closed, so the user lands on the
                    // login screen.
                    BaseApp.exitActivity(TAG);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                mProgressDialog.dismiss();
            }
        }, params);
        // Caching is off so the logout call always reaches the server, and the tag groups it with
        // this screen's requests.
        gsonRequest.setShouldCache(false);
        gsonRequest.setTag(TAG);
        AHttp.getRequestQueue().add(gsonRequest);
    }

    @Override
    protected void onResume() {
        // Reapplies the closed icon after returning from another screen in case the stored flag
        // was turned off meanwhile.
        super.onResume();
        boolean flag = BaseApp.mApp.kv.getBoolean("fingerprint_pwd_on", true);
        if (!flag) {
            gestureState.setImageResource(R.drawable.butn_close);
        }
    }

}
