/*
 * Small string helpers: a null-or-empty check and conversion from full-width to half-width
 * characters.
 */
package com.mellavo.jssclubee.utils;

/**
 * 字符串工具
 */
public class StringUtils {

    private StringUtils() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * null 或 "" 为空；只有空格的字符串不算空
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * 全角转半角：全角空格变成半角空格，其余全角字符（！到～）变成对应的 ASCII 字符
     */
    public static String toDBC(String input) {
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == '\u3000') {
                c[i] = ' ';
            } else if (c[i] >= '\uFF01' && c[i] <= '\uFF5E') {
                // Full-width forms sit 0xFEE0 above their ASCII counterparts; for example, U+FF21
                // minus 0xFEE0 is U+0041, 'A'.
                c[i] = (char) (c[i] - 0xFEE0);
            }
        }
        return new String(c);
    }
}
