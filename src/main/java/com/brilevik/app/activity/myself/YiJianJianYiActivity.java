/*
 * Collects free-text feedback, shows a live character count against a 500-character limit, and
 * posts the text to the server. The TextWatcher keeps the counter and the isques flag in step with
 * every edit. The send button's handler reads that flag, checks for empty text and for
 * connectivity, and then submits. A successful reply hands off to YiJianJianYiSuccessActivity,
 * while any other outcome leaves the form open with a toast.
 */
package com.brilevik.app.activity.myself;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.brilevik.app.api.Api;
import com.brilevik.app.base.BCustomBarActivity;
import com.brilevik.app.http.AHttpParams;
import com.brilevik.app.model.JsonHolder;
import com.brilevik.app.model.MobileUser;
import com.brilevik.app.util.NetUtil;
import com.brilevik.app.util.StringUtil;
import com.brilevik.app.view.ToastFactory;
import com.norleren.app.R;
import com.zm.ahedy.AHttp;
import com.zm.ahedy.annotation.view.ViewInject;
import com.zm.ahedy.http.Response;
import com.zm.ahedy.http.VolleyError;
import com.zm.ahedy.http.my.GsonRequest;
import com.zm.ahedy.http.Request;

import java.util.HashMap;

/**
 * 意见建议的界面
 */
public class YiJianJianYiActivity extends BCustomBarActivity{
    public static final String TAG = "YiJianJianYiActivity";
    @ViewInject(id = R.id.yijian_save_et)
    private EditText ideasEt;
    @ViewInject(id = R.id.yijian_num)
    private TextView ideasNum;
    @ViewInject(id = R.id.yijian_save_send)
    private TextView ideasBtn;
    /**
     * Serves both as the submit limit and as the denominator shown in the counter.
     */
    private int numques = 500;// 意见最多500
    /**
     * Set by the TextWatcher when the last edit left more than numques characters. It starts
     * false, so an untouched form is not blocked by this flag.
     */
    private boolean isques;
    private MobileUser mobileUser = MobileUser.getInstance();

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yijian_jianyi_p);
    }
    @Override
    public void initData() {
        super.initData();
        ((TextView) navTitleTv).setText("意见建议");
    }

    @Override
    public void initListener() {
        super.initListener();
        ideasEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable edit) {
                String strtemp = edit.toString();
                // Example: 501 characters shows "501/500" in the alert colour and sets isques,
                // while exactly 500 stays in the grey colour and clears it.
                if (strtemp.length() > numques) {
                    ideasNum.setTextColor(getResources().getColor(R.color.color_fb5a5c));
                    ideasNum.setText(strtemp.length() + "/" + numques);
                    isques = true;
                } else {
                    ideasNum.setTextColor(
                            getResources().getColor(R.color.crowdfund_color_black_999999));
                    ideasNum.setText(strtemp.length() + "/" + numques);
                    isques = false;
                }
            }
        });
        ideasBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Checks run in this order: trimmed text empty (so whitespace-only text counts as
                // empty), then over the limit, then no network. Each failed check stops with its
                // own toast.
                if (TextUtils.isEmpty(ideasEt.getText().toString().trim())) {
                    ToastFactory.showToast(YiJianJianYiActivity.this, "意见建议不能为空，请详细描述您的建议！");
                } else if (isques) {
                    ToastFactory.showToast(YiJianJianYiActivity.this,
                                    "意见建议的内容不能超过" + numques + "个数字！");
                } else {
                    if (!NetUtil.isConnected(YiJianJianYiActivity.this)) {
                        ToastFactory.showToast(YiJianJianYiActivity.this,
                                "请检查您的网络设置....");
                        return;
                    }
                    // Both the response callback and the error callback dismiss the loading
                    // dialog, so each completed request closes it.
                    loadingDialog.show();
                    HashMap<String, String> params = AHttpParams.getJavaEncodeParams(mobileUser.user_id);
                    params.put("CmdId", "yijianjianyi");
                    // The untrimmed field text is sent, even though emptiness was judged on the
                    // trimmed text.
                    params.put("content", ideasEt.getText().toString());
                    GsonRequest<JsonHolder> request = new GsonRequest<JsonHolder>(Request.Method.POST, Api.YIJIAN_JIANYI_CMDID, new TypeToken<JsonHolder>() {
                    }, new Response.Listener<JsonHolder>() {
                        @Override
                        public void onResponse(JsonHolder response) {
                            loadingDialog.dismiss();
                            // Once sent, the success page opens and this page finishes so Back does
                            // not return to the form.
                            if (response.status == 0) {
                                Intent intent = new Intent(YiJianJianYiActivity.this,YiJianJianYiSuccessActivity.class);
                                startActivity(intent);
                                YiJianJianYiActivity.this.finish();
                            } else {
                                // A non-zero status shows the server's message, or the generic
                                // data_error string when StringUtil.emptyAll reports that message
                                // as empty.
                                String msg = StringUtil.emptyAll(response.msg) ? getString(R.string.data_error) : response.msg;
                                ToastFactory.toast(YiJianJianYiActivity.this, msg, "failed", false);
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            loadingDialog.dismiss();
                            ToastFactory.toast(YiJianJianYiActivity.this, R.string.data_error, "failed", false);
                        }
                    }, params);
                    // Caching is off so a repeated submit reaches the server, and the request is
                    // tagged with the class TAG string.
                    request.setShouldCache(false);
                    request.setTag(TAG);
                    AHttp.getRequestQueue().add(request);

                }
            }
        });
    }
}
