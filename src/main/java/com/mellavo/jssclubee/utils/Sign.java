/*
 * Builds the signed parameter map for server requests: a copy of the caller's parameters plus a
 * timestamp in seconds and an MD5 signature computed over all of them in key order.
 */
package com.mellavo.jssclubee.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * 接口签名，服务器按同样的规则校验：
 * <ul>
 * <li>返回一个新的 HashMap：原有参数，加上 timestamp（当前时间距 1970 的秒数）和 sign；</li>
 * <li>sign = MD5（小写十六进制）of "k1=v1&amp;k2=v2&amp;...&amp;key=" + KEY，
 * 其中 k=v 是除 sign 以外的全部参数（含 timestamp），按 key 升序排列，UTF-8 编码。</li>
 * </ul>
 */
public class Sign {

    private static final String KEY = "jss-club-sign-key";

    private Sign() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    public static HashMap<String, String> getSign(HashMap<String, String> params) {
        // Working on a copy leaves the caller's map unchanged. A timestamp entry supplied by the
        // caller is overwritten.
        HashMap<String, String> result = new HashMap<>(params);
        result.put("timestamp", String.valueOf(new Date().getTime() / 1000));

        StringBuilder sb = new StringBuilder();
        // TreeMap sorts the entries by key, giving the order the signature rule requires. Values
        // are appended raw, without URL encoding.
        for (Map.Entry<String, String> entry : new TreeMap<>(result).entrySet()) {
            sb.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
        }
        sb.append("key=").append(KEY);

        result.put("sign", md5(sb.toString()));
        return result;
    }

    private static String md5(String str) {
        try {
            byte[] bytes = MessageDigest.getInstance("MD5").digest(str.getBytes(Charset.forName("UTF-8")));
            StringBuilder hex = new StringBuilder();
            for (byte b : bytes) {
                // Masking with 0xff turns the signed byte into 0–255, so negative bytes print as
                // two hex digits; for example, -1 becomes "ff".
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // MD5 is a required MessageDigest algorithm on Java platforms, so this branch is not
            // expected to run.
            throw new IllegalStateException(e);
        }
    }
}
