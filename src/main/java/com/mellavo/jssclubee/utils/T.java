/*
 * Shows toasts through one shared static Toast, cancelling the previous one so rapid calls replace
 * rather than pile up.
 */
package com.mellavo.jssclubee.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast单例
 */
public class T {

    private T() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    public static void showToast(Context context, String text, int duration) {
        if (null != mToast) {
            mToast.cancel();
        }
        mToast = Toast.makeText(context, text, duration);
        mToast.show();
    }

    public static void showToast(Context context, int text, int duration) {
        // Resolves the string resource id with context.getString, then delegates.
        showToast(context, context.getString(text), duration);
    }

    private static Toast mToast;
}
