/*
 * A screen that either adds a work plan or shows an existing one and deletes it, depending on the
 * ACTIVITY_TYPE extra (0 means add and 1 means detail). In add mode, a refresh fetches the current
 * recommended asset value into currentCap, the user picks a date that is today or later, and a
 * text watcher recomputes the difference between the current value and the typed target on every
 * edit. Confirming posts the date, current value, target and difference. In detail mode, the
 * fields are filled from the GongZuoJiHuaModel passed in the intent, and confirming posts a delete
 * by its jihuaid. After either call succeeds, the screen returns RESULT_OK with NEED_REFRESH set
 * to true and finishes.
 */
package com.brilevik.app.activity.custom;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.gson.reflect.TypeToken;
import com.brilevik.app.base.BCustomBarActivity;
import com.brilevik.app.http.AHttpParams;
import com.brilevik.app.model.GongZuoJiHuaModel;
import com.brilevik.app.model.JsonHolder;
import com.brilevik.app.model.MobileUser;
import com.brilevik.app.util.DecimalUtil;
import com.brilevik.app.util.MyTime;
import com.brilevik.app.util.SoftKeyboardUtil;
import com.brilevik.app.util.StringUtil;
import com.brilevik.app.view.DialogFactory;
import com.brilevik.app.view.SingleDataTimerPickerDialog;
import com.brilevik.app.view.ToastFactory;
import com.norleren.app.R;
import com.zm.ahedy.AHttp;
import com.zm.ahedy.annotation.view.ViewInject;
import com.zm.ahedy.http.Response;
import com.zm.ahedy.http.VolleyError;
import com.zm.ahedy.http.my.GsonRequest;
import com.zm.ahedy.http.Request;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * 添加工作计划
 */
public class TianJiaJiHuaActivity extends BCustomBarActivity {
    /**
     * Used as the tag for every request this screen queues, so all of them are grouped under the
     * class's simple name.
     */
    public static final String TAG=TianJiaJiHuaActivity.class.getSimpleName();
    private MobileUser mobileUser = MobileUser.getInstance();

    @ViewInject(id=R.id.et_mubiao_zichan_right)
    private EditText etTargetCap;
    @ViewInject(id=R.id.tv_mubiao_zichan_right)
    private TextView tvTargetCap;
    @ViewInject(id=R.id.iv_mubiao_zichan)
    private ImageView ivTargetCap;
    @ViewInject(id=R.id.tv_jihua_riqi_right)
    private TextView tvPlanDate;
    @ViewInject(id=R.id.iv_jihua_riqi)
    private ImageView ivPlanDate;
    @ViewInject(id=R.id.tv_dangqian_zichan_right)
    private TextView tvCurrCap;
    @ViewInject(id=R.id.iv_dangqian_zichan)
    private ImageView ivCurrCap;
    @ViewInject(id=R.id.tv_chae_right)
    private TextView tvChae;
    @ViewInject(id=R.id.iv_chae)
    private ImageView ivChae;
    @ViewInject(id=R.id.iv_narrow_right)
    private ImageView ivNarrowRight;

    @ViewInject(id=R.id.tv_confirm)
    private TextView tvConfirm;

