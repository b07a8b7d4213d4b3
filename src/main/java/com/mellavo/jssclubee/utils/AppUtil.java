/*
 * Static helpers that read the app's version from PackageManager and keep the logged-in user's
 * data in SpUtil under fixed keys. clearUserInfo also empties the application's cookie jar, so the
 * session ends along with the stored data. isFastDoubleClick keeps one static timestamp, so a
 * click let through for one caller starts the interval for every caller.
 */
package com.mellavo.jssclubee.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.text.TextUtils;

import com.mellavo.jssclubee.JssApplication;
import com.mellavo.jssclubee.config.AppConfig;

/**
 * 应用信息（版本）和登录用户的本地存储（SpUtil）
 */
public class AppUtil {

    /**
     * 登录用户的 JSON（ajaxuserinfo / ajaxlogin 的 data）
     */
    private static final String KEY_USER = "user";
    /**
     * 资质认证弹窗信息的 JSON（ajaxgetidentpop 的 data）
     */
    private static final String KEY_USER_INFO = "userInfo";
    /**
     * 用户数据里的 webroot，站内相对链接拼在它后面
     */
    private static final String KEY_WEB = "webroot";

    /**
     * 上次被放行的点击时间（elapsedRealtime），0 表示还没有点击过
     */
    private static long lastClickTime = 0;

    /**
     * Throwing here means even reflective construction cannot produce an instance.
     */
    private AppUtil() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * 版本号 versionCode，取不到时为 0
     */
    public static int getVerCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 版本名 versionName，取不到时为 ""
     */
    public static String getVerName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 保存的用户 JSON，没有时为 ""
     */
    public static String getUserString() {
        return (String) SpUtil.get(KEY_USER, "");
    }

    public static void saveUserString(String user) {
        SpUtil.put(KEY_USER, user);
    }

    public static void saveUserInfo(String userInfo) {
        SpUtil.put(KEY_USER_INFO, userInfo);
    }

    /**
     * 退出登录：清空保存的用户数据和登录标记，并清空会话 Cookie
     */
    public static void clearUserInfo() {
        SpUtil.put(KEY_USER, "");
        SpUtil.put(KEY_USER_INFO, "");
        // The login flag is stored as a Boolean under its own key, apart from the two JSON
        // strings.
        SpUtil.put("isLogin", false);
        JssApplication.cookieJar.clear();
    }

    /**
     * 保存的 webroot，没有时为 ""
     */
    public static String getWeb() {
        return (String) SpUtil.get(KEY_WEB, "");
    }

    public static void setWeb(String web) {
        SpUtil.put(KEY_WEB, web);
    }

    /**
     * 防重复点击：距上次放行的点击不到 interval 毫秒时返回 true（这次点击不算数，也不重新计时）
     */
    public static boolean isFastDoubleClick(long interval) {
        long time = SystemClock.elapsedRealtime();
        // Example with interval 500: a click at 1000 ms passes and is recorded. One at 1300 ms
        // returns true and keeps 1000. One at 1600 ms passes and records 1600. The first click
        // passes because lastClickTime starts at 0.
        if (lastClickTime > 0 && time - lastClickTime < interval) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * 是否连的正式服务器：AppConfig 指定了别的服务器时为内部测试包
     */
    public static boolean isOnLineServer() {
        // A null or empty server setting from AppConfig means the production server.
        return TextUtils.isEmpty(AppConfig.getServer());
    }
}
