// Stand-in for the umeng social share library (com.umeng.socialize), which no registry serves:
// the image a ShareAction shares.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {

    private final Context mContext;
    private final Bitmap mBitmap;

    public UMImage(Context context, Bitmap bitmap) {
        mContext = context;
        mBitmap = bitmap;
    }
}
