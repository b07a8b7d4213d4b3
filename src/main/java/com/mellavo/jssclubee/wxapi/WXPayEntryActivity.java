/*
 * Receives results from the pay SDK: the shared API object in JssApplication parses the incoming
 * intent and calls onResp, which posts a pay result to the EventBus as a BusEvent of type 4
 * carrying the error code, then closes the activity.
 */
package com.mellavo.jssclubee.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.mellavo.jssclubee.JssApplication;
import com.mellavo.jssclubee.bean.event.BusEvent;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.greenrobot.eventbus.EventBus;

/**
 * 微信支付结果回调：结果码通过 BusEvent type 4 交给 WebX5Activity
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        JssApplication.mWxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent is stored, so getIntent returns the latest result when the activity is
        // reused.
        setIntent(intent);
        JssApplication.mWxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // errCode: 0 成功，-1 错误，-2 用户取消
            BusEvent event = new BusEvent();
            event.setType(4);
            event.setCodePay(resp.errCode);
            EventBus.getDefault().post(event);
        }
        // The activity finishes for every response type, so this screen never stays open.
        finish();
    }
}
