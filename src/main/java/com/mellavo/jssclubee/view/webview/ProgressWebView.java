/*
 * Adds a thin progress line over the WebView's top edge and forwards page titles and file-chooser
 * requests to a WebViewCallbackInterface. The chrome client stores each new progress value and
 * invalidates the view; dispatchDraw then paints a bar whose length is that fraction of the width,
 * and draws nothing at 100. The constructor turns on JavaScript and DOM storage and installs the
 * client.
 */
package com.mellavo.jssclubee.view.webview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;

import com.mellavo.jssclubee.R;
import com.mellavo.jssclubee.interf.WebViewCallbackInterface;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

/**
 * 带加载进度条的 X5 WebView：顶部一条细线随加载进度变长，加载完隐藏。
 * 页面标题和选择文件的请求交给 putTitleCallback 设置的回调。
 */
public class ProgressWebView extends WebView {

    private Paint mPaint = new Paint();
    /**
     * Bar thickness in pixels is 3dp truncated, for example 9px at density 3.0.
     */
    private int mProgressHeight;
    /**
     * 当前进度 0-100，100 时不画进度条
     */
    private int mProgress = 100;
    private WebViewCallbackInterface mCallback;

    public ProgressWebView(Context context) {
        this(context, null);
    }

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(ContextCompat.getColor(context, R.color.colorPrimary));
        mProgressHeight = (int) (3 * getResources().getDisplayMetrics().density);

        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        setWebChromeClient(new ProgressChromeClient());
    }

    /**
     * 设置标题和选择文件的回调
     */
    public void putTitleCallback(WebViewCallbackInterface callback) {
        mCallback = callback;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The bar is drawn after the children, so it sits over the page content.
        super.dispatchDraw(canvas);
        if (mProgress < 100) {
            // Example: a width of 1080 at progress 40 gives a bar 432px long.
            canvas.drawRect(0, 0, getWidth() * mProgress / 100f, mProgressHeight, mPaint);
        }
    }

    private class ProgressChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            mProgress = newProgress;
            // Each update triggers a redraw, so reaching 100 removes the bar on the next draw.
            invalidate();
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            if (mCallback != null) {
                mCallback.setWebTitle(title);
            }
        }

        // Android 5.0 以下的文件选择
        @Override
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            if (mCallback != null) {
                mCallback.uploadMsgCallback(uploadMsg);
            }
        }

        // Android 5.0 以上的文件选择
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                         FileChooserParams fileChooserParams) {
            if (mCallback != null) {
                mCallback.uploadMsgsCallback(filePathCallback);
                // Returning true reports that the request was taken; false, when no callback is
                // set, declines the chooser.
                return true;
            }
            return false;
        }
    }
}
