/*
 * OkHttp cookie jar that keeps every cookie in an in-memory cache and writes only persistent ones
 * to the persistor, so session cookies vanish on restart. The constructor seeds the cache from
 * storage. Lookups drop expired cookies from both the cache and storage. clearSession reloads from
 * storage, which discards session cookies, and clear empties both.
 */
package com.mellavo.jssclubee.utils.persistentcookiejar;

import com.mellavo.jssclubee.utils.persistentcookiejar.cache.CookieCache;
import com.mellavo.jssclubee.utils.persistentcookiejar.persistence.CookiePersistor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * Cookie 保存在内存（cache）中，持久化的 Cookie 同时交给 persistor，App 重启后仍在。
 */
public class PersistentCookieJar implements ClearableCookieJar {

    private CookieCache cache;
    private CookiePersistor persistor;

    public PersistentCookieJar(CookieCache cache, CookiePersistor persistor) {
        this.cache = cache;
        this.persistor = persistor;
        this.cache.addAll(persistor.loadAll());
    }

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        // The cache replaces a cookie with the same name, domain and path, so the newer Set-Cookie
        // wins.
        cache.addAll(cookies);
        // 会话 Cookie 只留在内存
        List<Cookie> persistentCookies = new ArrayList<>();
        for (Cookie cookie : cookies) {
            if (cookie.persistent()) {
                persistentCookies.add(cookie);
            }
        }
        persistor.saveAll(persistentCookies);
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> expiredCookies = new ArrayList<>();
        List<Cookie> validCookies = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (Iterator<Cookie> it = cache.iterator(); it.hasNext(); ) {
            Cookie cookie = it.next();
            // Expired cookies are removed even when they do not match this url, keeping memory and
            // storage in step.
            if (cookie.expiresAt() < now) {
                expiredCookies.add(cookie);
                it.remove();
            } else if (cookie.matches(url)) {
                validCookies.add(cookie);
            }
        }
        persistor.removeAll(expiredCookies);
        return validCookies;
    }

    @Override
    public synchronized void clearSession() {
        cache.clear();
        cache.addAll(persistor.loadAll());
    }

    @Override
    public synchronized void clear() {
        cache.clear();
        persistor.clear();
    }
}
