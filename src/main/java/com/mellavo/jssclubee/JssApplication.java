/*
 * Sets up process-wide singletons when the app starts: a shared Gson, the WeChat API handle and
 * the OkHttp client that OkHttpUtils uses for the requests it sends. onCreate stores the instance,
 * registers with WeChat and then builds the client, so the static fields can only be used after it
 * has run. The client keeps cookies in a persistent jar. It passes each request through an
 * interceptor that can redirect the request to the server returned by AppConfig.getServer().
 */
package com.mellavo.jssclubee;

import android.app.Application;

import com.google.gson.Gson;
import com.mellavo.jssclubee.config.AppConfig;
import com.mellavo.jssclubee.utils.persistentcookiejar.ClearableCookieJar;
import com.mellavo.jssclubee.utils.persistentcookiejar.PersistentCookieJar;
import com.mellavo.jssclubee.utils.persistentcookiejar.cache.SetCookieCache;
import com.mellavo.jssclubee.utils.persistentcookiejar.persistence.SharedPrefsCookiePersistor;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Application：全局的 Gson、微信 API 和带持久化 Cookie 的 OkHttp 客户端
 */
public class JssApplication extends Application {

    // 微信 AppID
    private static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";

    public static JssApplication app;
    public static Gson gson = new Gson();
    public static IWXAPI mWxApi;
    // 登录的会话 Cookie，退出登录时清空（AppUtil.clearUserInfo）
    public static ClearableCookieJar cookieJar;

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
        registerToWX();
        initOkHttp();
    }

    /**
     * 注册到微信
     */
    private void registerToWX() {
        mWxApi = WXAPIFactory.createWXAPI(this, WX_APP_ID, true);
        mWxApi.registerApp(WX_APP_ID);
    }

    private void initOkHttp() {
        // The jar is kept in the static cookieJar so other code can clear the session, and its
        // persistor is given this context to store cookies.
        cookieJar = new PersistentCookieJar(new SetCookieCache(), new SharedPrefsCookiePersistor(this));
        OkHttpClient client = new OkHttpClient.Builder()
                .cookieJar(cookieJar)
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request request = chain.request();
                        // AppConfig.getServer() 非空时，请求改发到该服务器（路径和参数不变）
                        HttpUrl server = HttpUrl.parse(AppConfig.getServer());
                        // HttpUrl.parse returns null for a string that is not a well-formed http
                        // or https URL, and then the request is left unchanged. The server is read
                        // again on every request, so a changed setting applies to the next call
                        // without rebuilding the client.
                        if (server != null) {
                            // Only scheme, host and port are replaced. A server given without a
                            // port reports its scheme's default, so an https server sends to port
                            // 443 and an http one to port 80. This is an application interceptor,
                            // so it runs before OkHttp attaches cookies, and the jar matches them
                            // against the rewritten host.
                            HttpUrl url = request.url().newBuilder()
                                    .scheme(server.scheme())
                                    .host(server.host())
                                    .port(server.port())
                                    .build();
                            request = request.newBuilder().url(url).build();
                        }
                        return chain.proceed(request);
                    }
                })
                .build();
        // This must run before any OkHttpUtils request, which is why it happens inside onCreate.
        OkHttpUtils.initClient(client);
    }
}
