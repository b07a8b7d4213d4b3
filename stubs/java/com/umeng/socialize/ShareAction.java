// Stand-in for the umeng social share library (com.umeng.socialize), which no registry serves.
// The share service itself can't be had: share() only checks that the platform's app is
// installed and reports to the callback.
package com.umeng.socialize;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareAction {

    private final Activity mActivity;
    private SHARE_MEDIA mPlatform;
    private UMShareListener mListener;
    private UMImage mMedia;

    public ShareAction(Activity activity) {
        mActivity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        mPlatform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        mListener = listener;
        return this;
    }

    public ShareAction withMedia(UMImage media) {
        mMedia = media;
        return this;
    }

    /**
     * onResult when the platform's app is installed, otherwise onError saying it is not.
     */
    public void share() {
        try {
            mActivity.getPackageManager().getPackageInfo(mPlatform.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            mListener.onError(mPlatform, new Throwable(mPlatform.name() + " is not installed"));
            return;
        }
        mListener.onResult(mPlatform);
    }
}
