/*
 * Thin static wrapper over one private SharedPreferences file, reached through the application
 * instance. put dispatches on the runtime type of the value, and get dispatches on the type of the
 * default. A value saved as one type must be read back with a default of the same type, or the
 * preferences getter throws ClassCastException.
 */
package com.mellavo.jssclubee.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.mellavo.jssclubee.JssApplication;

/**
 * SharedPreferences 存取（文件 jss_sp），按默认值/存入值的类型选用 String、Integer、Boolean、Float、Long
 */
public class SpUtil {

    private static final String FILE_NAME = "jss_sp";

    private SpUtil() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * 保存数据；其他类型按 toString() 存成字符串
     */
    public static void put(String key, Object object) {
        // A new editor is used per call and committed with apply, so the value is visible in
        // memory at once and written to disk in the background.
        SharedPreferences.Editor editor = getSp().edit();
        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            // A null value falls through to here and is stored as the text "null".
            editor.putString(key, String.valueOf(object));
        }
        editor.apply();
    }

    /**
     * 读取数据，类型由默认值决定；默认值类型不在上面几种之内时返回 null
     */
    public static Object get(String key, Object defaultObject) {
        SharedPreferences sp = getSp();
        if (defaultObject instanceof String) {
            // Example: get("isLogin", false) autoboxes the default to Boolean and reads the value
            // with getBoolean.
            return sp.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        }
        return null;
    }

    private static SharedPreferences getSp() {
        return JssApplication.app.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }
}
