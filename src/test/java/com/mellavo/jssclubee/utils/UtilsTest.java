/*
 * Tests small utilities: Sign.getSign output that the server accepts and rejects once changed,
 * DateUtil.checkTimes as a begin-to-end window, AppUtil.isFastDoubleClick over a 500 ms interval,
 * and the session cookie kept in SharedPreferences. call sends a request through a given client
 * and parses the reply as JSON.
 */
package com.mellavo.jssclubee.utils;


import com.mellavo.jssclubee.Host;
import com.mellavo.jssclubee.utils.persistentcookiejar.PersistentCookieJar;
import com.mellavo.jssclubee.utils.persistentcookiejar.cache.SetCookieCache;
import com.mellavo.jssclubee.utils.persistentcookiejar.persistence.SharedPrefsCookiePersistor;
import com.zhy.http.okhttp.OkHttpUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    /**
     * Sends GET when form is null and a form POST otherwise; throws JSONException if the body is
     * not a JSON object.
     */
    private static JSONObject call(OkHttpClient client, String url, HashMap<String, String> form) throws Exception {
        Request.Builder request = new Request.Builder().url(url);
        if (form != null) {
            FormBody.Builder body = new FormBody.Builder();
            for (String key : form.keySet()) {
                body.add(key, form.get(key));
            }
            request.post(body.build());
        }
        return new JSONObject(client.newCall(request.build()).execute().body().string());
    }

    @Test
    public void theServerAcceptsTheAppsSignatureAndRefusesAChangedOne() throws Exception {
        Host.startServer();
        OkHttpClient client = OkHttpUtils.getOkHttpClient();
        String url = "https://m.app-host.example/account/login/ajaxsmscode";
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", "13611112222");
        params.put("type", "authCode");
        HashMap<String, String> signed = Sign.getSign(params);
        // The signed map is sent as is and must get status 0.
        assertEquals(0, call(client, url, signed).getInt("status"));

        // Changing mobile after signing leaves the signature stale, so the server must refuse with
        // a nonzero status and a non-empty statusInfo.
        signed.put("mobile", "13611113333");
        JSONObject refused = call(client, url, signed);
        assertNotEquals(0, refused.getInt("status"));
        assertFalse(refused.getString("statusInfo").isEmpty());
    }

    @Test
    public void checkTimesHoldsFromBeginToEndOnly() {
        // Times are formatted to the second; the 2 s and 3 s offsets below stay clear of that
        // rounding.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long now = System.currentTimeMillis();
        String farPast = format.format(new Date(now - 86400000L));
        String farFuture = format.format(new Date(now + 86400000L));
        // Begin at now and end a day ahead holds.
        assertTrue(DateUtil.checkTimes(format.format(new Date(now)), farFuture));
        assertTrue(DateUtil.checkTimes(farPast, format.format(new Date(now + 2000))));
        // Begin 3 s ahead of now fails, as does end 2 s before now on the next line.
        assertFalse(DateUtil.checkTimes(format.format(new Date(now + 3000)), farFuture));
        assertFalse(DateUtil.checkTimes(farPast, format.format(new Date(now - 2000))));
        // An empty begin time yields false.
        assertFalse(DateUtil.checkTimes("", farFuture));
    }

    @Test
    public void aSecondClickWithinTheIntervalIsADoubleClick() throws Exception {
        Host.startServer();
        // First call at 0 ms is not a double click; at 400 ms, within 500, it is.
        assertFalse(AppUtil.isFastDoubleClick(500));
        Host.run(400);
        assertTrue(AppUtil.isFastDoubleClick(500));
        Host.run(150);
        // At 550 ms this is false, so the true result at 400 ms did not move the reference time:
        // 550 − 0 ≥ 500, whereas a reference of 400 would give 150 < 500.
        assertFalse(AppUtil.isFastDoubleClick(500));
    }

    @Test
    public void theSessionCookieOutlivesTheClientAndLogoutClearsIt() throws Exception {
        Host.startServer();
        Host.login("13900139000");
        String url = "https://m.app.example/account/center/ajaxuserinfo";
        // A new jar over the same SharedPreferences reads the cookies Host.login stored, as an app
        // would after a restart.
        PersistentCookieJar jar = new PersistentCookieJar(new SetCookieCache(),
                new SharedPrefsCookiePersistor(RuntimeEnvironment.getApplication()));
        OkHttpClient restarted = OkHttpUtils.getOkHttpClient().newBuilder().cookieJar(jar).build();
        JSONObject user = call(restarted, url, null);
        assertEquals(0, user.getInt("status"));
        assertEquals("13900139000", user.getJSONObject("data").getString("mobile"));

        AppUtil.clearUserInfo();
        // After clearUserInfo the shared client's request is answered with status 413, so the
        // session cookie no longer applies.
        assertEquals(413, call(OkHttpUtils.getOkHttpClient(), url, null).getInt("status"));
    }
}
