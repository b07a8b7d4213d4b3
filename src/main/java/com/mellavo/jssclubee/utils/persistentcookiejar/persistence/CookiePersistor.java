/*
 * Storage contract for OkHttp cookies: load every stored cookie, save or remove a batch, or clear
 * all.
 */
package com.mellavo.jssclubee.utils.persistentcookiejar.persistence;

import java.util.Collection;
import java.util.List;

import okhttp3.Cookie;

public interface CookiePersistor {

    List<Cookie> loadAll();

    //添加Cookie
    void saveAll(Collection<Cookie> cookies);

    // 清除所有Cookie
    void clear();

    //删除部分Cookie
    void removeAll(Collection<Cookie> cookies);

}