    /**
     * Epoch millis of the chosen plan date, or 0 until a date is accepted in the picker; the
     * confirm check treats 0 as "no date chosen".
     */
    private long planTimestamp;
    /**
     * 0 for add mode and 1 for detail mode; initUi, initData, initListener, btnClick and loadData
     * all branch on it, so it must be read from the intent before they run.
     */
    private int activity_type;
    /**
     * The current recommended asset value as the server returned it. It stays null until a fetch
     * succeeds, and saving is refused while it is empty.
     */
    private String currentCap;
    /**
     * Formatted difference (current minus target) that is sent as the chae parameter; it falls
     * back to "0" whenever the target field is cleared.
     */
    private String chaeCap = "0";
    /**
     * year/month/day seed the date picker and follow the last accepted choice, while the cur*
     * copies keep today's date as the earliest allowed plan date. Months are zero-based, as
     * Calendar.MONTH returns them.
     */
    private int year, month, day,curYear, curMonth, curDay;
    /**
     * Set only in detail mode, from the serialized DATA_MODEL extra.
     */
    private GongZuoJiHuaModel gongZuoJiHuaModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_jihua_detail);
    }

    @Override
    public void doGetBundleData() {
        super.doGetBundleData();
        // A missing extra falls back to 0, so the screen opens in add mode.
        activity_type = getIntent().getIntExtra("ACTIVITY_TYPE", 0);
        if(activity_type == 1){
            gongZuoJiHuaModel = (GongZuoJiHuaModel) getIntent().getSerializableExtra("DATA_MODEL");
        }

    }



    @Override
    public void initUi() {
        super.initUi();
        // Detail mode shows the stored target in a read-only TextView instead of the EditText,
        // shows the row icons and hides the date arrow, so the fields cannot be edited.
        if(activity_type == 1){
            ivChae.setVisibility(View.VISIBLE);
            ivCurrCap.setVisibility(View.VISIBLE);
            ivPlanDate.setVisibility(View.VISIBLE);
            ivTargetCap.setVisibility(View.VISIBLE);
            ivNarrowRight.setVisibility(View.GONE);
            etTargetCap.setVisibility(View.GONE);
            tvTargetCap.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void initData() {
        super.initData();

        if(activity_type == 0){
            ((TextView)navTitleTv).setText(R.string.tianjia_jihua_msg);
        }else{
            ((TextView)navTitleTv).setText(R.string.jihua_xiangqing_msg);
            tvConfirm.setText("删除计划");
            if(gongZuoJiHuaModel != null){
                // jihuashijian is a timestamp, rendered with the same yyyy.MM.dd pattern that the
                // add-mode picker writes.
                tvPlanDate.setText(MyTime.parseTimestampByFormat(gongZuoJiHuaModel.jihuashijian, "yyyy.MM.dd"));
                tvCurrCap.setText(gongZuoJiHuaModel.shijijine + "万");
                tvTargetCap.setText(gongZuoJiHuaModel.mubiaojine);
                // The stored difference is a string; a value of 0 or more is shown in red with a
                // leading plus, and a negative value in green as it stands, matching the colouring
                // used in add mode.
                double chae = Double.parseDouble(gongZuoJiHuaModel.chae);
                if (chae >= 0) {
                    tvChae.setTextColor(getResources().getColor(R.color.red_fb5a5c));
                    tvChae.setText("+"+gongZuoJiHuaModel.chae+"万");
                } else if (chae < 0) {
                    tvChae.setTextColor(getResources().getColor(R.color.color_96c650));
                    tvChae.setText(gongZuoJiHuaModel.chae+"万");
                }
            }
        }

        // This runs in both modes. It records today's date twice, once as the picker's starting
        // point and once as the lower bound that onDateSet compares against.
        Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        curYear =  year;
        month = calendar.get(Calendar.MONTH);
        curMonth = month;
        day = calendar.get(Calendar.DAY_OF_MONTH);
        curDay = day;
    }

    @Override
    public void initListener() {
        super.initListener();
        // Only add mode needs input handling, because in detail mode the target EditText is
        // hidden.
        if(activity_type == 0){
            etTargetCap.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // The Done key only hides the keyboard and consumes the event; other actions
                    // are left to the default handling.
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        SoftKeyboardUtil.hideSoftKeyboard(TianJiaJiHuaActivity.this);
                        return true;
                    }
                    return false;
                }
            });
            etTargetCap.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Clearing the field resets the difference to "0" and blanks its label, so a
                    // later save does not send a stale value.
                    if (TextUtils.isEmpty(s)) {
                        chaeCap = "0";
                        tvChae.setText("");
                        tvChae.setTextColor(getResources().getColor(R.color.crowdfund_color_black_333333));
                    } else if (s.toString().trim().startsWith(".")) {
                        etTargetCap.setText("0.");
                        etTargetCap.setSelection(2);
                    } else {
                        double newCap = Double.parseDouble(s.toString());
                        // Before the first successful fetch, currentCap is empty and is treated as
                        // 0, so the difference is simply minus the target.
                        double dsCurrentCap = Double.parseDouble(TextUtils.isEmpty(currentCap)?"0":currentCap);
                        // The difference is current minus target. For example, a current value of
                        // 120 and a target of 150.5 give -30.5, which takes the green branch; a
                        // target of 100 gives 20, shown in red as "+20万".
                        double chae = dsCurrentCap - newCap;
                        // The difference is formatted with the pattern 0.####, and this formatted
                        // string is what both the label and the save request use.
                        chaeCap = DecimalUtil.SimpleFormat(chae, "0.####");
                        if (chae >= 0) {
                            tvChae.setTextColor(getResources().getColor(R.color.red_fb5a5c));
                            tvChae.setText("+"+chaeCap+"万");
                        } else if (chae < 0) {
                            tvChae.setTextColor(getResources().getColor(R.color.color_96c650));
                            tvChae.setText(chaeCap+"万");
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        }




    }

    @Override
    public void btnClick(View view) {
        super.btnClick(view);
        switch (view.getId()) {
            case R.id.tv_jihua_riqi_right:
            case R.id.iv_narrow_right:
                // The date picker only opens in add mode; in detail mode a click on the date row
                // does nothing.
                if (activity_type == 0) {
                    SingleDataTimerPickerDialog timeDialog = new SingleDataTimerPickerDialog(this,
                            Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? 3 : 0,
                            new SingleDataTimerPickerDialog.OnDateSetListener() {
                                @Override
                                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth,
                                                      TimePicker hourMinute, int ali) {
                                    // The chosen date is accepted when it is in a later year, a
                                    // later month of this year, or today or later within this
                                    // month. In other words, today is allowed and past dates are
                                    // rejected.
                                    if ((year > curYear) || (year == curYear && monthOfYear > curMonth) ||
                                            (year == curYear && monthOfYear == curMonth && dayOfMonth >= curDay)) {
                                        // monthOfYear is zero-based, so 1 is added for display.
                                        // For example, March 5 arrives as monthOfYear 2 and is
                                        // shown as ".03.05".
                                        String date = String.format("%d.%02d.%02d", year, monthOfYear + 1, dayOfMonth);
                                        tvPlanDate.setText(date);
                                        // Saving the choice back into the fields makes the picker
                                        // reopen on the last accepted date.
                                        TianJiaJiHuaActivity.this.year = year;
                                        TianJiaJiHuaActivity.this.month = monthOfYear;
                                        TianJiaJiHuaActivity.this.day = dayOfMonth;
                                        // The timestamp is parsed back from the same formatted
                                        // string that is displayed, so the saved value and the
                                        // shown date always agree.
                                        planTimestamp = MyTime.parseTimeMillisByFormat(date, "yyyy.MM.dd");
                                    }else{
                                        ToastFactory.showToast(TianJiaJiHuaActivity.this, getResources().getString(R.string.selected_true_time));
                                    }
                                }
                            }, year, month, day, 0, true, false,getResources().getString(R.string.xuanze_riqi));
                    timeDialog.show();
                }


                break;
            case R.id.tv_confirm:
                if (activity_type == 0) {
                    // Add mode checks three things in order: a date has been chosen, the current
                    // value has been fetched, and a non-zero target has been entered. The first
                    // check that fails shows a toast and stops.
                    if (planTimestamp == 0) {
                        ToastFactory.showToast(this, "请选择计划日期");
                        return;
                    }
                    if (TextUtils.isEmpty(currentCap)) {
                        ToastFactory.showToast(this, "请手动刷新获取当前推荐资产");
                        return;
                    }
                    // A target that is empty after trimming, or that parses to zero (for example
                    // "0" or "0.0"), counts as missing.
                    if (TextUtils.isEmpty(etTargetCap.getText().toString().trim()) || Double.parseDouble(etTargetCap.getText().toString().trim()) == 0) {
                        ToastFactory.showToast(this, "请输入目标推荐资产");
                        return;
                    }
                    // Saving happens only after the user confirms in a dialog; the listener closes
                    // the dialog before starting the request.
                    DialogFactory.getCommonDialog(this, null, "是否增加新计划？",
                            null, null, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    saveJiHua();
                                }
                            }, null, false).show();
                }else{
                    // In detail mode the confirm button reads "删除计划", so it asks for confirmation
                    // and then deletes the plan.
                    DialogFactory.getCommonDialog(this, null, "是否删除该计划？",
                            null, null, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    delJiHua();
                                }
                            }, null, false).show();
                }
                break;
        }
    }

    @Override
    protected void loadData(int wtf) {
        // Detail mode shows the stored plan, so only add mode fetches the current value; detail
        // mode just stops the pull's spinner.
        if(activity_type == 0){
            super.loadData(wtf);
            getCurrentCapture();
        }else{
            mSwipeLayout.setRefreshing(false);
        }

    }

    /**
     * 获取当前推荐资产
     */
    private void getCurrentCapture() {
        // The user-based base parameters come from AHttpParams, and CmdId names the server
        // command.
        HashMap<String, String> params = AHttpParams.getJavaEncodeParams(mobileUser.user_id);
        params.put("CmdId", "dangqiantuijianzichan");
        GsonRequest<JsonHolder<Map<String, String>>> request = new GsonRequest<JsonHolder<Map<String, String>>>(Request.Method.POST,
                "https://api.partner.example/app/guanjia/dangqiantuijianzichan", new TypeToken<JsonHolder<Map<String, String>>>() {
        }, new Response.Listener<JsonHolder<Map<String, String>>>() {
            @Override
            public void onResponse(JsonHolder<Map<String, String>> response) {
                mSwipeLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        mSwipeLayout.setRefreshing(false);
                    }
                });
                // Success requires both status 0 and a non-null data map; the value is then read
                // from its tuijianzichan key.
                if (response.status == 0 && response.data != null) {
                    currentCap = response.data.get("tuijianzichan");
                    tvCurrCap.setText(currentCap + "万");
                    // Setting the EditText to its own text fires the watcher again, so an
                    // already-typed target gets its difference recomputed against the new current
                    // value. The selection then moves the cursor back to the end.
                    etTargetCap.setText(etTargetCap.getText().toString());
                    etTargetCap.setSelection(etTargetCap.length());
                } else {
                    // On failure the current-value label becomes a hint to refresh by hand, and
                    // the server's message is shown, or a generic data error if that message is
                    // empty.
                    tvCurrCap.setText("请手动刷新重试");
                    String msg = StringUtil.emptyAll(response.msg)?getString(R.string.data_error):response.msg;
                    ToastFactory.toast(TianJiaJiHuaActivity.this, msg, "failed", false);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                tvCurrCap.setText("请手动刷新重试");
                if (mSwipeLayout != null)
                    mSwipeLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            mSwipeLayout.setRefreshing(false);
                        }
                    });
                ToastFactory.toast(TianJiaJiHuaActivity.this, R.string.data_error, "failed", false);
            }
        }, params);
        // Caching is turned off so that each pull-to-refresh asks the server for a fresh value.
        request.setShouldCache(false);
        request.setTag(TAG);
        AHttp.getRequestQueue().add(request);
    }


    /**
     * 保存计划
     */
    private void saveJiHua() {
        loadingDialog.show();
        HashMap<String, String> params = AHttpParams.getJavaEncodeParams(mobileUser.user_id);
        params.put("CmdId", "tianjiajihua");
        // The date is sent as epoch millis, and the target as the trimmed text that the confirm
        // check has already validated.
        params.put("jihuariqi", planTimestamp + "");
        params.put("dangqianzichan", currentCap );
        params.put("mubiaozichan", etTargetCap.getText().toString().trim());
        // This is the difference computed by the text watcher from the latest current value and
        // target.
        params.put("chae", chaeCap);
        GsonRequest<JsonHolder<Map<String, String>>> request = new GsonRequest<JsonHolder<Map<String, String>>>(Request.Method.POST,
                "https://api.partner.example/app/guanjia/tianjiajihua", new TypeToken<JsonHolder<Map<String, String>>>() {
        }, new Response.Listener<JsonHolder<Map<String, String>>>() {
            @Override
            public void onResponse(JsonHolder<Map<String, String>> response) {
                loadingDialog.dismiss();
                if (response.status == 0) {
                    ToastFactory.showToast(TianJiaJiHuaActivity.this, R.string.add_yingxiao_jihua_success);
                    // Success returns NEED_REFRESH to the caller and closes the screen; a non-zero
                    // status only shows the server message and leaves the form as it was.
                    Intent data = new Intent();
                    data.putExtra("NEED_REFRESH", true);
                    setResult(RESULT_OK, data);
                    finish();
                } else {
                    ToastFactory.showToast(TianJiaJiHuaActivity.this, response.msg);
                }
            }
        }, errorListener, params);
        request.setShouldCache(false);
        request.setTag(TAG);
        AHttp.getRequestQueue().add(request);
    }

    /**
     * 删除计划
     */
    private void delJiHua() {
        loadingDialog.show();
        HashMap<String, String> params = AHttpParams.getJavaEncodeParams(mobileUser.user_id);
        params.put("CmdId", "shanchujihua");
        // The plan is identified by the jihuaid of the model received in the intent.
        params.put("jihuaid", gongZuoJiHuaModel.jihuaid );
        GsonRequest<JsonHolder<Map<String, String>>> request = new GsonRequest<JsonHolder<Map<String, String>>>(Request.Method.POST,
                "https://api.partner.example/app/guanjia/shanchujihua", new TypeToken<JsonHolder<Map<String, String>>>() {
        }, new Response.Listener<JsonHolder<Map<String, String>>>() {
            @Override
            public void onResponse(JsonHolder<Map<String, String>> response) {
                loadingDialog.dismiss();
                // A non-zero status keeps the screen open and shows the server message; only
                // success sets the refresh result and finishes.
                if (response.status != 0) {
                    ToastFactory.showToast(TianJiaJiHuaActivity.this, response.msg);
                    return;
                }
                ToastFactory.showToast(TianJiaJiHuaActivity.this, R.string.del_yingxiao_jihua_success);
                Intent data = new Intent();
                data.putExtra("NEED_REFRESH", true);
                setResult(RESULT_OK, data);
                finish();
            }
        }, errorListener, params);
        request.setShouldCache(false);
        request.setTag(TAG);
        AHttp.getRequestQueue().add(request);
    }

}
