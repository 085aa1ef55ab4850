/*
 * Confirmation page shown after feedback is sent; it sets the bar title and closes itself when the
 * back button in its layout is tapped.
 */
package com.brilevik.app.activity.myself;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brilevik.app.base.BCustomBarActivity;
import com.norleren.app.R;
import com.zm.ahedy.annotation.view.ViewInject;

/**
 * 意见建议的成功返回页面
 */
public class YiJianJianYiSuccessActivity extends BCustomBarActivity{
    public static final String TAG = "YiJianJianYiSuccessActivity";
    @ViewInject(id = R.id.yijian_success_goback)
    private TextView goback;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yijian_jianyi_success_p);
    }
    @Override
    public void initData() {
        super.initData();
        ((TextView) navTitleTv).setText("意见建议");
    }

    @Override
    public void initListener() {
        super.initListener();
        goback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The form finished itself before opening this page, so closing here returns past
                // the form rather than back to it.
                YiJianJianYiSuccessActivity.this.finish();
            }
        });
    }
}
