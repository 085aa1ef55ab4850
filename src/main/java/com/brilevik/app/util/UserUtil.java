/*
 * Keeps the logged-in user in the MobileUser singleton and mirrors it into key-value storage,
 * reloading from the stored JSON when memory has no user id. The login checks and isMyself call
 * initUser first, so they see the cached user before testing user_id. autoLogin and getUserInfo
 * send the stored user name and password to the login endpoint. On status 0 they copy the returned
 * user into memory and storage, and autoLogin also records the status in isPwdWrong. The clearing
 * helpers blank the stored keys and write "0" as userId.
 */
package com.brilevik.app.util;

import android.content.Context;
import android.content.Intent;

import com.google.gson.reflect.TypeToken;
import com.brilevik.app.activity.activity.Login;
import com.brilevik.app.base.BaseApp;
import com.brilevik.app.db.KV;
import com.brilevik.app.http.AHttpParams;
import com.brilevik.app.model.JsonHolder;
import com.brilevik.app.model.MobileUser;
import com.brilevik.app.model.User;
import com.brilevik.app.view.ToastFactory;
import com.umeng.analytics.MobclickAgent;
import com.zm.ahedy.AHttp;
import com.zm.ahedy.http.Response;
import com.zm.ahedy.http.VolleyError;
import com.zm.ahedy.http.my.GsonRequest;
import com.zm.ahedy.http.Request;

import java.util.HashMap;

/**
 * 用户管理util
 */
public class UserUtil {

    public static final String TAG = "UserUtil";
    /**
     * 检测用户是否登陆
     */
    public static final boolean isUserLogin() {

        // Loads the cached user first, so the user still counts as logged in after a process
        // restart when stored JSON exists.
        initUser();
        MobileUser user = MobileUser.getInstance();
        if (user == null || StringUtil.isUserEmpty(user.user_id)) {

            Log.d(TAG, "---用户未登录-----------");
            return false;
        }
        Log.d(TAG, "---用户已经登录--");
        return true;
    }

    /**
     * 判断用户是否登录
     */
    public static boolean isUserLogin(Context context) {

        // Defaults to opening the login screen when no user is found.
        return isUserLogin(context, true);
    }

    /**
     * 获取用户user_id
     *
     */
    public static int getUserId() {
        initUser();
        return MobileUser.getInstance().user_id;
    }

    /**
     * 检测用户登陆
     *
     * @param context
     * @param autoStartActivity ：是否自动 跳转到登陆界面
     * @return
     */
    public static boolean isUserLogin(Context context, boolean autoStartActivity) {
        if (!isUserLogin()) {
            Log.d(TAG, "---检测-用户登录--");
            if (autoStartActivity) {

                Intent mIntent = new Intent(context, Login.class);
                context.startActivity(mIntent);
            }

            // The toast is shown whether or not the login screen was opened.
            ToastFactory.toast(context, "请先登录", "info");
            return false;
        }
        return true;
    }

    /**
     * 保存用户信息到缓存
     */
    public static void saveUserSerializableStr(User mUser) {
        String userStr = GsonUtil.objectToJson(mUser);
        BaseApp.mApp.kv.put("user", userStr);
        // The id is stored as text next to the JSON copy that initUser reads back.
        BaseApp.mApp.kv.put("userId", "" + mUser.user_id);
        BaseApp.mApp.kv.commit();
        Log.e("UserUtil", "-------------Save-User-To-Cache-----------");
    }

    /**
     * user 清除缓存
     */
    public static void clearUserCache() {
        // Clears only the stored values and leaves the in-memory MobileUser as it is, unlike
        // newClearUserCache.
        BaseApp.mApp.kv.put("user", "");
        BaseApp.mApp.kv.put("userName", "");
        BaseApp.mApp.kv.put("password", "");
        BaseApp.mApp.kv.put("userId", "0");
        BaseApp.mApp.kv.commit();
    }

    /**
     * 重置会话并自动登录
     */
    public static void resetSession() {

        // Only the stored user JSON and the in-memory user are cleared. userName and password
        // stay, so autoLogin can sign in again with them.
        BaseApp.mApp.kv.put("user", "");
        BaseApp.mApp.kv.commit();
        MobileUser.getInstance().clean();
        autoLogin(BaseApp.mApp);
    }

    /**
     * 初始化user，内存中没有时从缓存读取
     */
    public static void initUser() {
        // 本地静态对象存在，数据数据正常
        MobileUser user = MobileUser.getInstance();

        // Memory takes precedence when it holds a user id; storage is read only otherwise.
        if (user != null && !StringUtil.isUserEmpty(user.user_id)) {

            Log.e("UserUtil", "------------Static--User--Normal----------");

        } else {
            String userStr = null;

            KV kv = new KV(BaseApp.mApp);
            userStr = kv.getString("user", null);
            if (!StringUtil.emptyAll(userStr)) {
                User userResponse = (User) GsonUtil.json2Object(userStr, User.class);
                // A null parse result leaves the singleton unchanged.
                if (userResponse != null) {
                    user.convertToThis(userResponse);
                    Log.e("UserUtil", "--------------User--From--Cache-----------");
                }
            } else {
                Log.e("UserUtil", "--------------UserStr IS EMPTY----------");
            }

        }

    }

    /**
     * 读取本地保存的密码
     */
    public static String decodePwd(Context context) {

        KV kv = new KV(context);
        // Returns the stored value unchanged, or an empty string when the key is missing.
        String result = kv.getString("password", "");
        return result;
    }


