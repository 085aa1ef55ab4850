/*
 * Shows the signed-in user's earnings home screen: three amount labels and a ring chart, filled
 * from a POST request and refreshed on resume, pull-to-refresh and network reconnect. onResume
 * either loads the data directly or first runs autoLogin with stored credentials, whose success
 * then triggers the same load. The response is passed to setUiData, which swaps the loading
 * spinners for the formatted amounts and turns the reply's list into chart slices. The MobileUser
 * singleton is shared state: its user_id feeds every request and its testAccount value hides the
 * partner invitation entries and blanks the chart. All requests carry the TAG so onDestroy can
 * cancel whatever is still pending.
 */
package com.brilevik.app.activity.myself;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.brilevik.app.activity.custom.JiangliZouShiActivity;
import com.brilevik.app.base.BaseApp;
import com.brilevik.app.http.AHttpParams;
import com.brilevik.app.http.UrlProduce;
import com.brilevik.app.model.JsonHolder;
import com.brilevik.app.model.MobileUser;
import com.brilevik.app.model.MyGroomModel;
import com.brilevik.app.model.User;
import com.brilevik.app.util.ExitDoubleClick;
import com.brilevik.app.util.MD5;
import com.brilevik.app.util.NetUtil;
import com.brilevik.app.util.StatisticalItem;
import com.brilevik.app.util.StringUtil;
import com.brilevik.app.util.UserUtil;
import com.brilevik.app.view.CircleStatisticalView;
import com.brilevik.app.view.ToastFactory;
import com.brilevik.app.web.ShareWebActivity;
import com.brilevik.app.web.YaoQingWebActivity;
import com.norleren.app.R;
import com.zm.ahedy.AHttp;
import com.zm.ahedy.annotation.view.ViewInject;
import com.zm.ahedy.http.Response;
import com.zm.ahedy.http.VolleyError;
import com.zm.ahedy.http.my.GsonRequest;
import com.zm.ahedy.http.Request;
import com.zm.ahedy.util.StatusBarUtils;
import com.zm.ahedy.util.net.ANetWorkUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 我的新版（首页）
 */
