package com.mellavo.jssclubee.config;

/**
 * 应用配置
 */
public class AppConfig {

    // 调试日志开关（Slog）
    public static boolean isDebug = false;

    // 首次运行是否显示引导页
    public static boolean isShowGuide = true;

    /**
     * The setting that points the app's HTTP client at another server (e.g. "http://127.0.0.1:8123"):
     * every request keeps its path and query but goes to that scheme/host/port. Empty = the real servers.
     */
    public static String getServer() {
        return System.getProperty("jss.server", "");
    }

    /**
     * The picture upload's APP-Key and APP-Secret headers: given where the app is set up (system
     * properties jss.appKey and jss.appSecret), never written in the code. Empty = none.
     */
    public static String getAppKey() {
        return System.getProperty("jss.appKey", "");
    }

    public static String getAppSecret() {
        return System.getProperty("jss.appSecret", "");
    }
}
