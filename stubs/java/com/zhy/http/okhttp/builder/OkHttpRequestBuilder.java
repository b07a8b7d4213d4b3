// Stand-in for the com.zhy okhttputils library, which no registry serves: what the GET and POST
// builders share (url, params, headers) and build() into a RequestCall.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.Request;

/**
 * @param <T> the concrete builder, so chained calls keep its type
 */
public abstract class OkHttpRequestBuilder<T extends OkHttpRequestBuilder<T>> {

    protected String mUrl;
    protected Map<String, String> mParams = new LinkedHashMap<>();
    protected Map<String, String> mHeaders = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    public T url(String url) {
        mUrl = url;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T params(Map<String, String> params) {
        mParams.putAll(params);
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T headers(Map<String, String> headers) {
        mHeaders.putAll(headers);
        return (T) this;
    }

    public RequestCall build() {
        return new RequestCall(buildRequest());
    }

    /**
     * A request builder holding the url and headers; the subclass adds params and method.
     */
    protected Request.Builder newRequest(String url) {
        return new Request.Builder().url(url).headers(Headers.of(mHeaders));
    }

    protected abstract Request buildRequest();
}
