/*
 * An OkHttp CookieJar that can also clear all cookies or only session cookies.
 */
package com.mellavo.jssclubee.utils.persistentcookiejar;

import okhttp3.CookieJar;

public interface ClearableCookieJar extends CookieJar {

    // 清理所有
    void clear();

    // 清空会话
    void clearSession();
}
