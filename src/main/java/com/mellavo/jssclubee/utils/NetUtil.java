/*
 * Classifies the current connection as an int code, 0 for none, 1 for mobile and 2 for Wi-Fi,
 * using the ConnectivityManager it gets from JssApplication.app. It first requires an active
 * network, then reads the mobile and Wi-Fi states, and falls back to the active network's type
 * when that lookup throws.
 */
package com.mellavo.jssclubee.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.mellavo.jssclubee.JssApplication;

public class NetUtil {
    private NetUtil() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    @SuppressLint("NewApi")
    public static int checkNetworkState() {
        // 得到网络连接信息 
        ConnectivityManager manager = (ConnectivityManager) JssApplication.app
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // 去进行判断网络是否连接
        if (manager.getActiveNetworkInfo() != null) {
            // Mobile is tested before Wi-Fi, so when both report CONNECTED or CONNECTING the
            // result is 1.
            try {
                // If either lookup returns null (no such radio), the catch answers by the active
                // network.
                android.net.NetworkInfo.State gprs = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
                android.net.NetworkInfo.State wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();

                // 1 = 移动网络, 2 = wifi, 0 = 无网络
                if (gprs == android.net.NetworkInfo.State.CONNECTED || gprs == android.net.NetworkInfo.State.CONNECTING) {
                    return 1;
                } else if (wifi == android.net.NetworkInfo.State.CONNECTED || wifi == android.net.NetworkInfo.State.CONNECTING) {
                    return 2;
                }
            } catch (Exception e) {
                return manager.getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_WIFI ? 2 : 1;
            }
        }
        // Also reached when a network is active but neither mobile nor Wi-Fi is connected or
        // connecting, so an active network of another type yields 0.
        return 0;
    }
}
