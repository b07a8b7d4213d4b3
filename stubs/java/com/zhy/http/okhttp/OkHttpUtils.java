// Stand-in for the com.zhy okhttputils library, which no registry serves: the entry point that
// hands out request builders and holds the OkHttpClient every request goes through.
package com.zhy.http.okhttp;

import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import okhttp3.OkHttpClient;

/**
 * Requests are built with get()/post() and run on the client given to initClient.
 */
public class OkHttpUtils {

    private static OkHttpClient sClient;

    /**
     * Sets the client (cookie jar, timeouts) that every later request uses.
     */
    public static void initClient(OkHttpClient client) {
        sClient = client;
    }

    /**
     * The client from initClient, or a default one when none was given.
     */
    public static synchronized OkHttpClient getOkHttpClient() {
        if (sClient == null) {
            sClient = new OkHttpClient();
        }
        return sClient;
    }

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }
}
