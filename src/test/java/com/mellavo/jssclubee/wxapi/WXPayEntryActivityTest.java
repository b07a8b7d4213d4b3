/*
 * Tests WXPayEntryActivity with replies built the way WeChat sends them: reply packs a response
 * into a bundle, sends it through the SDK's MMessageActV2 channel, and launches the activity that
 * the send started. A pay reply must reach the web page that asked for payment, as a JavaScript
 * callback carrying that page's message id, and the page then reloads once. Other reply types must
 * post no BusEvent. Each test expects the entry screen to finish after handling the reply.
 */
package com.mellavo.jssclubee.wxapi;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.mellavo.jssclubee.Host;
import com.mellavo.jssclubee.R;
import com.mellavo.jssclubee.activities.common.WebX5Activity;
import com.mellavo.jssclubee.bean.event.BusEvent;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Filled by onEvent only while the test is registered on the default EventBus.
     */
    private final List<BusEvent> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        Host.startServer();
    }

    @Subscribe
    public void onEvent(BusEvent event) {
        events.add(event);
    }

    /** WeChat's answer, sent to the app's entry screen through the SDK's channel, as WeChat sends it. */
    private Activity reply(BaseResp resp) throws Exception {
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID";
        args.bundle = bundle;
        MMessageActV2.send(app, args);
        // awaitStarted picks up the intent that MMessageActV2.send started; Host.launch creates
        // the activity from it.
        return Host.launch(Host.awaitStarted(100));
    }

    @Test
    public void payResultGoesBackToThePageThatPaidAndThePageReloads() throws Exception {
        Activity screen = Host.launch(WebX5Activity.getInstance(app, "https://m.shop.example/order/list/index"));
        // The WebView sits as the first child inside R.id.webview.
        ShadowWebView web = shadowOf((WebView) ((ViewGroup) screen.findViewById(R.id.webview)).getChildAt(0));
        Object bridge = web.getJavascriptInterface("sharejss");
        // setAccessible lets the reflective call go through even if the bridge's class is not
        // public.
        java.lang.reflect.Method postMessage = bridge.getClass().getMethod("postMessage", String.class);
        postMessage.setAccessible(true);
        // A wxpay message with id 9 and prepayId wx201, as the page would post it.
        postMessage.invoke(bridge, "{\"type\":\"wxpay\",\"messageId\":9,\"prepayId\":\"wx201\",\"package\":\"Sign=WXPay\"}");
        Host.run(100);
        // No WeChat app is installed, so the toast says so, yet message 9 is still answered once
        // the reply arrives.
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());

        PayResp resp = new PayResp();
        // The user-cancel code, which appears as "code":-2 in the JavaScript.
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        resp.prepayId = "wx201";
        assertTrue(reply(resp).isFinishing());
        String js = web.getLastEvaluatedJavascript();
        // The callback must name message 9 with true, and js is the failure message.
        assertTrue(js, js.contains("\"code\":-2") && js.contains("window.$jss.handleCallback(9, true, result)"));
        // Exactly one reload after the result is delivered.
        assertEquals(1, web.getReloadInvocations());
    }

    @Test
    public void otherAnswersFromWeChatPostNoPayResult() throws Exception {
        // Registered only around reply, so only events posted while the reply is handled count.
        EventBus.getDefault().register(this);
        Activity entry = reply(new SendMessageToWX.Resp());
        EventBus.getDefault().unregister(this);
        assertTrue(entry.isFinishing());
        assertTrue(events.isEmpty());
    }
}
