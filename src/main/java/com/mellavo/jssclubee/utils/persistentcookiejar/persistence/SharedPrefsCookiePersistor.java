/*
 * Stores cookies in a private preferences file, one string entry per cookie, and rebuilds them
 * with OkHttp's Cookie.parse on load. Entries that fail to parse are skipped on load and left in
 * the file.
 */
package com.mellavo.jssclubee.utils.persistentcookiejar.persistence;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * Cookie 存在 SharedPreferences "CookiePersistence" 中，每个 Cookie 一条：
 * key 为 scheme://domain/path|name，value 为 Set-Cookie 格式的字符串。
 */
public class SharedPrefsCookiePersistor implements CookiePersistor {

    private SharedPreferences sharedPreferences;

    public SharedPrefsCookiePersistor(Context context) {
        sharedPreferences = context.getSharedPreferences("CookiePersistence", Context.MODE_PRIVATE);
    }

    @Override
    public List<Cookie> loadAll() {
        List<Cookie> cookies = new ArrayList<>();
        for (Map.Entry<String, ?> entry : sharedPreferences.getAll().entrySet()) {
            // key 以 scheme://domain 开头，用它作解析时的来源地址
            HttpUrl url = HttpUrl.parse(entry.getKey());
            // Cookie.parse returns null for text it cannot read or whose domain does not match the
            // url, and such entries are dropped.
            Cookie cookie = url == null ? null : Cookie.parse(url, String.valueOf(entry.getValue()));
            if (cookie != null) {
                cookies.add(cookie);
            }
        }
        return cookies;
    }

    @Override
    public void saveAll(Collection<Cookie> cookies) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        for (Cookie cookie : cookies) {
            // cookie.toString() writes Set-Cookie syntax, including expiry, domain and path, which
            // Cookie.parse reads back in loadAll.
            editor.putString(createCookieKey(cookie), cookie.toString());
        }
        editor.apply();
    }

    @Override
    public void removeAll(Collection<Cookie> cookies) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        for (Cookie cookie : cookies) {
            editor.remove(createCookieKey(cookie));
        }
        editor.apply();
    }

    @Override
    public void clear() {
        sharedPreferences.edit().clear().apply();
    }

    private static String createCookieKey(Cookie cookie) {
        // The secure flag picks the scheme, then the domain, path and name follow. A cookie with
        // the same flag, domain, path and name maps to the same key, so saving it again overwrites
        // the earlier entry and removing it deletes that one entry.
        return (cookie.secure() ? "https" : "http") + "://" + cookie.domain() + cookie.path() + "|" + cookie.name();
    }
}
