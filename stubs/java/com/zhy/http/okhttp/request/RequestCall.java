// Stand-in for the com.zhy okhttputils library, which no registry serves: runs a built request on
// the shared OkHttpClient and reports to the callback on the main thread.
package com.zhy.http.okhttp.request;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class RequestCall {

    private final Request mRequest;
    private final int mId = 0;

    public RequestCall(Request request) {
        mRequest = request;
    }

    /**
     * Enqueues the request. A failure or a non-2xx answer goes to onError; otherwise the body is
     * parsed off the main thread and the result goes to onResponse.
     */
    public <T> void execute(final Callback<T> callback) {
        final Handler handler = new Handler(Looper.getMainLooper());
        OkHttpUtils.getOkHttpClient().newCall(mRequest).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sendError(handler, callback, call, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        sendError(handler, callback, call,
                                new IOException("HTTP " + response.code() + " for " + mRequest.url()));
                        return;
                    }
                    final T result = callback.parseNetworkResponse(response, mId);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(result, mId);
                        }
                    });
                } catch (Exception e) {
                    sendError(handler, callback, call, e);
                } finally {
                    response.close();
                }
            }
        });
    }

    private <T> void sendError(Handler handler, final Callback<T> callback, final Call call,
                               final Exception e) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, e, mId);
            }
        });
    }
}
