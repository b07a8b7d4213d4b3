/*
 * Insertion-ordered cookie store for the cookie jar, keyed by name, domain and path.
 */
package com.mellavo.jssclubee.utils.persistentcookiejar.cache;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Cookie;

/**
 * 以 name + domain + path 区分 Cookie：新 Cookie 替换同名同域同路径的旧 Cookie。
 */
public class SetCookieCache implements CookieCache {

    private Map<String, Cookie> cookies = new LinkedHashMap<>();

    @Override
    public void addAll(Collection<Cookie> newCookies) {
        for (Cookie cookie : newCookies) {
            // Example: two cookies named sid on one domain, with paths / and /a, get different
            // keys and both stay.
            String key = cookie.name() + "|" + cookie.domain() + "|" + cookie.path();
            // 先删再加，替换后排在最后
            cookies.remove(key);
            cookies.put(key, cookie);
        }
    }

    @Override
    public void clear() {
        cookies.clear();
    }

    @Override
    public Iterator<Cookie> iterator() {
        // Removing through this iterator removes the entry from the map, which the jar's expiry
        // loop relies on.
        return cookies.values().iterator();
    }
}
