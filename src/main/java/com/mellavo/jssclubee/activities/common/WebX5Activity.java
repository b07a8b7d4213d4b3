/*
 * Hosts a Tencent X5 web view that loads its target page through a redirect URL and lets the page
 * drive native features over a JavaScript bridge named sharejss. Page messages arrive as JSON in
 * JSInterface.postMessage and run on the main thread through mHandler. They set shared fields such
 * as mShareShop, shareType, share_type, messageId, resultString and isPerform, which the share
 * menu, payment, save and call helpers read later. When a message carries a messageId, a script
 * calls window.$jss.handleCallback in the page to reply, and a WeChat payment result arriving over
 * EventBus sends the same kind of reply. MyWebViewClient intercepts login, phone and payment-app
 * links and records visited URLs, so a finished login can reload the page that led to it.
 */
package com.mellavo.jssclubee.activities.common;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.mellavo.jssclubee.JssApplication;
import com.mellavo.jssclubee.MainActivity;
import com.mellavo.jssclubee.R;
import com.mellavo.jssclubee.activities.BaseActivity;
import com.mellavo.jssclubee.activities.home.PosterActivity;
import com.mellavo.jssclubee.activities.login.LoginActivity;
import com.mellavo.jssclubee.activities.me.PolicyActivity;
import com.mellavo.jssclubee.activities.me.SettingsActivity;
import com.mellavo.jssclubee.bean.ShareShop;
import com.mellavo.jssclubee.bean.UserData;
import com.mellavo.jssclubee.bean.event.BusEvent;
import com.mellavo.jssclubee.interf.WebViewCallbackInterface;
import com.mellavo.jssclubee.utils.AppUtil;
import com.mellavo.jssclubee.utils.ImageUtils;
import com.mellavo.jssclubee.utils.SpUtil;
import com.mellavo.jssclubee.utils.StringUtils;
import com.mellavo.jssclubee.utils.SystemUtil;
import com.mellavo.jssclubee.view.BottomPushPop;
import com.mellavo.jssclubee.view.webview.ProgressWebView;
import com.gyf.barlibrary.ImmersionBar;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.BitmapCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This Activity is used to displays articles in general
 * Javascript interface to access Native
 */
@SuppressLint({"NewApi", "SetJavaScriptEnabled"})
public class WebX5Activity extends BaseActivity implements WebViewCallbackInterface {
    // WeChat API handle, created once in initData. It is used for payment, web-link and image
    // shares and for the install check; the mini program share goes through JssApplication.mWxApi
    // instead.
    private IWXAPI mIWXAPI;
    private Tencent mTencent;
    private Bundle paramsQQ;
    // Listener for the latest QQ link share. onActivityResult passes every result to
    // Tencent.onActivityResultData with it, so QQ can report the outcome; it stays null until
    // share2Qq builds one.
    private IUiListener tencentSharedListener;
    // Rebuilt each time the menu opens, so generateCustomView sees the current shareType.
    private BottomPushPop mPop;//微信,微信圈,QQ,二维码相关
    private Dialog showImgDialog;
    private String miniprogramType;

    // Request code for the picker opened for the page's file inputs; onActivityResult hands the
    // picked URI back to whichever upload callback is pending.
    private static final int FILE_CHOOSER_RESULT_CODE = 10000;
    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 161;  //自定义的打电话权限请求码
    private static final int REFRESH_REQUEST_CODE = 162;  //自定义的从网页跳转至登录界面的请求码
    private static final int REFRESH_REQUEST_CODE_SHARE = 163;  //自定义的从产品详情跳转至登录的请求码
    private static final int MY_PERMISSIONS_REQUEST_STORAGE_PIC = 164;  //保存二维码权限的请求码
    private static final int MY_PERMISSIONS_REQUEST_STORAGE_IMG = 165;  //保存网页图片权限的请求码
    private static final int MY_PERMISSIONS_REQUEST_STORAGE_QQ = 166;  //保存图片分享QQ权限的请求码
    // Request code for the policy and poster screens; when either returns, the web view steps back
    // one page.
    private static final int REQUEST_BACK = 1;
    // Created on the main thread together with the activity, so runnables posted from the
    // JavaScript bridge thread run on the UI thread, where views and the web view may be touched.
    private final Handler mHandler = new Handler();

    // Last QR image fetched by requestDataforCenterqrcode. It is null until a fetch succeeds or
    // after a fetch fails, and saveBitmap refuses to save while it is null.
    private Bitmap mQRCodeBitmap;
    private String imgData;//小程序
    // Only one of the two callbacks is set for a request. Each is cleared after its value is
    // delivered, so the page's file input can be used again.
    private ValueCallback<Uri> uploadMessage;
    private ValueCallback<Uri[]> uploadMessageAboveL;

    // Set when the page opens a new window. onResume reloads this page once when the user comes
    // back, then clears the flag.
    private boolean isNewWeb = false;
    // 0 means the page's web-link share data and 1 means a base64 image from shareImage. The value
    // picks the routine each menu button runs, and in mode 1 the QR and link buttons are hidden.
    private int shareType = 0;


    @BindView(R.id.webview)
    ProgressWebView mWebView;
    @BindView(R.id.backImg)
    ImageView backImg;
    @BindView(R.id.closeBtn)
    TextView closeBtn;
    @BindView(R.id.titleTxt)
    TextView titleTxt;
    @BindView(R.id.funcImg)
    ImageView funcImg;
    @BindView(R.id.error_show)
    TextView error_show;
    @BindView(R.id.funcBtn)
    TextView funcBtn;

    // Target page taken from the intent; when it is empty, the error text is shown instead of
    // loading a page.
    private String mUrl = "";
    private String url_pre = "";//重定向页获取的Url
    // Holds the URL of every page that starts loading except the login page. After a login, the
    // last entry is popped and reloaded through the redirect with the new token.
    private List<String> urls = new ArrayList<>();
    private ShareShop mShareShop = null;//分享数据
    private static String mTitle = "";//标题
    private boolean isExit = true;//为false时屏蔽返回键，只能通过完成按钮关闭界面
    private boolean isShared = false;//只有拿到分享的url后，再点登录，登录成功后才会刷新页面
    // Edge length in pixels of the square thumbnail sent with a WeChat image share. The image is
    // scaled to 150 by 150 whatever its aspect ratio.
    private static final int THUMB_SIZE = 150;

