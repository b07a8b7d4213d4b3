// Stand-in for the QQ client SDK (com.tencent.tauth), which no registry serves. QQ is not
// installed here and the SDK that talks to it is absent, so a share is reported as failed.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class Tencent {

    /** errorCode of the UiError a share reports. */
    private static final int ERROR_QQ_NOT_INSTALLED = -1;

    private final String mAppId;

    private Tencent(String appId, Context context) {
        mAppId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId, context);
    }

    /**
     * Tells the listener that QQ is not installed, so nothing can be shared.
     */
    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        listener.onError(new UiError(ERROR_QQ_NOT_INSTALLED, "QQ is not installed",
                "QQ client not installed, cannot share (app id " + mAppId + ")"));
    }

    /**
     * No QQ screen is ever opened by this stand-in, so no activity result belongs to it.
     *
     * @return whether the result was QQ's and went to the listener
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data,
                                               IUiListener listener) {
        return false;
    }
}