    /**
     * 判断用户是否为登陆用户
     *
     * @param user
     */
    public static boolean isMyself(int user) {
        // 0 is the id that cache clearing writes, so it never matches; initUser runs only for
        // non-zero ids.
        if (user == 0) {
            return false;
        }
        UserUtil.initUser();
        int myId = MobileUser.getInstance().user_id;
        if (user == myId) {
            return true;
        }
        return false;
    }


    public static void autoLogin(final Context context) {
        Log.d(TAG, "-------------开始自动登陆---------");
        String username = BaseApp.mApp.kv.getString("userName", "");
        String password = decodePwd(BaseApp.mApp);

        // No request is sent unless both credentials are stored.
        if (StringUtil.empty(username) || StringUtil.empty(password)) {
            return;
        }

        // When a user is already known, its id is MD5-hashed in lower case and passed to
        // MobclickAgent as the signed-in profile.
        if (UserUtil.isUserLogin()) {
            String oStr = "" + MobileUser.getInstance().user_id;
            String result = MD5.getMD5Str(oStr).toLowerCase();
            MobclickAgent.onProfileSignIn(result);
        }
        // A stored password shorter than 32 characters, the length of a hex MD5 digest, is treated
        // as plain text. For example, "abc123" is hashed to 32 lower-case hex characters and saved
        // back, so later calls send it without hashing again.
        if (password.length() < 32) {
            password = MD5.getMD5Str(password).toLowerCase();
            BaseApp.mApp.kv.put("password", password).commit();
        }
        HashMap<String, String> map = AHttpParams.getInstance();
        map.put("user_name", username);
        map.put("password", password);
        map.put("CmdId", "DengluNew");
        // A copy is logged without the password; removing the key from map itself would drop it
        // from the request.
        HashMap<String, String> logMap = new HashMap<String, String>(map);
        logMap.remove("password");
        Log.d(TAG, " 自动登录请求参数:" + logMap.toString());
        // 1: POST
        GsonRequest<JsonHolder<User>> request = new GsonRequest<JsonHolder<User>>(Request.Method.POST, "https://api.example/service/guanjia/denglunew",

                new TypeToken<JsonHolder<User>>() {
                }, new Response.Listener<JsonHolder<User>>() {

            @Override
            public void onResponse(JsonHolder<User> responser) {
                Log.d(TAG, " 自动登录成功:" + responser.toString());
                //错误提示
                if (responser.status == 0 && responser.data != null) {
                    // Status 0 with data refreshes memory and storage. Statuses 1, 2 and 5 are
                    // only recorded here, and any other status leaves isPwdWrong unchanged.
                    isPwdWrong = 0;
                    MobileUser mUser = MobileUser.getInstance();
                    mUser.convertToThis(responser.data);
                    saveUserSerializableStr(responser.data);
                } else if (responser.status == 1) {
                    isPwdWrong = 1;

                } else if (responser.status == 2) {
                    isPwdWrong = 2;

                } else if (responser.status == 5) {
                    isPwdWrong = 5;
                }
            }
        }, null, map);
        request.setShouldCache(false);
        AHttp.getRequestQueue().add(request);
    }

    /**
     * Holds the last login status handled by autoLogin's response: 0, 1, 2 or 5. It starts at 0
     * and keeps its old value for other statuses.
     */
    public static int isPwdWrong;

    public static void newClearUserCache() {
        // Also clears the lock pattern and the in-memory user, which clearUserCache does not.
        BaseApp.mApp.getLockPatternUtils().clearLock();
        MobileUser.getInstance().clean();

        BaseApp.mApp.kv.put("user", "");
        BaseApp.mApp.kv.put("userName", "");
        BaseApp.mApp.kv.put("password", "");
        BaseApp.mApp.kv.put("userId", "0");
        BaseApp.mApp.kv.commit();
    }

    /**
     * Sends the stored password without the hashing that autoLogin applies, plus the device udid
     * as imei. On status 0 the refreshed in-memory user is written to storage; error responses are
     * ignored.
     */
    public static void getUserInfo() {
        HashMap<String, String> map = AHttpParams.getInstance();
        map.put("user_name", BaseApp.mApp.kv.getString("userName", ""));
        map.put("password", UserUtil.decodePwd(BaseApp.mApp));
        map.put("imei", "" + BaseApp.mApp.udid);
        map.put("CmdId", "DengluNew");
        HashMap<String, String> logMap = new HashMap<String, String>(map);
        logMap.remove("password");
        Log.d(TAG, " 登录请求参数:" + logMap.toString());
        // 1: POST
        GsonRequest<JsonHolder<User>> request = new GsonRequest<JsonHolder<User>>(Request.Method.POST, "https://api.example/service/guanjia/denglunew",

                new TypeToken<JsonHolder<User>>() {
                }, new Response.Listener<JsonHolder<User>>() {

            @Override
            public void onResponse(JsonHolder<User> responser) {

                //错误提示
                if (responser.status == 0 && responser.data != null) {

                    MobileUser mUser = MobileUser.getInstance();
                    mUser.convertToThis(responser.data);
                    saveUserSerializableStr(mUser);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }, map);
        request.setShouldCache(false);
        AHttp.getRequestQueue().add(request);
    }
    public static String encryptPwd(String lPwd) {

        return lPwd;
    }
}
