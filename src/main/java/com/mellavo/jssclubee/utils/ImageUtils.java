/*
 * Turns images handed over by web-page script into Bitmaps, either by decoding base64 text or by
 * downloading a URL with the shared OkHttp client. Both paths catch failures and return null.
 */
package com.mellavo.jssclubee.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.zhy.http.okhttp.OkHttpUtils;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import okhttp3.Request;
import okhttp3.Response;

/**
 * 图片工具：网页 JS 传来的图片（base64 或网址）转 Bitmap
 */
public class ImageUtils {

    private ImageUtils() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * base64 字符串转 Bitmap，解不出来时为 null
     */
    public static Bitmap stringtoBitmap(String string) {
        try {
            byte[] bytes = Base64.decode(string, Base64.DEFAULT);
            // decodeByteArray returns null when the bytes are not a decodable image. A malformed
            // base64 string throws and is caught below.
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 下载网址的图片（走应用的 OkHttp 客户端），失败时为 null。
     * Android 不许主线程联网：请求在自己的线程上跑，这里等它的结果
     */
    public static Bitmap getBitmap(final String url) {
        FutureTask<Bitmap> task = new FutureTask<>(new Callable<Bitmap>() {
            @Override
            public Bitmap call() throws Exception {
                Request request = new Request.Builder().url(url).build();
                Response response = OkHttpUtils.getOkHttpClient().newCall(request).execute();
                // The finally block closes the response on every path, including a failed status
                // and a decode error.
                try {
                    if (!response.isSuccessful()) {
                        return null;
                    }
                    return BitmapFactory.decodeStream(response.body().byteStream());
                } finally {
                    response.close();
                }
            }
        });
        // The calling thread blocks in get until the worker finishes. An exception thrown inside
        // call arrives wrapped in ExecutionException and ends in the catch below.
        new Thread(task).start();
        try {
            return task.get();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
