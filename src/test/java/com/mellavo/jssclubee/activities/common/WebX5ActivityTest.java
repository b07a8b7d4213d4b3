/*
 * Robolectric tests drive WebX5Activity, the in-app web screen, with no browser engine loading
 * pages. The helpers fetch pages from the local server over HTTP, replay the WebViewClient and
 * WebChromeClient callbacks a browser would make, and call the page's "sharejss" JavaScript bridge
 * by reflection. open() launches the screen and stores the inner android.webkit.WebView and its
 * shadow, which every other helper reads. ShadowTaskManager, installed through @Config, makes
 * startActivityIfNeeded resolve intents against the package manager. Bus events are collected in
 * events only while a test has registered this object.
 */
package com.mellavo.jssclubee.activities.common;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.IActivityTaskManager;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.mellavo.jssclubee.Host;
import com.mellavo.jssclubee.JssApplication;
import com.mellavo.jssclubee.MainActivity;
import com.mellavo.jssclubee.R;
import com.mellavo.jssclubee.activities.home.PosterActivity;
import com.mellavo.jssclubee.activities.login.LoginActivity;
import com.mellavo.jssclubee.activities.me.PolicyActivity;
import com.mellavo.jssclubee.activities.me.SettingsActivity;
import com.mellavo.jssclubee.bean.event.BusEvent;
import com.mellavo.jssclubee.utils.AppUtil;
import com.mellavo.jssclubee.utils.SpUtil;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = WebX5ActivityTest.ShadowTaskManager.class)
public class WebX5ActivityTest {

    /**
     * load() replaces scheme and host with the server's base, so these URLs only need a path the
     * server knows.
     */
    private static final String PRODUCT = "https://m.shop.example/product/show/1";
    private static final String LOGIN = "https://m.shop.example/account/login/index";

