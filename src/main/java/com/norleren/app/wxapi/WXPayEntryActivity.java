/*
 * Receives WeChat payment results: on creation and on each new intent it hands the intent to a
 * WeChat API handle built with the configured app id, which calls back into onResp. Only pay
 * responses with error code 0, -1 or -2 become a result; each result shows a toast for failure or
 * cancel and then closes the activity.
 */
package com.norleren.app.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.brilevik.app.config.CityConstant;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付回调
 */
public class WXPayEntryActivity extends Activity implements
		IWXAPIEventHandler
{
	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";

    private IWXAPI api;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Created here so that later onNewIntent calls can reuse it, since onCreate always runs
		// before them.
		api = WXAPIFactory.createWXAPI(this, CityConstant.WX_APP_ID);
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		// Makes later getIntent calls return this newest intent rather than the one that started
		// the activity.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {}

	@Override
	public void onResp(BaseResp resp) {
        // Other response types and unknown codes reach no setPayResult call, so the activity stays
        // open.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            switch (resp.errCode) {
                case 0:             // 成功
                    setPayResult(PayResult.success);
                    break;
                case -1:            // 失败
                    setPayResult(PayResult.fail);
                    break;
                case -2:            // 取消
                    setPayResult(PayResult.cancle);
                    break;
                default:
                    break;
            }
        }
	}

    private void setPayResult(PayResult payResult) {
        switch (payResult) {
            case fail:
                Toast.makeText(this, "支付失败，请稍后重试！", Toast.LENGTH_SHORT).show();
                break;
            case cancle:
                Toast.makeText(this, "支付取消！", Toast.LENGTH_SHORT).show();
                break;
            case success:
                break;
            case error:
                break;
        }
        // Runs for every result, so success and error also close the screen without a message.
        finish();
    }

    public enum PayResult {
        success,
        fail,
        cancle,
        error
    }
}
