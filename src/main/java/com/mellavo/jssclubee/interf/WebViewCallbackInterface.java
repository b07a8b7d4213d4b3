/*
 * Lets a web view hand its host the page title and the pending file-chooser callback, in
 * single-Uri or Uri-array form.
 */
package com.mellavo.jssclubee.interf;

import android.net.Uri;

import com.tencent.smtt.sdk.ValueCallback;

/**
 * WebView 回调：页面标题、选择文件
 */
public interface WebViewCallbackInterface {

    void setWebTitle(String title);

    // Android 5.0 以下的文件选择
    void uploadMsgCallback(ValueCallback<Uri> uploadMsg);

    // Android 5.0 以上的文件选择
    void uploadMsgsCallback(ValueCallback<Uri[]> uploadMsg);
}
