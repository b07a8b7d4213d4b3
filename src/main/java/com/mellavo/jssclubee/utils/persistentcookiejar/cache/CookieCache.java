/*
 * An iterable collection of OkHttp cookies supporting bulk addition and clearing.
 */
package com.mellavo.jssclubee.utils.persistentcookiejar.cache;

import java.util.Collection;

import okhttp3.Cookie;

public interface CookieCache extends Iterable<Cookie>{

    void addAll(Collection<Cookie> cookies);

    // 清除所有Cookie
    void clear();
}