public class MyHomeActivity extends
        com.brilevik.app.base.BCustomBarActivity {
    /**
     * Public and static, so one value is shared by every instance of this screen; when true, the
     * next onResume shows the spinners in place of the amounts, and getMyHomeData resets it to
     * false.
     */
    public static boolean HomeneedRefresh = false;
    public static final String TAG = MyHomeActivity.class.getSimpleName();
    private MobileUser mobileUser = MobileUser.getInstance();
    /**
     * The click attribute routes taps on these injected views to onClick, which starts a screen
     * based on the view id.
     */
    @ViewInject(click = "onClick", id = R.id.tv_mingxi)
    private TextView tv_mingxi;
    @ViewInject(click = "onClick", id = R.id.tv_checkDetail)
    private TextView tv_checkDetail;
    @ViewInject(click = "onClick", id = R.id.tv_yaoqing)
    private TextView tv_yaoqing;
    @ViewInject(click = "onClick", id = R.id.tv_gonglue)
    private TextView tv_gonglue;
    @ViewInject(click = "onClick", id = R.id.hehuoren_yaoqing)
    private TextView hehuoren_yaoqing;

    @ViewInject(id = R.id.csv)
    private CircleStatisticalView huanChart;// 环图
    @ViewInject(id = R.id.tv_jinri)
    private TextView tv_jinri;//今日业绩
    @ViewInject(id = R.id.tv_benyue)
    private TextView tv_benyue;//本月业绩
    @ViewInject(id = R.id.tv_leiji)
    private TextView tv_leiji;//累计业绩

    @ViewInject(id = R.id.pb_jinri)
    private ProgressBar pb_jinri;//今日业绩
    @ViewInject(id = R.id.pb_benyue)
    private ProgressBar pb_benyue;//本月业绩
    @ViewInject(id = R.id.pb_yishou)
    private ProgressBar pb_yishou;//已收

    /**
     * These three lists are filled in the same step in setUiData, so they always have equal length
     * and index i describes one chart slice in each.
     */
    private List<Integer> chartsColor;
    private List<String> chartsMarkText;
    private List<Float> chartsPercent;

    @Override
    public void doBeforSetView() {
        super.doBeforSetView();

        // The chart lists are created here rather than at declaration; setUiData clears and
        // refills them on every successful response.
        chartsColor = new ArrayList<>();
        chartsMarkText = new ArrayList<>();
        chartsPercent = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_home_activity_v);
        // 实现透明状态栏
        if (BaseApp.mApp.isMIUISYS && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            LinearLayout statusBarTop = (LinearLayout) findViewById(R.id.ll_status);
            statusBarTop.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }
    }

    @Override
    public void initUi() {
        super.initUi();
        ((TextView) this.navTitleTv).setText(getResources().getString(R.string.wode));

        ((TextView) this.navLeftBtn)
                .setText(getResources().getString(R.string.app_set));
        // Clearing the background leaves the left button as plain text labelled with the settings
        // string.
        this.navLeftBtn.setBackgroundResource(0);

        reFreshUI();
    }

    /**
     * 根据是否测试账号显示合伙人邀请入口
     */
    private void reFreshUI() {
        // Only a testAccount of exactly 0 shows the partner entries; any other value hides them,
        // with the divider kept INVISIBLE so it still takes up its space while the rest are GONE.
        if (mobileUser.testAccount == 0) {
            findViewById(R.id.tv_divider2).setVisibility(View.VISIBLE);
            findViewById(R.id.iv_tag2).setVisibility(View.VISIBLE);
            findViewById(R.id.hehuoren).setVisibility(View.VISIBLE);
            findViewById(R.id.hehuoren_yaoqingXq).setVisibility(View.VISIBLE);
            findViewById(R.id.hehuoren_yaoqing).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.tv_divider2).setVisibility(View.INVISIBLE);
            findViewById(R.id.iv_tag2).setVisibility(View.GONE);
            findViewById(R.id.hehuoren).setVisibility(View.GONE);
            findViewById(R.id.hehuoren_yaoqingXq).setVisibility(View.GONE);
            findViewById(R.id.hehuoren_yaoqing).setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A logged-in user loads the data straight away; otherwise autoLogin runs first and calls
        // getMyHomeData only if the login reply succeeds.
        if (UserUtil.isUserLogin()) {
            if (HomeneedRefresh) {
                // Spinners replace the amount labels until setUiData hides them again.
                pb_jinri.setVisibility(View.VISIBLE);
                pb_benyue.setVisibility(View.VISIBLE);
                pb_yishou.setVisibility(View.VISIBLE);

                tv_jinri.setVisibility(View.GONE);
                tv_benyue.setVisibility(View.GONE);
                tv_leiji.setVisibility(View.GONE);
            }
            // Run on every resume because the test-account flag can change after a login.
            reFreshUI();//刷新是否是测试账号
            getMyHomeData();
        } else {
            autoLogin();
        }
    }

    public void onClick(View view) {
        Intent intent = null;
        switch (view.getId()) {
            case R.id.tv_mingxi: {
                intent = new Intent(this, CaiFuMingXiActivity.class);
                break;
            }
            case R.id.tv_checkDetail: {
                intent = new Intent(this, JiangliZouShiActivity.class);
                break;
            }
            case R.id.tv_yaoqing: {
                intent = new Intent(this, YaoQingHaoYouZhuCeActivity.class);
                break;
            }
            case R.id.tv_gonglue: {
                // If the user is not logged in, intent stays null and nothing is started.
                if (UserUtil.isUserLogin(this)) {
                    HashMap<String, String> params = AHttpParams.getJavaEncodeParams(mobileUser.user_id);
                    params.put("CmdId", "rewardgl");
                    intent = new Intent(this, ShareWebActivity.class);
                    intent.putExtra("title", getResources().getString(R.string.jiangli_gonglue));
                    intent.putExtra("cur_url", UrlProduce.getPhpUrl("https://php.partner-app.example/appsoc/guanjia", params));
                    intent.putExtra("shareType", "MySelfActivity_jiangligonglue");
                }
                break;
            }
            case R.id.hehuoren_yaoqing: {// 邀请合伙人
                intent = new Intent(this, YaoQingWebActivity.class);
                break;
            }
            default:
                break;
        }
        if (intent != null) {
            startActivity(intent);
        }
    }

    /**
     * 左侧buttond事件
     *
     * @param leftTv
     */
    @Override
    protected void leftBtnClick(View leftTv) {
        startActivity(new Intent(this, MySettingActivity.class));
    }


    /**
     * 获取我的首页的数据
     */
    protected void getMyHomeData() {
        // The flag is cleared before the request is sent, so it is already false when the reply
        // arrives or fails.
        HomeneedRefresh = false;
        HashMap<String, String> params = AHttpParams.getJavaEncodeParams(mobileUser.user_id);
        params.put("CmdId", "Mywealthxin");
        Log.e("获取总结数据成功：", params.toString());
        GsonRequest<JsonHolder<MyGroomModel>> httpPost = new GsonRequest<>(Request.Method.POST, "https://api.partner-app.example/appsoc/guanjia/mywealthxin", new TypeToken<JsonHolder<MyGroomModel>>() {
        }, new Response.Listener<JsonHolder<MyGroomModel>>() {
            @Override
            public void onResponse(JsonHolder<MyGroomModel> response) {
                mSwipeLayout.setRefreshing(false);
                // A reply with status 0 and non-null data is the only case that updates the
                // screen; any other reply shows its msg, or the generic data_error text when msg
                // is empty.
                if (response.status == 0 && response.data != null) {
                    setUiData(response.data);
                } else {
                    String msg = StringUtil.emptyAll(response.msg) ? getString(R.string.data_error) : response.msg;
                    ToastFactory.toast(MyHomeActivity.this, msg, "failed", false);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mSwipeLayout.setRefreshing(false);
                ToastFactory.toast(MyHomeActivity.this, R.string.data_error, "failed", false);
            }
        }, params);
        // Caching is turned off so each refresh fetches fresh amounts, and the tag lets onDestroy
        // cancel the request.
        httpPost.setShouldCache(false);
        httpPost.setTag(TAG);
        AHttp.getRequestQueue().add(httpPost);
    }

    /**
     * 设置ui
     */
    private void setUiData(MyGroomModel data) {
        if (data != null) {
            chartsPercent.clear();
            chartsMarkText.clear();
            chartsColor.clear();


            pb_jinri.setVisibility(View.GONE);
            pb_benyue.setVisibility(View.GONE);
            pb_yishou.setVisibility(View.GONE);

            tv_jinri.setVisibility(View.VISIBLE);
            tv_benyue.setVisibility(View.VISIBLE);
            tv_leiji.setVisibility(View.VISIBLE);

            // The amounts are appended after the currency sign as they arrive, so a null field
            // would show as the text null; only the sign gets the smaller size.
            tv_jinri.setText(setFirstLetterSize("￥" + data.jinriyjjiner, 15));
            tv_benyue.setText(setFirstLetterSize("￥" + data.benyyjjiner, 15));
            tv_leiji.setText(setFirstLetterSize("￥" + data.leijiyjjiner, 12));
            // For a test account the three fields are zeroed, and the block below is skipped, so
            // the chart receives an empty item list.
            if (mobileUser.testAccount == 1) {
                data.mindeng = 0.00f;
                data.guwen = 0.00f;
                data.jinrong = 0.00f;
            }

            //准备数据
            if (mobileUser.testAccount != 1 && data.list != null && data.list.size() > 0) {
                // The total covers every entry, including ones skipped below for a missing color
                // or name, so the shown percentages can add up to less than 1. For example,
                // amounts 30, 10 and 20 with the last one unnamed give 30/60 = 0.5 and 10/60 ≈
                // 0.17.
                float tmp = 0f;
                for (int i = 0; i < data.list.size(); i++) {
                    tmp += data.list.get(i).jiner;
                }
                for (int i = 0; i < data.list.size(); i++) {
                    if (!TextUtils.isEmpty(data.list.get(i).yanse) && !TextUtils.isEmpty(data.list.get(i).mingcheng)) {
                        // Color.parseColor throws IllegalArgumentException for a string it cannot
                        // parse, such as one without the leading #.
                        chartsColor.add(Color.parseColor(data.list.get(i).yanse));
                        chartsMarkText.add(data.list.get(i).mingcheng);
                        // A zero total gives every slice 0 rather than dividing by zero.
                        chartsPercent.add(tmp == 0 ? 0f : data.list.get(i).jiner / tmp);
                    }
                }
            }


            int length = (chartsColor.size() == chartsMarkText.size()) && (chartsColor.size() == chartsPercent.size()) ? chartsColor.size() : 0;
            Integer[] colors = chartsColor.toArray(new Integer[length]);
            String[] markTexts = chartsMarkText.toArray(new String[length]);
            Float[] percents = chartsPercent.toArray(new Float[length]);

            List<StatisticalItem> items = new ArrayList<>();

            for (int i = 0; i < percents.length; i++) {
                StatisticalItem item = new StatisticalItem();
                item.setPercent(percents[i]);
                item.setColor(colors[i]);
                item.setBottomMarkText(markTexts[i]);
                items.add(item);
            }
            // The chart is replaced with the new list on each call, so an empty list leaves it
            // with no slices.
            huanChart.setStatisticalItems(items);
        }
    }

    /**
     * The quotient keeps the scale of the first value, and rounding mode 2 is ROUND_CEILING, so
     * "7" over "2" gives 4.0 and "7.0" over "2" gives 3.5. A non-numeric string throws
     * NumberFormatException and a zero divisor throws ArithmeticException.
     */
    private double divide(String first, String second) {
        BigDecimal a = new BigDecimal(first);
        BigDecimal b = new BigDecimal(second);
        BigDecimal c = a.divide(b, 2);
        return c.doubleValue();
    }

    /**
     * Only the first character gets the given size in dip, with the rest keeping the view's own
     * size; the span needs at least one character, which the prefixed currency sign always
     * provides.
     */
    private SpannableStringBuilder setFirstLetterSize(String str, int size) {
        SpannableStringBuilder builder = new SpannableStringBuilder(str);
        AbsoluteSizeSpan Span = new AbsoluteSizeSpan(size, true);
        builder.setSpan(Span, 0, 1,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return builder;
    }

    public void autoLogin() {
        String userName = BaseApp.mApp.kv.getString("userName", "");
        String password = UserUtil.decodePwd(BaseApp.mApp);
        // With no stored user name or password no request is sent, so the screen keeps whatever it
        // showed before.
        if (StringUtil.empty(userName) || StringUtil.empty(password)) {
            return;
        }
        // A stored value shorter than 32 characters is taken as plain text, replaced by its
        // lowercase MD5 hex form and written back, so later logins send the 32-character form
        // directly.
        if (password.length() < 32) {
            // 明文密码，加密
            password = MD5.getMD5Str(password).toLowerCase();
            BaseApp.mApp.kv.put("password", password).commit();
        }
        HashMap<String, String> params = AHttpParams.getInstance();
        params.put("user_name", userName);
        params.put("password", password);
        params.put("CmdId", "DengluNew");
        Log.d(TAG, " 自动登录请求参数:" + userName);
        GsonRequest<JsonHolder<User>> quest = new GsonRequest<>(Request.Method.POST, "https://api.partner-app.example/appsoc/guanjia/denglunew", new TypeToken<JsonHolder<User>>() {
        }, new Response.Listener<JsonHolder<User>>() {
            @Override
            public void onResponse(JsonHolder<User> datas) {
                Log.d(TAG, " 自动登录成功:" + datas.toString());
                mSwipeLayout.setRefreshing(false);
                // On success the returned user is copied into the shared MobileUser and saved,
                // then the home data is loaded; a non-zero status only stops the refresh spinner.
                if (datas.status == 0 && datas.data != null) {
                    // 设置User信息
                    MobileUser.getInstance().convertToThis(datas.data);
                    UserUtil.saveUserSerializableStr(datas.data);
                    getMyHomeData();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                mSwipeLayout.setRefreshing(false);
            }
        }, params);

        quest.setShouldCache(false);
        quest.setTag(TAG);
        AHttp.getRequestQueue().add(quest);
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // The network check shows its own toast when offline, and no request is made then.
        if (NetUtil.isNetOkWithToast(this)) {
            getMyHomeData();
        }
    }

    @Override
    public void onConnect(ANetWorkUtil.netType type) {
        super.onConnect(type);
        // Reloads whenever the network comes back, without the login check that onResume makes.
        getMyHomeData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling by TAG drops both the home-data and auto-login requests, so their callbacks
        // do not touch this activity's views after it is gone.
        AHttp.getRequestQueue().cancelAll(TAG);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // The back key's down event is consumed and handed to ExitDoubleClick with 2500,
                // so super never handles it; other keys and the back key's up event fall through
                // to super.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    ExitDoubleClick.getInstance(this).doDoubleClick(2500, null);
                    return true;
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }
}
