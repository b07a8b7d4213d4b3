/*
 * Reacts to connectivity broadcasts. When NetUtil reports a non-zero network state, it posts a
 * BusEvent of type 1 on the default EventBus; otherwise it shows a short toast.
 */
package com.mellavo.jssclubee.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.Toast;

import com.mellavo.jssclubee.bean.event.BusEvent;
import com.mellavo.jssclubee.utils.NetUtil;
import com.mellavo.jssclubee.utils.T;

import org.greenrobot.eventbus.EventBus;

/**
 * 网络状态变化：恢复联网时发 BusEvent type 1（首页、团队刷新），断网时提示
 */
public class ConnectionChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts with any other action are ignored.
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            // A zero from checkNetworkState is treated as offline, and every other value counts as
            // connected.
            if (NetUtil.checkNetworkState() != 0) {
                BusEvent event = new BusEvent();
                event.setType(1);
                EventBus.getDefault().post(event);
            } else {
                T.showToast(context, "网络不给力", Toast.LENGTH_SHORT);
            }
        }
    }
}
