/*
 * Returns the device model and the Android release string straight from the platform Build fields,
 * with no caching or formatting.
 */
package com.mellavo.jssclubee.utils;

import android.os.Build;

/**
 * 设备信息
 */
public class SystemUtil {

    private SystemUtil() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * 手机型号
     */
    public static String getSystemModel() {
        return Build.MODEL;
    }

    /**
     * Android 系统版本号，如 "9"
     */
    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }
}
