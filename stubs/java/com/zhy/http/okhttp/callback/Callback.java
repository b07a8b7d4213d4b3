// Stand-in for the com.zhy okhttputils library, which no registry serves: the result callback,
// which parses the body off the main thread and is told the outcome on it.
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * @param <T> what the response body is parsed into
 */
public abstract class Callback<T> {

    /**
     * Turns a successful response into the result; runs on OkHttp's thread.
     */
    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);
}
