/*
 * Sends GET and POST requests through OkHttpUtils and unpacks a JSON reply carrying status, data
 * and statusInfo fields into an onCallback. getInstance hands out one shared instance and stores
 * the caller's context in a static field, which the response handlers later use to open
 * LoginActivity, so it must be called before any request. The four request methods differ only in
 * verb and in whether form params are attached. Each routes transport failures and unparseable
 * bodies to error, and every parsed status other than 413 to succeed along with the status code.
 */
package com.mellavo.jssclubee.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.mellavo.jssclubee.activities.BaseActivity;
import com.mellavo.jssclubee.activities.login.LoginActivity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Okhttp {

    /**
     * Creates the instance on first use and replaces mContext on every call, even when the
     * instance already exists, so a pending reply with status 413 launches LoginActivity from
     * whichever context was passed most recently.
     */
    public static Okhttp getInstance(Context context) {
        if (okhttp == null) {
            okhttp = new Okhttp();
        }
        mContext = context;
        return okhttp;
    }

    /**
     * POST with no form fields; the reply arrives later through onCallback, which both the error
     * and response paths call, so it must not be null.
     */
    public void post(final String url,
                     final onCallback onCallback) {
        OkHttpUtils
                .post()
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Failures reported by OkHttpUtils reach error, and so does bad JSON;
                        // non-zero status values never do.
                        onCallback.error(e);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // When StringUtils.isEmpty reports the body empty, neither succeed nor
                        // error is called, so the caller hears nothing for that request.
                        if (!StringUtils.isEmpty(response)) {
                            try {

                                JSONObject jsonObject = new JSONObject(response);
                                // optInt yields 0 when status is missing or not a number, so a
                                // body such as {} is treated like a success and passes
                                // optString("data"), which is an empty string when data is absent;
                                // a numeric string such as "413" is converted and matched.
                                int status = jsonObject.optInt("status");
                                // Both 0 and 101 pass the data field, and the status goes along so
                                // the caller can tell them apart.
                                if (status == 0 || status == 101) {
                                    String data = jsonObject.optString("data");
                                    onCallback.succeed(
                                            jsonObject.optInt("status"), data);
                                } else if (status == 413) {
                                    // Status 413 clears the stored isLogin flag, calls
                                    // BaseActivity.finishAll, then starts LoginActivity from
                                    // mContext; onCallback gets neither succeed nor error in this
                                    // case.
                                    SpUtil.put("isLogin", false);
                                    BaseActivity.finishAll();
                                    Intent intent = new Intent(mContext,
                                            LoginActivity.class);
                                    mContext.startActivity(intent);
                                } else {
                                    // Every other status goes to succeed, not error, with the
                                    // statusInfo text, so callers must check the code:
                                    // {"status":2,"statusInfo":"bad"} arrives as succeed(2,
                                    // "bad").
                                    String statusInfo = jsonObject.optString("statusInfo");
                                    onCallback.succeed(
                                            jsonObject.optInt("status"), statusInfo);
                                }
                            } catch (JSONException e) {
                                // A body that is not valid JSON reaches onCallback as an error.
                                e.printStackTrace();
                                onCallback.error(e);
                            }
                        }
                    }
                });
    }

    /**
     * Same reply handling as the URL-only POST; params are handed to the OkHttpUtils builder as
     * the request's form fields.
     */
    public void post(final String url,
                     final Map<String, String> params,
                     final onCallback onCallback) {
        OkHttpUtils
                .post()
                .url(url)
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        onCallback.error(e);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (!StringUtils.isEmpty(response)) {

                            try {

                                JSONObject jsonObject = new JSONObject(response);
                                int status = jsonObject.optInt("status");
                                if (status == 0 || status == 101) {
                                    String data = jsonObject.optString("data");
                                    onCallback.succeed(
                                            jsonObject.optInt("status"), data);
                                } else if (status == 413) {
                                    SpUtil.put("isLogin", false);
                                    BaseActivity.finishAll();
                                    Intent intent = new Intent(mContext,
                                            LoginActivity.class);
                                    mContext.startActivity(intent);
                                } else {
                                    String statusInfo = jsonObject.optString("statusInfo");
                                    onCallback.succeed(
                                            jsonObject.optInt("status"), statusInfo);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                onCallback.error(e);
                            }
                        }
                    }
                });
    }

    /**
     * GET counterpart of the parameterised POST, with params given to the OkHttpUtils get builder;
     * replies follow the same status rules, including the 413 redirect.
     */
    public void get(final String url,
                    final Map<String, String> params,
                    final onCallback onCallback) {
        OkHttpUtils
                .get()
                .url(url)
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        onCallback.error(e);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (!StringUtils.isEmpty(response)) {

                            try {

                                JSONObject jsonObject = new JSONObject(response);
                                int status = jsonObject.optInt("status");
                                if (status == 0 || status == 101) {
                                    String data = jsonObject.optString("data");
                                    onCallback.succeed(
                                            jsonObject.optInt("status"), data);
                                } else if (status == 413) {
                                    SpUtil.put("isLogin", false);
                                    BaseActivity.finishAll();
                                    Intent intent = new Intent(mContext,
                                            LoginActivity.class);
                                    mContext.startActivity(intent);
                                } else {
                                    String statusInfo = jsonObject.optString("statusInfo");
                                    onCallback.succeed(
                                            jsonObject.optInt("status"), statusInfo);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                onCallback.error(e);
                            }
                        }
                    }
                });
    }

    /**
     * GET with only a URL; its reply handling matches the other three methods line for line.
     */
    public void get(final String url,
                    final onCallback onCallback) {
        OkHttpUtils
                .get()
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        onCallback.error(e);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (!StringUtils.isEmpty(response)) {

                            try {

                                JSONObject jsonObject = new JSONObject(response);
                                int status = jsonObject.optInt("status");
                                if (status == 0 || status == 101) {
                                    String data = jsonObject.optString("data");
                                    onCallback.succeed(
                                            jsonObject.optInt("status"), data);
                                } else if (status == 413) {
                                    SpUtil.put("isLogin", false);
                                    BaseActivity.finishAll();
                                    Intent intent = new Intent(mContext,
                                            LoginActivity.class);
                                    mContext.startActivity(intent);
                                } else {
                                    String statusInfo = jsonObject.optString("statusInfo");
                                    onCallback.succeed(
                                            jsonObject.optInt("status"), statusInfo);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                onCallback.error(e);
                            }
                        }
                    }
                });
    }

    public void setOnClickListener(onCallback onCallback) {
        this.onCallback = onCallback;
    }

    /**
     * succeed(int, String) receives data or statusInfo together with the status, and error
     * receives either the OkHttpUtils failure or the JSONException from parsing.
     */
    public interface onCallback {
        void succeed(int status, String msg);

        void succeed(int status, Bitmap bitmap);

        void succeed(int status, JSONArray jsonArray);

        void error(Exception e);
    }

    /**
     * Shared instance, created lazily by getInstance and kept in a static field.
     */
    private static Okhttp okhttp;
    /**
     * Static, so every caller shares the context set by the latest getInstance call.
     */
    private static Context mContext;
    private onCallback onCallback;

}