    private final Application app = RuntimeEnvironment.getApplication();
    private String base;
    private Activity screen;
    /** The system WebView the X5 view falls back to here (no X5 core), which Robolectric shadows. */
    private android.webkit.WebView view;
    /**
     * The shadow records loaded URLs, goBack and reload counts, the last evaluated JavaScript and
     * the registered JavaScript interfaces.
     */
    private ShadowWebView web;
    /**
     * Filled by onEvent only between register and unregister in
     * bridgeClosesTheScreenWithDoneDoCloseOrDoLogout.
     */
    private final List<BusEvent> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        base = Host.startServer();
    }

    /**
     * With EventBus's default POSTING mode, this runs on the posting thread, so an event is
     * recorded before post() returns.
     */
    @Subscribe
    public void onEvent(BusEvent event) {
        events.add(event);
    }

    /**
     * Android's activity manager for startActivityIfNeeded, which Robolectric's accepts unresolved:
     * an intent no installed activity handles fails as not resolved, one that resolves is started.
     */
    @Implements(className = "android.app.ActivityTaskManager", isInAndroidSdk = false)
    public static class ShadowTaskManager {
        @Implementation
        protected static IActivityTaskManager getService() {
            // The deep proxy answers every call that is not special-cased below with default
            // values.
            IActivityTaskManager others = ReflectionHelpers.createDeepProxy(IActivityTaskManager.class);
            return (IActivityTaskManager) Proxy.newProxyInstance(IActivityTaskManager.class.getClassLoader(),
                    new Class<?>[]{IActivityTaskManager.class}, (proxy, method, args) -> {
                        // The code reads the start flags from args[8]. Only startActivity calls
                        // carrying START_FLAG_ONLY_IF_NEEDED, which startActivityIfNeeded passes,
                        // are handled here; every other call goes to the deep proxy.
                        if (!method.getName().equals("startActivity") || ((int) args[8] & ActivityManager.START_FLAG_ONLY_IF_NEEDED) == 0) {
                            return method.invoke(others, args);
                        }
                        // The intent from args[3] is copied and given FLAG_ACTIVITY_NEW_TASK,
                        // because it is started below from the application context, which needs
                        // that flag outside an activity.
                        Intent intent = new Intent((Intent) args[3]).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        Application app = RuntimeEnvironment.getApplication();
                        // MATCH_DEFAULT_ONLY requires CATEGORY_DEFAULT in a matching filter, as an
                        // activity start does. With no match, START_INTENT_NOT_RESOLVED makes the
                        // caller's start fail.
                        if (app.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) == null) {
                            return ActivityManager.START_INTENT_NOT_RESOLVED;
                        }
                        // Starting through the application puts the intent into the record that
                        // shadowOf(app) and Host.awaitStarted read.
                        app.startActivity(intent);
                        return ActivityManager.START_SUCCESS;
                    });
        }
    }

    private void open(String url) throws Exception {
        open(WebX5Activity.getInstance(app, url));
    }

    private void open(Intent intent) throws Exception {
        screen = Host.launch(intent);
        // The R.id.webview container holds the web view as its child 0.
        view = (android.webkit.WebView) ((ViewGroup) screen.findViewById(R.id.webview)).getChildAt(0);
        web = shadowOf(view);
    }

    private static String redirect(String target) throws Exception {
        return "https://m.shop.example/redirect?client_type=android&client_version=2.9.4&redirect_url="
                + URLEncoder.encode(target, "utf-8");
    }

    /**
     * Does what the browser does with the URL the screen loaded last: fetches it from the stand-in
     * (following its redirect with the session cookie), tells the screen's clients (start, finish,
     * then the title, as getTitle() here gives the URL) and runs the page's onload call to the bridge.
     */
    private String load() throws Exception {
        String url = web.getLastLoadedUrl().replaceFirst("^https://[^/]+", base);
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // Redirects are followed by hand because HttpURLConnection with no CookieHandler would not
        // send the Set-Cookie of the 302 on to the next request.
        c.setInstanceFollowRedirects(false);
        if (c.getResponseCode() == 302) {
            url = c.getHeaderField("Location");
            String cookie = c.getHeaderField("Set-Cookie");
            c = (HttpURLConnection) new URL(url).openConnection();
            // Only the name=value part before the first ';' is sent back; with no cookie, an empty
            // header goes out.
            c.setRequestProperty("Cookie", cookie == null ? "" : cookie.split(";")[0]);
        }
        String html = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // The callbacks get the URL after the redirect, so the screen records the base-form
        // address as its current page; later tests expect base + "/product/show/1".
        web.getWebViewClient().onPageStarted(view, url, null);
        web.getWebViewClient().onPageFinished(view, url);
        // Takes the first <title> on a line; a page with none gets an empty title.
        Matcher title = Pattern.compile("<title>(.*)</title>").matcher(html);
        web.getWebChromeClient().onReceivedTitle(view, title.find() ? title.group(1) : "");
        // The lazy match stops at the first ");'", so only the argument of the onload call is
        // passed to post().
        Matcher onload = Pattern.compile("onload='post\\((.+?)\\);'").matcher(html);
        if (onload.find()) {
            post(onload.group(1));
        }
        return html;
    }

    /** A link the user follows in the page; true when the screen takes it over. */
    private boolean click(String url) throws InterruptedException {
        // True means the screen handled the link itself, as for tel: or the login page. False lets
        // the WebView load it.
        boolean taken = web.getWebViewClient().shouldOverrideUrlLoading(view, url);
        // The 100 ms run lets activity starts and dialogs raised by the handler appear.
        Host.run(100);
        return taken;
    }

    /** What the page does: sharejss.postMessage(message), here written with ' for ". */
    private void post(String message) throws Exception {
        Object bridge = web.getJavascriptInterface("sharejss");
        Method postMessage = bridge.getClass().getMethod("postMessage", String.class);
        // setAccessible lets the call through even if the bridge's class is not public.
        postMessage.setAccessible(true);
        postMessage.invoke(bridge, message.replace('\'', '"'));
        // The 300 ms run lets work the bridge hands to the main thread finish before the test
        // asserts.
        Host.run(300);
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private int visibility(int id) {
        return screen.findViewById(id).getVisibility();
    }

    private Intent started(Class<?> cls) throws InterruptedException {
        // Waits up to 200 ms for the next start and fails if it names another class.
        Intent intent = Host.awaitStarted(200);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private View shareMenu() {
        PopupWindow pop = shadowOf(app).getLatestPopupWindow();
        // Null when no popup exists or the latest one is hidden, so tests can assert that no menu
        // opened.
        return pop != null && pop.isShowing() ? pop.getContentView() : null;
    }

    private void share(int target) throws InterruptedException {
        // Opening the menu through the title bar's share icon means shareMenu() is null, and this
        // throws, if the screen had nothing to share.
        screen.findViewById(R.id.funcImg).performClick();
        shareMenu().findViewById(target).performClick();
        Host.run(300);
    }

    private String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private String clipboard() {
        return ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString();
    }

    private boolean back() {
        // Uses onKeyDown, unlike MainActivity, so the screen handles back on press.
        return screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void opensThePageThroughTheRedirectWithTheUsersTokenAndShowsItsTitle() throws Exception {
        open(PRODUCT);
        // With no login, no access_token is appended.
        assertEquals(redirect(PRODUCT), web.getLastLoadedUrl());
        assertTrue(load().contains("未登录"));
        assertEquals("安心百万医疗险", text(R.id.titleTxt));
        Host.screenshot(screen.getWindow().getDecorView(), new File("target/screens/web.png"));

        Host.login("13800138000");
        open(PRODUCT);
        // After login, the token for that user is appended after the encoded target.
        assertEquals(redirect(PRODUCT) + "&access_token=tk-1001-7f3a", web.getLastLoadedUrl());
        assertTrue(load().contains("当前用户：13800138000"));
    }

    @Test
    public void backGoesBackInThePageOrClosesCloseClosesAndNoUrlIsAnError() throws Exception {
        open(PRODUCT);
        // While the page can go back, both the back image and the back key call goBack, giving 2
        // invocations. Once it cannot, the back image closes the screen.
        web.setCanGoBack(true);
        screen.findViewById(R.id.backImg).performClick();
        back();
        assertEquals(2, web.getGoBackInvocations());
        assertFalse(screen.isFinishing());
        web.setCanGoBack(false);
        screen.findViewById(R.id.backImg).performClick();
        assertTrue(screen.isFinishing());

        open(PRODUCT);
        Host.tap(screen, "关闭");
        assertTrue(screen.isFinishing());

        // An empty URL loads nothing and shows the error text in place of the hidden web view.
        open("");
        assertNull(web.getLastLoadedUrl());
        assertEquals("抱歉，页面出错了···", text(R.id.error_show));
        assertEquals(View.GONE, visibility(R.id.webview));
    }

    @Test
    public void browserViewIntentOpensThePageItNames() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("jssclub://web?url=" + URLEncoder.encode(PRODUCT, "utf-8")))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo info = app.getPackageManager().resolveActivity(link, 0);
        assertEquals(WebX5Activity.class.getName(), info.activityInfo.name);
        open(link.setClassName(app, info.activityInfo.name));
        assertEquals(redirect(PRODUCT), web.getLastLoadedUrl());
    }

    @Test
    public void loginPageOpensLoginAndTheLastPageReloadsAfterLoggingIn() throws Exception {
        open(PRODUCT);
        load();
        // The login page is taken over and started for a result instead of loading in the page.
        assertTrue(click(LOGIN));
        Intent request = started(LoginActivity.class);
        Activity login = Host.login("13900139000");
        shadowOf(screen).receiveResult(request, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        assertFalse(screen.isFinishing());
        // After a successful login, the last page recorded by load() is reloaded through the
        // redirect with the new token.
        assertEquals(redirect(base + "/product/show/1") + "&access_token=tk-1002-c91e", web.getLastLoadedUrl());
        assertTrue(load().contains("当前用户：13900139000"));
    }

    @Test
    public void cancelledLoginClosesTheScreenExceptAfterASharePage() throws Exception {
        open(PRODUCT);
        load();
        click(LOGIN);
        // A cancelled login started from an ordinary page closes the whole screen.
        shadowOf(screen).receiveResult(started(LoginActivity.class), Activity.RESULT_CANCELED, null);
        assertTrue(screen.isFinishing());

        open(PRODUCT);
        // Share pages load normally. Feeding onPageStarted makes the share page current, so a
        // cancelled login leaves the screen open.
        assertFalse(click(base + "/share/view/1"));
        web.getWebViewClient().onPageStarted(view, base + "/share/view/1", null);
        click(LOGIN);
        Intent request = started(LoginActivity.class);
        shadowOf(screen).receiveResult(request, Activity.RESULT_CANCELED, null);
        assertFalse(screen.isFinishing());
        Activity login = Host.login("13800138000");
        // A second, successful result for the same request reloads the share page with the token.
        shadowOf(screen).receiveResult(request, shadowOf(login).getResultCode(), null);
        assertEquals(redirect(base + "/share/view/1") + "&access_token=tk-1001-7f3a", web.getLastLoadedUrl());
    }

    @Test
    public void telLinksAskThenCallAndAlipayLinksOpenAlipayOrSaySo() throws Exception {
        open(PRODUCT);
        // A tel: link is held back behind a confirm dialog. Confirming asks for CALL_PHONE, and
        // only the granted result starts ACTION_CALL with the same URI.
        assertTrue(click("tel:4008001234"));
        assertTrue(Host.texts(screen).contains("点击确认拨打电话"));
        Host.tap(screen, "确定");
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.CALL_PHONE), Arrays.asList(asked.requestedPermissions));
        Host.grantPermissions();
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = Host.awaitStarted(100);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4008001234", call.getDataString());

        String alipay = "alipays://platformapi/startapp?saId=10000007&qrcode=https%3A%2F%2Fqr.alipay.com%2Fbax01";
        // With nothing installed for the alipays: scheme, the start fails and a toast asks the
        // user to check the install.
        assertTrue(click(alipay));
        assertEquals("请确认是否安装支付宝", toast());
        ComponentName wallet = new ComponentName("com.eg.android.AlipayGphone", "com.alipay.Scheme");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        // CATEGORY_DEFAULT is needed because ShadowTaskManager resolves with MATCH_DEFAULT_ONLY.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        filter.addDataScheme("alipays");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(wallet);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(wallet, filter);
        // Once an activity handles the scheme, the same link starts it with the URI unchanged.
        assertTrue(click(alipay));
        assertEquals(alipay, Host.awaitStarted(100).getDataString());
    }

    @Test
    public void finishedPagesShowTheShareIconOnProductShareAndProposalPagesAndErrorsTheText() throws Exception {
        open(PRODUCT);
        // The share icon shows on product, share and proposal pages; any other page, such as the
        // store, only makes it INVISIBLE.
        for (String path : new String[]{"/product/show/2", "/share/view/3", "/proposal/detail/4", "/store/index/index"}) {
            web.getWebViewClient().onPageFinished(view, base + path);
            assertEquals(path, path.startsWith("/store") ? View.INVISIBLE : View.VISIBLE, visibility(R.id.funcImg));
        }
        // A load error swaps the web view for the error text and clears the title.
        web.getWebViewClient().onReceivedError(view, -2, "net::ERR_CONNECTION_REFUSED", base + "/store/index/index");
        assertEquals("抱歉，页面出错了···", text(R.id.error_show));
        assertEquals(View.GONE, visibility(R.id.webview));
        assertEquals("", text(R.id.titleTxt));
    }

    @Test
    public void bridgeSharesAndAnswersThroughTheCallback() throws Exception {
        open(PRODUCT);
        // With isCallback 0 the share message is answered at once through handleCallback with its
        // messageId.
        post("{'type':'share','messageId':3,'shareUrl':'u','isCallback':0}");
        assertTrue(web.getLastEvaluatedJavascript().contains("window.$jss.handleCallback(3, true, result)"));
        post("{'type':'share','messageId':4,'shareUrl':'u','isCallback':1}");
        // With isCallback 1 nothing new is evaluated, so the last script is still message 3's
        // answer.
        assertTrue(web.getLastEvaluatedJavascript().contains("handleCallback(3,"));
        // An empty share_type opens the full menu, including the QR code button.
        post("{'type':'doShare','share_type':'','shareUrl':'u'}");
        assertEquals(View.VISIBLE, shareMenu().findViewById(R.id.btmBtnQRCode).getVisibility());

        post("{'type':'environment','messageId':5}");
        String js = web.getLastEvaluatedJavascript();
        // The environment answer carries the device model, the WeChat install state and the app's
        // version and build.
        assertTrue(js, js.contains("\"deviceName\":\"" + Build.MODEL + "\"") && js.contains("\"weixinInstalled\":false")
                && js.contains("\"version\":\"2.9.4\"") && js.contains("\"build\":23")
                && js.contains("handleCallback(5, true, result)"));
        post("{'type':'noSuchThing','messageId':6}");
        // Unknown message types are answered with success false.
        assertTrue(web.getLastEvaluatedJavascript().contains("handleCallback(6, false, result)"));
        post("{'type':'wxpay','partnerId':'p','prepayId':'w1'}");
        assertEquals("您还未安装微信客户端", toast());
    }

    @Test
    public void miniProgramsGoToWeChat() throws Exception {
        List<SendMessageToWX.Req> sent = new ArrayList<>();
        // WeChat's SDK: here it only keeps what the app hands it (WeChat itself is absent)
        JssApplication.mWxApi = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class},
                (proxy, method, args) -> sent.add((SendMessageToWX.Req) args[0]) && false);
        // The proxy records the first argument of each call as a request and answers false.
        open(PRODUCT);
        post("{'type':'doShare','share_type':'mini','shareUrl':'u'}");
        // A "mini" doShare opens no menu but already sends one request, so the mini program
        // message is the second one.
        assertNull(shareMenu());
        post("{'type':'shareMiniProgram','title':'医疗险','path':'pages/product?id=1','imgData':'" + base + "/img/product_1.png'}");
        assertEquals(2, sent.size());
        WXMediaMessage message = sent.get(1).message;
        assertEquals("医疗险", message.title);
        assertEquals("pages/product?id=1", ((WXMiniProgramObject) message.mediaObject).path);
        // The thumbnail comes from the image URL fetched from the server.
        assertTrue(message.thumbData.length > 0);
    }

    @Test
    public void bridgeClosesTheScreenWithDoneDoCloseOrDoLogout() throws Exception {
        open(PRODUCT);
        // Hiding the close button and then "close" clears history and hides the back image. From
        // then on the back key is consumed without closing, and only the done label closes the
        // screen.
        post("{'type':'hiddenCloseBtn'}");
        assertEquals(View.GONE, visibility(R.id.closeBtn));
        post("{'type':'close'}");
        assertTrue(web.wasClearHistoryCalled());
        assertEquals(View.INVISIBLE, visibility(R.id.backImg));
        assertTrue(back());
        assertFalse(screen.isFinishing());
        Host.tap(screen, "完成");
        assertTrue(screen.isFinishing());

        open(PRODUCT);
        // doClose finishes the screen with no other step.
        post("{'type':'doClose'}");
        assertTrue(screen.isFinishing());

        Host.login("13800138000");
        open(PRODUCT);
        // Registered only around doLogout, so events holds only what logout posts: a type-2 event,
        // the one MainActivity treats as logout.
        EventBus.getDefault().register(this);
        post("{'type':'doLogout'}");
        EventBus.getDefault().unregister(this);
        assertFalse((boolean) SpUtil.get("isLogin", true));
        assertFalse(AppUtil.getUserString().contains("13800138000"));
        assertEquals(2, events.get(0).getType());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void bridgeOpensTheOtherScreens() throws Exception {
        open(PRODUCT);
        // doIntent starts MainActivity.
        post("{'type':'doIntent'}");
        started(MainActivity.class);
        // downloadPolicy passes the URL on to PolicyActivity. Its result, even a cancelled one,
        // makes the page go back once when it can.
        post("{'type':'downloadPolicy','url':'" + base + "/static/policy.pdf'}");
        Intent policy = started(PolicyActivity.class);
        assertEquals(base + "/static/policy.pdf", policy.getStringExtra("url"));
        web.setCanGoBack(true);
        shadowOf(screen).receiveResult(policy, Activity.RESULT_CANCELED, null);
        assertEquals(1, web.getGoBackInvocations());
        post("{'type':'downloadPoster','url':'" + base + "/img/poster.png','title':'海报'}");
        assertEquals("海报", started(PosterActivity.class).getStringExtra("title"));
        // clearCache opens the settings screen.
        post("{'type':'clearCache'}");
        started(SettingsActivity.class);

        // After openNewWindow starts a second web screen, two pause/resume cycles cause one
        // reload, not two.
        post("{'type':'openNewWindow','url':'" + base + "/team/index/index'}");
        assertTrue(started(WebX5Activity.class).getStringExtra("url").endsWith("/team/index/index"));
        int reloads = web.getReloadInvocations();
        for (int i = 0; i < 2; i++) {
            InstrumentationRegistry.getInstrumentation().callActivityOnPause(screen);
            InstrumentationRegistry.getInstrumentation().callActivityOnResume(screen);
        }
        assertEquals(reloads + 1, web.getReloadInvocations());
    }

    @Test
    public void bridgeSavesImagesFromUrlsOrBase64AndSharesThem() throws Exception {
        // Permissions are granted first, so saveImage writes at once instead of asking.
        Host.grantPermissions();
        open(PRODUCT);
        File dir = Environment.getExternalStorageDirectory();
        post("{'type':'saveImage','imgDataType':'url','imgData':'" + base + "/img/poster.png'}");
        assertEquals("保存已经至" + dir + "下", toast());
        // The 1000 ms run lets the image downloaded from the URL be written.
        Host.run(1000);
        // NO_WRAP keeps the Base64 text on one line so it fits inside the JSON string.
        String image = Base64.encodeToString(new URL(base + "/img/product_1.png").openStream().readAllBytes(), Base64.NO_WRAP);
        post("{'type':'saveImage','imgDataType':'base64','imgData':'" + image + "'}");
        // One .jpg from the URL and one from Base64.
        assertEquals(2, dir.listFiles((d, name) -> name.endsWith(".jpg")).length);

        post("{'type':'shareImage','imgDataType':'base64','imgData':'" + image + "'}");
        // An image share hides the QR code and link options but keeps QQ.
        assertEquals(View.GONE, shareMenu().findViewById(R.id.btmBtnQRCode).getVisibility());
        assertEquals(View.GONE, shareMenu().findViewById(R.id.btmBtnLink).getVisibility());
        assertEquals(View.VISIBLE, shareMenu().findViewById(R.id.btmBtnQQ).getVisibility());
    }

    @Test
    public void shareMenuSendsToWeChatQqTheQrCodeOrTheClipboard() throws Exception {
        Host.grantPermissions();
        open(PRODUCT);
        load();
        share(R.id.btmBtnWeixin);
        assertEquals("您还未安装微信客户端", toast());
        // Reset so the moments button's toast cannot be the earlier WeChat one.
        ShadowToast.reset();
        share(R.id.btmBtnWeixinQuan);
        assertEquals("您还未安装微信客户端", toast());
        share(R.id.btmBtnQQ);
        // QQ sharing reports failure with code -1 in this environment.
        assertTrue(toast().startsWith("分享失败, code:-1"));

        share(R.id.btmBtnQRCode);
        Host.run(500);
        Dialog dialog = ShadowDialog.getLatestDialog();
        Bitmap qr = ((BitmapDrawable) ((ImageView) dialog.findViewById(R.id.qrCodeImg)).getDrawable()).getBitmap();
        // The ARGB pixels are read out so ZXing can decode the dialog's QR code; it must give the
        // page URL in base form from load().
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        assertEquals(base + "/product/show/1", new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText());
        Host.screenshot(dialog.getWindow().getDecorView(), new File("target/screens/web_qr.png"));
        // Saving closes the dialog and reports the storage folder.
        Host.tap(screen, "保存图片");
        assertFalse(dialog.isShowing());
        assertEquals("保存已经至" + Environment.getExternalStorageDirectory() + "下", toast());

        share(R.id.btmBtnLink);
        // The link option copies the current page URL to the clipboard.
        assertEquals("已复制链接到剪切板", toast());
        assertEquals(base + "/product/show/1", clipboard());
    }

    @Test
    public void fileChooserGivesThePageThePickedImageOrNothing() throws Exception {
        open(PRODUCT);
        List<Uri[]> given = new ArrayList<>();
        Uri picked = Uri.parse("content://media/external/images/media/7");
        for (int result : new int[]{Activity.RESULT_OK, Activity.RESULT_CANCELED}) {
            assertTrue(web.getWebChromeClient().onShowFileChooser(view, given::add, null));
            ShadowActivity.IntentForResult chooser = shadowOf(screen).getNextStartedActivityForResult();
            assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
            assertEquals("image/*", ((Intent) chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
            shadowOf(screen).receiveResult(chooser.intent, result, new Intent().setData(picked));
        }
        assertEquals(Arrays.asList(picked), Arrays.asList(given.get(0)));
        assertNull(given.get(1));
    }

    @Test
    public void thePageLearnsWhetherThePaymentWentThrough() throws Exception {
        // The payment answer goes to the page that sent wxpay. A type-4 bus event carries the pay
        // code, and only code 0 yields isPaySuccess true.
        open("https://m.shop.example/order/list/index");
        post("{'type':'wxpay','messageId':9,'prepayId':'wx201'}");
        for (int code : new int[]{-2, 0}) {
            BusEvent result = new BusEvent(4);
            result.setCodePay(code);
            EventBus.getDefault().post(result);
            String js = web.getLastEvaluatedJavascript();
            assertTrue(js, js.contains("\"isPaySuccess\":" + (code == 0)));
        }
    }

    @Test
    public void savingAnImageFirstAsksForTheStoragePermission() throws Exception {
        // Without granted permissions, saveImage first asks for WRITE_EXTERNAL_STORAGE and saves
        // only after the grant.
        open(PRODUCT);
        post("{'type':'saveImage','imgDataType':'url','imgData':'" + base + "/img/poster.png'}");
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        assertNotNull("no permission asked", asked);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
        Host.grantPermissions();
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("保存已经至" + Environment.getExternalStorageDirectory() + "下", toast());
    }

    @Test
    public void theShareButtonOpensNoMenuBeforeThePageSaidWhatToShare() throws Exception {
        open(PRODUCT);
        // Neither the environment message nor a finished page gives share content, so the icon
        // opens no menu.
        post("{'type':'environment','messageId':5}");
        web.getWebViewClient().onPageFinished(view, base + "/product/show/1");
        screen.findViewById(R.id.funcImg).performClick();
        assertNull(shareMenu());
    }
}