    // Payment fields copied from the page's wxpay message. They are kept in members so the
    // background thread started in toWxPay can read them.
    private String partnerId = "";
    private String prepayId = "";
    private String packageValue = "";
    private String nonceStr = "";
    private String timeStamp = "";
    private String sign = "";
    private String phoneNumber = "";//手机号
    // JSON literal spliced into the reply script as its result. It is reset to an empty object for
    // each message and replaced only by the environment message and by payment results.
    private String resultString = "{}"; //返回的数据
    // Spliced unquoted into the callback script, so it must form a valid JavaScript expression
    // there. When it is empty, no reply is sent.
    private String messageId = "";//回调的ID
    // Kept as the text true or false because it is concatenated straight into the reply script,
    // where it reads as a JavaScript boolean.
    private String isPerform = "false";//是否执行了回调函数的标志

    private String share_type;//share_type为mini,分享小程序
    // title, content and path come from a shareMiniProgram message and are read by
    // sharesmallprogram.
    private String title;
    private String content;
    private String path;


    private static boolean isShowShare = false;//是否显示分享按钮

    // Image decoded from a shareImage message, used by the WeChat and QQ image shares.
    private Bitmap mBitmap;
    // Image from a saveImage or shareMiniProgram message. saveBitmap2 writes it to storage, and
    // sharesmallprogram uses it as the card thumbnail.
    private Bitmap mBitmap2;
    // Umeng callback for QQ image shares. Only success shows a message; errors and cancels are
    // silent.
    UMShareListener listener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA share_media) {

            showToastShort("分享成功啦");
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {

        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {

        }
    };

    @Override
    protected int setLayoutId() {
        return R.layout.activity_common_web;
    }

    // Reads the target from the url extra, but a browser launch with ACTION_VIEW overrides it with
    // the url query parameter of the incoming link. The WeChat handle, the QQ handle and the
    // EventBus registration are each guarded, so a repeated call neither creates nor registers
    // twice. initWebView runs last because it needs the bound views and mUrl.
    @Override
    protected void initData() {

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();

        if (bundle != null) {
            if (bundle.containsKey("url")) {
                mUrl = bundle.getString("url");
            }
        }

        //判断被浏览器唤起
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            Uri uri = intent.getData();
            if (uri != null) {
                mUrl = uri.getQueryParameter("url");
            }
        }

        if (mIWXAPI == null) {
            // 通过WXAPIFactory工厂，获取IWXAPI的实例
            mIWXAPI = WXAPIFactory.createWXAPI(JssApplication.app, "YOUR_WECHAT_APP_ID", false);
            //将应用的appId注册到微信
            mIWXAPI.registerApp("YOUR_WECHAT_APP_ID");
        }

        if (mTencent == null) {
            mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
        }

        // Registration is what lets onEventMainThread receive payment results.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        backImg.setVisibility(View.VISIBLE);
        closeBtn.setVisibility(View.VISIBLE);
        funcImg.setImageResource(R.drawable.ic_share);
        titleTxt.setText(mTitle);

        initWebView();
    }

    @Override
    protected void initView() {

        ImmersionBar.with(this).statusBarColor(R.color.colorPrimary).fitsSystemWindows(true).init();
    }


    // Routes the three title-bar views to onClick. It also registers this activity as the web
    // view's WebViewCallbackInterface, whose methods below set the title and receive file-chooser
    // callbacks.
    @Override
    protected void setListener() {
        setOnClick(funcImg);
        setOnClick(backImg);
        setOnClick(closeBtn);

        mWebView.putTitleCallback(this);
    }

    private static Intent getInstance(Context mContext) {
        Intent intent = new Intent(mContext, WebX5Activity.class);
        return intent;
    }

    // Each public factory also writes the static isShowShare, so the flag reflects the latest
    // factory call rather than a particular activity; this overload always clears it.
    public static Intent getInstance(Context mContext, String url) {
        Intent intent = getInstance(mContext);
        intent.putExtra("url", url);
        isShowShare = false;

        return intent;
    }


    public static Intent getInstance(Context mContext, String url, boolean isShowShare) {
        Intent intent = getInstance(mContext);
        intent.putExtra("url", url);

        WebX5Activity.isShowShare = isShowShare;

        return intent;
    }

    /**
     * 订阅支付结果
     *
     * @param busEvent
     */
    @Subscribe
    public void onEventMainThread(BusEvent busEvent) {
        if (busEvent != null) {
            if (busEvent.getType() == 4) { // 支付
                try {
                    isPerform = "true";

                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("isPaySuccess", busEvent.getCodePay() == 0);
                    jsonObject.put("code", busEvent.getCodePay());
                    jsonObject.put("message", "Pay Result: Failed.(Code: " + busEvent.getCodePay() + ")");

                    resultString = jsonObject.toString();

                    String script = "if(window.$jss&&window.$jss.handleCallback){var result=" + resultString
                            + ";window.$jss.handleCallback(" + messageId + ", " + isPerform + ", result);" +
                            "}";
                    mWebView.evaluateJavascript(script, new MyValueCallback());
                    mWebView.reload();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 初始化 WebView
     */
    private void initWebView() {
        // The bridge object is exposed to page scripts as window.sharejss. It is added before any
        // loadUrl, so the first page already sees it.
        mWebView.setWebViewClient(new MyWebViewClient());
        JSInterface jsInterface = new JSInterface();
        mWebView.addJavascriptInterface(jsInterface, "sharejss");

        if (TextUtils.isEmpty(mUrl)) {
            mWebView.setVisibility(View.GONE);
            titleTxt.setText("");
            error_show.setText("抱歉，页面出错了···");
        } else {
            // The target is never loaded directly. It goes through the redirect built by
            // getPreUrl, which adds client information and any access token.
            url_pre = getPreUrl(mUrl);
            mWebView.loadUrl(url_pre);
        }

    }

    @Override
    public void setWebTitle(String title) {
        titleTxt.setText(title);
    }

    // Older file-input path, which passes a callback for a single URI.
    @Override
    public void uploadMsgCallback(ValueCallback<Uri> uploadMsg) {
        uploadMessage = uploadMsg;
        openImageChooserActivity();
    }

    // Newer file-input path, which expects an array of URIs; it is answered through
    // onActivityResultAboveL.
    @Override
    public void uploadMsgsCallback(ValueCallback<Uri[]> uploadMsg) {
        uploadMessageAboveL = uploadMsg;
        openImageChooserActivity();
    }

    // Both upload paths share this picker, and the result comes back to onActivityResult under
    // FILE_CHOOSER_RESULT_CODE.
    private void openImageChooserActivity() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        startActivityForResult(Intent.createChooser(i, "Image Chooser"), FILE_CHOOSER_RESULT_CODE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pairs with openNewWindow: the child page may have changed state, so this page reloads
        // once on return.
        if (isNewWeb) {
            //返回刷新页面
            isNewWeb = false;
            mWebView.reload();
        }
    }

    //分享
    private void sharesmallprogram() {
        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        miniProgramObj.webpageUrl = "https://m.shop.example/team/index/index"; // 兼容低版本的网页链接
        miniProgramObj.miniprogramType = Integer.valueOf(0);// 正式版:0，测试版:1，体验版:2
        miniProgramObj.userName = "YOUR_MINI_PROGRAM_ID";     // 小程序原始id
        miniProgramObj.path = path;            //小程序页面路径
        WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
        msg.title = title;                    // 小程序消息title
        msg.description = content;               // 小程序消息desc
        msg.setThumbImage(mBitmap2);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "webpage";
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;  // 目前支持会话
        JssApplication.mWxApi.sendReq(req);
    }

    // Stops before touching any field when WeChat is not installed. Otherwise it copies the
    // payment fields into members and sends the PayReq from a new thread; the outcome returns
    // later as a type 4 BusEvent. optString turns missing keys into empty strings rather than
    // failing.
    private void toWxPay(JSONObject jsonObject) {
        if (!mIWXAPI.isWXAppInstalled()) {
            showToastShort("您还未安装微信客户端");
            return;
        }

        try {
            if (jsonObject != null) {
                partnerId = jsonObject.optString("partnerId");
                prepayId = jsonObject.optString("prepayId");
                packageValue = jsonObject.optString("package");
                nonceStr = jsonObject.optString("nonceStr");
                timeStamp = jsonObject.optString("timeStamp");
                sign = jsonObject.optString("sign");

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        PayReq request = new PayReq();

                        request.appId = "YOUR_WECHAT_APP_ID";
                        request.partnerId = partnerId;
                        request.prepayId = prepayId;
                        request.packageValue = packageValue;
                        request.nonceStr = nonceStr;
                        request.timeStamp = timeStamp;
                        request.sign = sign;

                        mIWXAPI.sendReq(request);
                    }
                }).start();
            } else {
                showToastLong("服务器请求错误，微信支付失败");
            }

        } catch (Exception e) {
            showToastLong("微信支付异常：" + e.getMessage());
        }
    }

    /**
     * 完成页，至顶返回
     */
    private void completePage() {
        isExit = false;
        funcImg.setVisibility(View.INVISIBLE);
        backImg.setVisibility(View.INVISIBLE);
        closeBtn.setVisibility(View.INVISIBLE);
        funcBtn.setVisibility(View.VISIBLE);
        funcBtn.setText("完成");
        funcBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    // Acts only while completePage has the page locked. It restores back and close and hides the
    // done button, and leaves funcImg to onPageFinished.
    private void refreshBtns() {
        if (!isExit) {
            isExit = true;
            backImg.setVisibility(View.VISIBLE);
            closeBtn.setVisibility(View.VISIBLE);
            funcBtn.setVisibility(View.GONE);
        }
    }

    /**
     * 拨打电话对话框显示
     */
    private void showcallPhoneDialog() {

        AlertDialog mAlertDialog = new AlertDialog.Builder(mContext).create();
        mAlertDialog.setTitle("提示");

        mAlertDialog.setCancelable(false);// 设置点击屏幕或物理返回键，dialog不消失
        mAlertDialog.setCanceledOnTouchOutside(false);

        // Sizes are given in dp and converted with the screen density; for example, density 3
        // gives a 750 px height cap and 75 px side padding.
        float scale = mContext.getResources().getDisplayMetrics().density;
        TextView tv = new TextView(mContext);
        tv.setTextColor(ContextCompat.getColor(mContext, R.color.c_81));
        tv.setTextSize(16);
        tv.setMaxHeight((int) (250 * scale));

        int padding = (int) (25 * scale);
        int paddingv = (int) (15 * scale);
        mAlertDialog.setView(tv, padding, paddingv, padding, 0);//设置content
        tv.setText("点击确认拨打电话");

        mAlertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        mAlertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                    if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE)
                            != PackageManager.PERMISSION_GRANTED) {
                        if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) mContext, Manifest.permission.CALL_PHONE)) {
                            //提示用户并跳转到应用设置页授权
                            showToastShort("请授权！");
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", getPackageName(), null);
                            intent.setData(uri);
                            startActivity(intent);
                        } else {
                            //申请电话拨打权限
                            ActivityCompat.requestPermissions((Activity) mContext,
                                    new String[]{Manifest.permission.CALL_PHONE},
                                    MY_PERMISSIONS_REQUEST_CALL_PHONE);
                        }
                    } else {
                        callPhone();
                    }
                } else {
                    callPhone();
                }
            }
        });
        mAlertDialog.show();

        // The dialog's buttons exist only after show, so they are styled afterwards.
        Button btnPositive = mAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        Button btnNegative = mAlertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);

        btnNegative.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
        btnNegative.setTextSize(14);
        btnPositive.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
        btnPositive.setTextSize(14);
    }

    /**
     * 拨打电话
     */
    private void callPhone() {
        if (TextUtils.isEmpty(phoneNumber)) {
            showToastLong("号码不能为空！");
        } else {
            Intent intent1 = new Intent();
            intent1.setAction(Intent.ACTION_CALL);
            intent1.setData(Uri.parse(phoneNumber));
            startActivity(intent1);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.funcImg:
                // The share icon opens the mini program share when share_type is mini. It opens
                // the menu only when share_type is exactly empty and share data exists, so a null
                // share_type, which holds before any bridge message, does neither.
                if ("mini".equals(share_type)) {
                    sharesmallprogram();
                } else if ("".equals(share_type) && mShareShop != null) {//网页还没给分享数据时不弹分享菜单
                    doShared();
                }
                break;
            case R.id.backImg:
                // The back arrow walks back through web history first and closes the activity only
                // at the start of that history.
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    finish();
                }
                break;
            case R.id.closeBtn:
                finish();
                break;
            default:
                break;
        }
    }

    /******************************************* 分享 begin *************************************************/
    private void doShared() {
        // Resets to web-link mode before building the menu, because an earlier shareImage may have
        // left shareType at 1.
        shareType = 0;
        mPop = new BottomPopShared(mContext);
        mPop.show(this);
    }

    /**
     * 分享菜单的点击处理
     */
    private final class MenuListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            mPop.dismiss();
            switch (v.getId()) {
                case R.id.btmBtnQRCode:
                    showQRImageDialog();
                    break;
                case R.id.btmBtnWeixin:
                    if (shareType == 0) {
                        share2weixin(SendMessageToWX.Req.WXSceneSession);
                    }
                    if (shareType == 1) {
                        share2weixinImg(SendMessageToWX.Req.WXSceneSession);
                    }
                    break;
                case R.id.btmBtnWeixinQuan:
                    if (shareType == 0) {
                        share2weixin(SendMessageToWX.Req.WXSceneTimeline);
                    }
                    if (shareType == 1) {
                        share2weixinImg(SendMessageToWX.Req.WXSceneTimeline);
                    }
                    break;

                case R.id.btmBtnQQ:
                    if (shareType == 0) {
                        share2Qq();
                    }
                    if (shareType == 1) {
                        share2qqImg();
                    }
                    break;
                case R.id.btmBtnLink:

                    ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setText(mShareShop.getStore_url());
                    showToastShort("已复制链接到剪切板");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 分享的 bottom pop dialog
     */
    private class BottomPopShared extends BottomPushPop<Void> {

        public BottomPopShared(Context context) {
            super(context, null);
        }

        @Override
        protected View generateCustomView(Void o) {

            View clearCache = View.inflate(context, R.layout.menu_bottom_shared, null);
            clearCache.findViewById(R.id.btmBtnQRCode).setOnClickListener(new MenuListener());
            clearCache.findViewById(R.id.btmBtnWeixin).setOnClickListener(new MenuListener());
            clearCache.findViewById(R.id.btmBtnWeixinQuan).setOnClickListener(new MenuListener());
            clearCache.findViewById(R.id.btmBtnQQ).setOnClickListener(new MenuListener());
            clearCache.findViewById(R.id.btmBtnLink).setOnClickListener(new MenuListener());
            if (shareType == 1) {
                clearCache.findViewById(R.id.btmBtnQRCode).setVisibility(View.GONE);
                clearCache.findViewById(R.id.btmBtnLink).setVisibility(View.GONE);
            }
            return clearCache;
        }
    }

    /**
     * 重定向前的url前缀
     *
     * @param mUrl 分享的url
     * @return two situations:if user already sign in ,will add access_token
     */
    private String getPreUrl(String mUrl) {
        String url_b;
        String url_pre = "";
        try {
            url_pre = "https://m.shop.example/redirect?client_type=android&client_version=" + AppUtil.getVerName(mContext)
                    + "&redirect_url=" + URLEncoder.encode(mUrl, "utf-8");
            if ((boolean) SpUtil.get("isLogin", false)) {
                UserData mUserData = JssApplication.gson.fromJson(AppUtil.getUserString(), UserData.class);
                url_b = mUserData.getAccess_token();
                if (url_b != null) {
                    if (!url_b.equals("")) {
                        url_pre = url_pre + "&access_token=" + url_b;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url_pre;
    }

    /**
     * 微信分享图片
     *
     * @param flag (0:分享到微信好友，1：分享到微信朋友圈)
     */
    private void share2weixinImg(int flag) {
        if (mBitmap != null) {
            // 初始化 WXImageObject 和 WXMediaMessage 对象
            WXImageObject imgObj = new WXImageObject(mBitmap);
            com.tencent.mm.opensdk.modelmsg.WXMediaMessage msg = new com.tencent.mm.opensdk.modelmsg.WXMediaMessage();
            msg.mediaObject = imgObj;

            Bitmap bmp = Bitmap.createScaledBitmap(mBitmap, THUMB_SIZE, THUMB_SIZE, true);
            mBitmap.recycle();
            msg.thumbData = bmpToByteArray(bmp);

            com.tencent.mm.opensdk.modelmsg.SendMessageToWX.Req req = new com.tencent.mm.opensdk.modelmsg.SendMessageToWX.Req();
            req.transaction = buildTransaction("img");
            req.message = msg;
            req.scene = flag;
            mIWXAPI.sendReq(req);
        } else {
            showToastShort(getResources().getString(R.string.share_biemap_error));
        }
    }

    // Writes mBitmap2 as a JPEG at quality 90 to the external storage root, named with the current
    // time in milliseconds, then asks the media scanner to index the file. Above API 22 without
    // storage permission it only requests the permission, and onRequestPermissionsResult calls
    // this method again under MY_PERMISSIONS_REQUEST_STORAGE_IMG.
    public void saveBitmap2() {
        if (mBitmap2 == null) {
            showToastLong(getResources().getString(R.string.error_save_biemap));
            return;
        }
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1 && ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            //申请存储权限，授权后再保存
            ActivityCompat.requestPermissions((Activity) mContext,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    MY_PERMISSIONS_REQUEST_STORAGE_IMG);
            return;
        }
        File root = Environment.getExternalStorageDirectory();

        File saveImage = new File(root, System.currentTimeMillis() + ".jpg");

        if (saveImage.exists()) {
            saveImage.delete();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(saveImage);
            mBitmap2.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            out.close();
            showToastLong("保存已经至" + Environment.getExternalStorageDirectory() + "下");

            //发送广播更新相册
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(saveImage);
            intent.setData(uri);
            sendBroadcast(intent);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 分享照片到QQ,check for permission
     */
    private void share2qqImg() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    //提示用户并跳转到应用设置页授权
                    showToastShort("请授权！");
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                    intent.setData(uri);
                    startActivity(intent);
                } else {
                    //申请存储权限
                    ActivityCompat.requestPermissions((Activity) mContext,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            MY_PERMISSIONS_REQUEST_STORAGE_QQ);
                }
            } else {
                share2Qq();
            }
        } else {
            share2Qq();
        }
    }

    // Tags a WeChat request with a type and the current time in milliseconds; for example, img and
    // 1234 give img1234, and a null type gives only the digits.
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    // Encodes as JPEG at full quality. Closing a ByteArrayOutputStream has no effect, so
    // toByteArray still returns the bytes afterwards.
    private byte[] bmpToByteArray(final Bitmap bmp) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        try {
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, output);
            output.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return output.toByteArray();
    }
////////二维码相关

    /**
     * 显示二维码的对话框
     */
    private void showQRImageDialog() {
        if (showImgDialog == null)
            showImgDialog = new Dialog(mContext, R.style.ShowImageDialog);
        showImgDialog.setContentView(R.layout.dialog_show_image);
        showImgDialog.show();

        TextView title = (TextView) showImgDialog.findViewById(R.id.dialogTitle);
        ImageView closeBtn = (ImageView) showImgDialog.findViewById(R.id.closeBtn);
        ImageView qrCodeImg = (ImageView) showImgDialog.findViewById(R.id.qrCodeImg);
        Button dialogBtn = (Button) showImgDialog.findViewById(R.id.dialogBtn);

        dialogBtn.setVisibility(View.VISIBLE);
        title.setText("扫描二维码，加入团队");
        title.setVisibility(View.GONE);//去掉标题

        if (mShareShop.getStore_url() != null) {
            requestDataforCenterqrcode(qrCodeImg, mShareShop.getStore_url());
        }

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showImgDialog.dismiss();
            }
        });
        dialogBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showImgDialog.dismiss();
                saveQRcodeImg();
            }
        });

    }

    /**
     * 二维码的保存,check for permission
     */
    private void saveQRcodeImg() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    //提示用户并跳转到应用设置页授权
                    showToastShort("请授权！");
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                    intent.setData(uri);
                    startActivity(intent);
                } else {
                    //申请存储权限
                    ActivityCompat.requestPermissions((Activity) mContext,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            MY_PERMISSIONS_REQUEST_STORAGE_PIC);
                }
            } else {
                saveBitmap();
            }
        } else {
            saveBitmap();
        }
    }


    // Same file steps as saveBitmap2, but for mQRCodeBitmap and with no permission check of its
    // own; saveQRcodeImg does the check beforehand.
    public void saveBitmap() {
        if (mQRCodeBitmap == null) {
            showToastLong("暂时无法保存图片");
            return;
        }

        File root = Environment.getExternalStorageDirectory();
        File saveImage = new File(root, System.currentTimeMillis() + ".jpg");

        if (saveImage.exists()) {
            saveImage.delete();
        }
        FileOutputStream out;
        try {
            out = new FileOutputStream(saveImage);
            mQRCodeBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            out.close();
            showToastLong("保存已经至" + Environment.getExternalStorageDirectory() + "下");

            //发送广播更新相册
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(saveImage);
            intent.setData(uri);
            sendBroadcast(intent);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取我的页二维码
     */
    private void requestDataforCenterqrcode(final ImageView img, String qrCodeUrl) {

        HashMap<String, String> params = new HashMap<>();
        params.put("qrcodeUrl", qrCodeUrl);
        String url = "https://m.shop.example/share/main/qrcode";
        OkHttpUtils.get().url(url)
                .params(params)
                .build()
                .execute(new BitmapCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        mQRCodeBitmap = null;
                        showToastShort("加载数据失败");
                    }

                    @Override
                    public void onResponse(Bitmap response, int id) {
                        mQRCodeBitmap = response;
                        img.setImageBitmap(mQRCodeBitmap);
                    }
                });

    }

    /**
     * 分享的web link到qq
     */
    public void share2Qq() {
        if (shareType == 0) {
            if (mShareShop != null) {
                paramsQQ = new Bundle();
                paramsQQ.putInt("req_type", 1);
                paramsQQ.putString("title", mShareShop.getShare_title());
                paramsQQ.putString("summary", mShareShop.getShare_desc());
                paramsQQ.putString("targetUrl", mShareShop.getStore_url());
                paramsQQ.putString("imageUrl", mShareShop.getShare_img());
                paramsQQ.putString("appName", getResources().getString(R.string.app_name));
                paramsQQ.putString("cflag", "其他附加功能");
                tencentSharedListener = new BaseUiListener();
                mTencent.shareToQQ(this, paramsQQ, tencentSharedListener);
            }
        }

        if (shareType == 1) {
            new ShareAction(this).setPlatform(SHARE_MEDIA.QQ)
                    .setCallback(listener)
                    .withMedia(new UMImage(this, mBitmap))
                    .share();
        }

    }

    /**
     * 微信分享的 check for content
     *
     * @param type type: 0表示好友，1表示朋友圈
     */
    private void share2weixin(int type) {
        if (!mIWXAPI.isWXAppInstalled()) {
            showToastShort("您还未安装微信客户端");
        } else {
            if (mShareShop == null || StringUtils.isEmpty(mShareShop.getShare_img()) || !mShareShop.getShare_img().startsWith("http")) {
                share2Weixin(type, null);
            } else {
                GetImageTask task = new GetImageTask(type);
                task.execute(mShareShop.getShare_img());
            }
        }
    }

    /**
     * 微信分享的 web link
     *
     * @param flag
     * @param bitmap
     */
    private void share2Weixin(int flag, Bitmap bitmap) {
        if (mShareShop != null) {
            //初始化一个WXWebpageObject对象
            WXWebpageObject webObj = new WXWebpageObject();
            webObj.webpageUrl = mShareShop.getStore_url();

            //用WXWebpageObject对象初始化一个WXMediaMessage对象
            com.tencent.mm.opensdk.modelmsg.WXMediaMessage msg = new com.tencent.mm.opensdk.modelmsg.WXMediaMessage(webObj);
            msg.title = mShareShop.getShare_title();
            msg.description = mShareShop.getShare_desc();

            if (bitmap != null) {
                msg.setThumbImage(bitmap);
            }

            //构造一个Req
            com.tencent.mm.opensdk.modelmsg.SendMessageToWX.Req req = new com.tencent.mm.opensdk.modelmsg.SendMessageToWX.Req();
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            req.scene = flag;

            //调用api接口发送数据到微信
            mIWXAPI.sendReq(req);
        }
    }

    // Each request code resumes the action that asked for the permission. A cancelled request
    // gives an empty result array, which counts as a denial.
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        if (requestCode == MY_PERMISSIONS_REQUEST_CALL_PHONE) { // 如果请求被取消，那么result数组将为空.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                callPhone();
            } else {
                showToastLong("授权失败！");
            }
        }

        if (requestCode == MY_PERMISSIONS_REQUEST_STORAGE_PIC) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                saveBitmap();
            } else {
                showToastLong("授权失败！");
            }
        }

        if (requestCode == MY_PERMISSIONS_REQUEST_STORAGE_IMG) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                saveBitmap2();
            } else {
                showToastLong("授权失败！");
            }
        }

        if (requestCode == MY_PERMISSIONS_REQUEST_STORAGE_QQ) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                share2Qq();
            } else {
                showToastLong(getResources().getString(R.string.authorization_error));
            }
        }
    }

    // Downloads one image on a background thread and hands it to share2Weixin on the UI thread,
    // with the scene flag given at construction.
    private class GetImageTask extends AsyncTask<String, Void, Bitmap> {


        InputStream inputStream = null;
        private int flag = 0;

        public GetImageTask(int flag) {
            this.flag = flag;
        }

        //后台执行具体的下载逻辑
        @Override
        protected Bitmap doInBackground(String... params) {

            URL imgUrl = null;
            Bitmap bitmap = null;
            HttpURLConnection urlConn = null;

            try {
                imgUrl = new URL(params[0]);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }

            try {
                urlConn = (HttpURLConnection) imgUrl.openConnection();
                urlConn.setDoInput(true);
                urlConn.connect();
                inputStream = urlConn.getInputStream();
                bitmap = BitmapFactory.decodeStream(inputStream);
                inputStream.close();

            } catch (IOException e) {
                e.printStackTrace();

            } finally {
                try {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    if (urlConn != null) {
                        urlConn.disconnect();
                    }
                } catch (IOException e) {
                    e.printStackTrace();

                }
            }

            return bitmap;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        //在doInBackground方法执行结束之后在运行，并且运行在UI线程
        //当后台操作结束时，此方法将会被调用
        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            share2Weixin(flag, bitmap);
        }

    }

    /*****************************************  分享  end *************************************************/
    /*****************************************  activity result begin *********************************************/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REFRESH_REQUEST_CODE_SHARE:
                //判断是否登录成功，如果登录成功，就刷新网页，否则不刷新
                if ((boolean) SpUtil.get("isLogin", false)) {
                    int x = urls.size();
                    String url = urls.get(x - 1);
                    urls.remove(x - 1);
                    String pre_url = getPreUrl(url);
                    mWebView.loadUrl(pre_url);
                }
                break;

            case REFRESH_REQUEST_CODE:
                //判断是否登录成功，如果登录成功，就刷新网页，否则不刷新
                int x = urls.size();

                // On the plain login path, the activity closes when login failed or was cancelled
                // or when no URL is tracked.
                if (resultCode == Activity.RESULT_OK && x > 0 && (boolean) SpUtil.get("isLogin", false)) {
                    String url = urls.get(x - 1);
                    urls.remove(x - 1);
                    String pre_url = getPreUrl(url);
                    mWebView.loadUrl(pre_url);
                } else {
                    finish(); // 如果没成功登录或者是第一个url，关闭当前页面
                }
                break;
            case REQUEST_BACK: {
                mWebView.goBack();
                break;
            }
            case FILE_CHOOSER_RESULT_CODE:
                if (uploadMessage == null && uploadMessageAboveL == null) return;

                // A cancelled pick or missing data delivers null, which still releases the page's
                // file input. The array callback takes precedence when both are set.
                Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();

                if (uploadMessageAboveL != null) {
                    onActivityResultAboveL(requestCode, resultCode, data);
                } else if (uploadMessage != null) {
                    uploadMessage.onReceiveValue(result);
                    uploadMessage = null;
                }
                break;
            default:
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
        Tencent.onActivityResultData(requestCode, resultCode, data, tencentSharedListener);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        if (requestCode != FILE_CHOOSER_RESULT_CODE || uploadMessageAboveL == null) return;
        Uri[] results = null;

        if (resultCode == Activity.RESULT_OK) {
            if (intent != null) {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                if (dataString != null) results = new Uri[]{Uri.parse(dataString)};
            }
        }
        uploadMessageAboveL.onReceiveValue(results);
        uploadMessageAboveL = null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mWebView != null) {
            try {
                mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
                mWebView.clearHistory();

                ((ViewGroup) mWebView.getParent()).removeView(mWebView);
                mWebView.destroy();
                mWebView = null;
            } catch (Throwable ex) {
            }
        }
    }

    /**
     * 按返回按键时，回退，回退到最上一层
     *
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (!isExit) {
            return true;
        }

        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /*****************************************  activity result end *********************************************/
    private final class MyValueCallback implements ValueCallback<String> {

        @Override
        public void onReceiveValue(String s) {

        }
    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

            if (!url.contains("/account/login/index")) {
                urls.add(url);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.contains("/share/view/")) {
                isShared = true;
            }

            try {
                if (url.startsWith("upwrp://")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }


            //拦截到跳转的URL
            if (url.contains("/account/login/index")) {
                Intent intent = LoginActivity.getInstance(mContext);
                if (isShared) {
                    startActivityForResult(intent, REFRESH_REQUEST_CODE_SHARE);
                } else {
                    startActivityForResult(intent, REFRESH_REQUEST_CODE);
                }
                return true;
            }

            //拦截拨打电话的URL
            if (url.startsWith("tel:")) {
                phoneNumber = url; //先赋值
                showcallPhoneDialog();

                return true;
            }

            //拦截支付宝的URL
            if (url.toLowerCase().contains("platformapi/startapp")) {
                try {
                    // The link is parsed as an intent URI. Clearing the component and selector and
                    // adding BROWSABLE limits the launch to what a browser link could open, and a
                    // parse or launch failure shows the install prompt.
                    Intent intent2Ali = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    intent2Ali.addCategory("android.intent.category.BROWSABLE");
                    intent2Ali.setComponent(null);
                    intent2Ali.setSelector(null);

                    // -1 means no result is expected from the launched app.
                    startActivityIfNeeded(intent2Ali, -1);
                } catch (Exception e) {
                    e.printStackTrace();
                    showToastShort("请确认是否安装支付宝");
                }

                return true;//都拦截了，能return true这个方法就结束了
            }
            return false;
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            titleTxt.setText(view.getTitle());

            if (url.contains("/product/show/") || url.contains("/share/view/") || url.contains("/proposal/detail/")
                    || url.contains("https://m.shop.example/account/ident/confirm")
                    || url.contains("https://m.shop.example/account/ident/ident")) {
                if (!url.contains("https://m.shop.example/account/ident/confirm") && !url.contains("https://m.shop.example/account/ident/ident")) {
                    funcImg.setVisibility(View.VISIBLE);
                }

                refreshBtns();

            } else {
                funcImg.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);

            funcImg.setVisibility(View.GONE);
            mWebView.setVisibility(View.GONE);
            titleTxt.setText("");
            error_show.setText("抱歉，页面出错了···");

        }
    }

    // The only method is exposed as window.sharejss.postMessage. It is called on a bridge thread,
    // so it only rejects an empty message and posts the rest to mHandler. Parsing, field updates
    // and view work then run on the main thread, in the order the messages arrived.
    private final class JSInterface {

        @JavascriptInterface
        public void postMessage(final String message) {

            if (TextUtils.isEmpty(message)) {
                return;
            }

            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!StringUtils.isEmpty(message)) {
                        try {

                            // Each message first resets messageId, resultString, share_type and
                            // miniprogramType, so a reply reflects only the current message. A
                            // JSON parse failure is logged, and no reply is sent.
                            JSONObject jsonObject = new JSONObject(message);
                            String type = jsonObject.optString("type");
                            messageId = jsonObject.optString("messageId");
                            resultString = "{}";
                            share_type = jsonObject.optString("share_type");
                            miniprogramType = jsonObject.optString("miniprogramType");

                            // share only stores share data for the title-bar icon and the menu,
                            // while doShare stores it and opens the share at once. isCallback 1 on
                            // a share message suppresses the reply below.
                            if (type.equals("share")) {          //share
                                isPerform = "true";

                                mShareShop = new ShareShop();
                                mShareShop.setStore_url(jsonObject.optString("shareUrl"));//网页分享的跳转链接
                                mShareShop.setShare_title(jsonObject.optString("shareTitle"));//标题
                                mShareShop.setShare_desc(jsonObject.optString("shareInfo"));//副标题、内容
                                mShareShop.setShare_img(jsonObject.optString("shareImgurl"));//图片地址
                                mShareShop.setIsCallback(jsonObject.optInt("isCallback"));//是否调用注册的回调函数
                            } else if (type.equals("doShare")) {//分享
                                isPerform = "true";

                                mShareShop = new ShareShop();
                                mShareShop.setStore_url(jsonObject.optString("shareUrl"));//网页分享的跳转链接
                                mShareShop.setShare_title(jsonObject.optString("shareTitle"));//标题
                                mShareShop.setShare_desc(jsonObject.optString("shareInfo"));//副标题、内容
                                mShareShop.setShare_img(jsonObject.optString("shareImgurl"));//图片地址

                                // mini sends a mini program card using the fields from an earlier
                                // shareMiniProgram message, an empty value opens the link menu,
                                // and any other value does nothing.
                                if (share_type.equals("mini")) {
                                    //分享小程序
                                    sharesmallprogram();
                                } else if (share_type.equals("")) {
                                    doShared();
                                }
                            } else if (type.equals("close")) {   //close
                                isPerform = "true";
                                // Clearing the history keeps back from leaving the finished page
                                // before completePage locks the screen.
                                mWebView.clearHistory();
                                completePage();
                            } else if (type.equals("doIntent")) {
                                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                                startActivity(intent);
                            } else if (type.equals("doClose")) {//关闭
                                isPerform = "true";

                                finish();
                            } else if (type.equals("downloadPolicy")) {   //downloadPolicy
                                isPerform = "true";

                                // The policy and poster screens are started for a result, so
                                // REQUEST_BACK steps the web view back when they return; the
                                // current load is stopped.
                                Intent intent = PolicyActivity.getInstance(mContext, jsonObject.optString("url"));
                                startActivityForResult(intent, REQUEST_BACK);
                                mWebView.stopLoading();
                            } else if (type.equals("downloadPoster")) {   //downloadPoster
                                isPerform = "true";

                                Intent intent = PosterActivity.getInstance(mContext,
                                        jsonObject.optString("url"),
                                        jsonObject.optString("title"));
                                startActivityForResult(intent, REQUEST_BACK);
                                mWebView.stopLoading();
                            } else if (type.equals("doLogout")) {   //退出帐号
                                isPerform = "true";

                                // Clears the stored user data and flags, broadcasts a type 2
                                // logged-out event, then closes this screen.
                                AppUtil.clearUserInfo();
                                SpUtil.put("isShowAd", false);
                                SpUtil.put("isLogin", false);
                                BusEvent event = new BusEvent();
                                event.setType(2);
                                event.setLogin(false);

                                EventBus.getDefault().post(event);
                                finish();
                            } else if (type.equals("environment")) {    // 发送环境信息
                                isPerform = "true";

                                // environment is the only message whose reply carries data: an
                                // object under data with device, system and app version fields and
                                // whether WeChat is installed.
                                JSONObject environmentObj = new JSONObject();
                                environmentObj.put("deviceName", SystemUtil.getSystemModel());
                                environmentObj.put("systemVersion", SystemUtil.getSystemVersion());
                                environmentObj.put("weixinInstalled", mIWXAPI.isWXAppInstalled());
                                environmentObj.put("systemName", "Android OS");
                                environmentObj.put("version", AppUtil.getVerName(JssApplication.app));
                                environmentObj.put("build", AppUtil.getVerCode(JssApplication.app));
                                environmentObj.put("deviceModel", "Android");
                                environmentObj.put("product", "enterprise");

                                JSONObject environment = new JSONObject();
                                environment.put("data", environmentObj);
                                resultString = environment.toString();
                            } else if (type.equals("wxpay")) {         //微信支付
                                isPerform = "true";

                                // The reply sent now only says the call was made. The payment
                                // outcome arrives later through onEventMainThread, under the same
                                // messageId provided no other message came in between.
                                toWxPay(jsonObject);
                            } else if (type.equals("hiddenCloseBtn")) {
                                //隐藏关闭图标
                                closeBtn.setVisibility(View.GONE);
                            } else if (type.equals("openNewWindow")) {
                                //打开新窗口
                                isNewWeb = true;
                                // Opens another instance of this activity on the given URL, which
                                // also clears the static isShowShare; isNewWeb makes this page
                                // reload on return.
                                Intent intent = getInstance(WebX5Activity.this, jsonObject.optString("url"));
                                startActivity(intent);
                            } else if (type.equals("shareImage")) {//分享图片
                                isPerform = "true";

                                String shareImgType = jsonObject.optString("imgDataType");
                                String shareImgStr = jsonObject.optString("imgData");

                                // Only base64 image data is accepted. On success, the menu opens
                                // in image mode, which hides the QR and link buttons.
                                if (shareImgType.equals("base64")) {
                                    mBitmap = ImageUtils.stringtoBitmap(shareImgStr);

                                    if (mBitmap != null) {
                                        shareType = 1;
                                        mPop = new BottomPopShared(mContext);
                                        mPop.show((Activity) mContext);
                                    }
                                }
                            } else if (type.equals("saveImage")) {//保存图片
                                isPerform = "true";

                                String shareImgType = jsonObject.optString("imgDataType");
                                String shareImgStr = jsonObject.optString("imgData");

                                // Data of type url is fetched by ImageUtils.getBitmap and data of
                                // type base64 is decoded. Either way, saving goes through the
                                // permission check in saveBitmap2.
                                if (shareImgType.equals("url")) {
                                    mBitmap2 = ImageUtils.getBitmap(shareImgStr);
                                    Log.e("abceda", shareImgStr);

                                    if (mBitmap2 != null) {
                                        saveBitmap2();
                                    }
                                } else if (shareImgType.equals("base64")) {
                                    mBitmap2 = ImageUtils.stringtoBitmap(shareImgStr);

                                    if (mBitmap2 != null) {
                                        saveBitmap2();
                                    }
                                }
                            } else if (type.equals("shareMiniProgram")) {//分享小程序
                                // Stores title, content and path for sharesmallprogram and loads
                                // the image at imgData as the card thumbnail; nothing is sent if
                                // the image cannot be loaded.
                                title = jsonObject.optString("title");
                                content = jsonObject.optString("content");
                                imgData = jsonObject.optString("imgData");
                                path = jsonObject.optString("path");
                                mBitmap2 = ImageUtils.getBitmap(imgData);

                                if (mBitmap2 != null) {
                                    sharesmallprogram();
                                }
                            } else if (type.equals("clearCache")) {
                                isPerform = "true";

                                Intent intent = SettingsActivity.getInstance(mContext);
                                startActivity(intent);
                            } else {                             //no type
                                // Unknown types reply with false, so the page learns that nothing
                                // ran.
                                isPerform = "false";
                            }

                            // Replies only when the page sent a messageId. The script first checks
                            // that window.$jss.handleCallback exists, then calls it with the
                            // messageId, the isPerform flag and the result object. For example,
                            // messageId 7 on an environment message gives handleCallback(7, true,
                            // result), with result holding the data object.
                            if (!messageId.equals("")) {
                                //向web返回数据
                                if (type.equals("share") && mShareShop != null) {//无需执行的回调函数
                                    if (mShareShop.getIsCallback() == 1) {
                                        return;
                                    }
                                }

                                String script = "if(window.$jss&&window.$jss.handleCallback){var result=" + resultString
                                        + ";window.$jss.handleCallback(" + messageId + ", " + isPerform + ", result);" +
                                        "}";

                                // evaluateJavascript exists from API 19 on; earlier versions run
                                // the same script as a javascript: URL.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                    mWebView.evaluateJavascript(script, new MyValueCallback());
                                } else {
                                    mWebView.loadUrl("javascript:" + script);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    // Reports the QQ link share outcome in toasts, including the SDK's error code, message and
    // detail on failure. It gets results because onActivityResult forwards them to
    // Tencent.onActivityResultData.
    private class BaseUiListener implements IUiListener {

        @Override
        public void onComplete(Object response) {
            showToastShort("分享成功");
        }

        @Override
        public void onError(UiError e) {
            showToastLong("分享失败, code:" + e.errorCode + ", msg:"
                    + e.errorMessage + ", detail:" + e.errorDetail);
        }

        @Override
        public void onCancel() {

            showToastShort("分享已取消");
        }

    }

}
