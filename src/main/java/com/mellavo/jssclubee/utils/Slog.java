/*
 * Debug logging that forwards to android.util.Log only while AppConfig.isDebug is true, and
 * otherwise does nothing. Each of six levels comes in two forms: one takes an explicit tag, the
 * other takes its tag from the calling class's name found on the stack. A null message is logged
 * as the text "obj == null".
 */
package com.mellavo.jssclubee.utils;

import android.util.Log;

import com.mellavo.jssclubee.config.AppConfig;

/**
 * 调试日志，发布时不显示
 */
public class Slog {

    private Slog() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    //---------------------------------------------------
    public static void i(Object obj) {
        // The flag is tested before toString, so with debugging off the object is not converted at
        // all.
        if (AppConfig.isDebug) {
            String mText = null == obj ? "obj == null" : obj.toString();
            Log.i(getClassName(), mText);
        }
    }

    public static void d(Object obj) {
        if (AppConfig.isDebug) {
            String mText = null == obj ? "obj == null" : obj.toString();
            Log.d(getClassName(), mText);
        }
    }

    public static void e(Object obj) {
        if (AppConfig.isDebug) {
            String mText = null == obj ? "obj == null" : obj.toString();
            Log.e(getClassName(), mText);
        }
    }

    public static void v(Object obj) {
        if (AppConfig.isDebug) {
            String mText = null == obj ? "obj == null" : obj.toString();
            Log.v(getClassName(), mText);
        }
    }

    public static void w(Object obj) {
        if (AppConfig.isDebug) {
            String mText = null == obj ? "obj == null" : obj.toString();
            Log.w(getClassName(), mText);
        }
    }

    public static void wtf(Object obj) {
        if (AppConfig.isDebug) {
            String mText = null == obj ? "obj == null" : obj.toString();
            Log.wtf(getClassName(), mText);
        }
    }
    //---------------------------------------------------

    //---------------------------------------------------
    public static void i(String tag, Object obj) {
        // Explicit-tag forms use the given tag as is and skip the stack lookup.
        if (AppConfig.isDebug) {
            String mText = null == obj ? "obj == null" : obj.toString();
            Log.i(tag, mText);
        }
    }

    public static void d(String tag, Object obj) {
        if (AppConfig.isDebug) {
            String mText = null == obj ? "obj == null" : obj.toString();
            Log.d(tag, mText);
        }
    }

    public static void e(String tag, Object obj) {
        if (AppConfig.isDebug) {
            String mText = null == obj ? "obj == null" : obj.toString();
            Log.e(tag, mText);
        }
    }

    public static void v(String tag, Object obj) {
        if (AppConfig.isDebug) {
            String mText = null == obj ? "obj == null" : obj.toString();
            Log.v(tag, mText);
        }
    }

    public static void w(String tag, Object obj) {
        if (AppConfig.isDebug) {
            String mText = null == obj ? "obj == null" : obj.toString();
            Log.w(tag, mText);
        }
    }

    public static void wtf(String tag, Object obj) {
        if (AppConfig.isDebug) {
            String mText = null == obj ? "obj == null" : obj.toString();
            Log.wtf(tag, mText);
        }
    }
    //---------------------------------------------------

    private static String getClassName() {
        // Frame 0 is this method, 1 is the public Slog method that called it, and 2 is that
        // method's caller, so Slog.i("x") from a class com.a.Foo tags the entry "com.a.Foo";
        // calling getClassName through any extra helper would shift the index and name the wrong
        // class.
        return new Exception().getStackTrace()[2].getClassName();
    }
}
