/*
 * Tests the Okhttp client against Host's server. One test ends the session on the server behind
 * the app's back and checks that the next request, answered with status 413, logs the user out and
 * opens LoginActivity. The other checks how replies reach onCallback: a good reply gives status
 * and body, an unsigned post gives the server's status and statusInfo, and an unreachable host
 * gives error. Results are collected in order, each call given 300 ms so it completes before the
 * next.
 */
package com.mellavo.jssclubee.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;

import com.mellavo.jssclubee.Host;
import com.mellavo.jssclubee.JssApplication;
import com.mellavo.jssclubee.MainActivity;
import com.mellavo.jssclubee.R;
import com.mellavo.jssclubee.activities.login.LoginActivity;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class OkhttpTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The address returned by Host.startServer, used both for requests and for looking up the
     * app's cookies.
     */
    private String base;

    @Before
    public void setUp() throws Exception {
        base = Host.startServer();
        Host.grantPermissions();
    }

    @Test
    public void status413EndsTheLoginAndOpensLogin() throws Exception {
        Host.login("13800138000");
        Activity main = Host.launch(MainActivity.getInstance(app));
        Host.run(1500);
        // the session ends on the server (logged out elsewhere) while the app still holds its cookie
        StringBuilder cookie = new StringBuilder();
        // Copies each cookie the app's jar holds for base into one "name=value;" header, so the
        // logout runs under the app's own session.
        for (Cookie c : JssApplication.cookieJar.loadForRequest(HttpUrl.parse(base))) {
            cookie.append(c.name()).append('=').append(c.value()).append(';');
        }
        // A separate client without the app's jar ends the session on the server while the app
        // keeps its cookie.
        new OkHttpClient().newCall(new Request.Builder().url(base + "/account/logout/index")
                .header("Cookie", cookie.toString()).build()).execute().close();

        // Drops intents started so far, so awaitStarted returns the one that follows the tap.
        Host.forgetStarted();
        // The "me" tab makes a request with the stale cookie, which the server answers with 413.
        main.findViewById(R.id.ll_me).performClick();
        Intent next = Host.awaitStarted(1500);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(next.hasExtra("type"));
        // true is passed as the default so a missing key would fail the check; isLogin must have
        // been stored as false.
        assertFalse((boolean) SpUtil.get("isLogin", true));
        assertTrue(main.isFinishing());
    }

    @Test
    public void envelopeGivesDataStatusInfoOrError() throws Exception {
        final List<String> got = new ArrayList<>();
        Okhttp.onCallback callback = new Okhttp.onCallback() {
            // Only the string form records results; the Bitmap and JSONArray forms are ignored
            // here.
            public void succeed(int status, String msg) {
                got.add(status + " " + msg);
            }

            public void succeed(int status, Bitmap bitmap) {
            }

            public void succeed(int status, JSONArray jsonArray) {
            }

            public void error(Exception e) {
                got.add("error");
            }
        };
        Okhttp.getInstance(app).get(base + "/account/center/ajaxcompanylist", new HashMap<String, String>(), callback);
        Host.run(300);
        // got.toString() is the failure message; status 0 with a body that starts as a JSON array
        // of objects.
        assertTrue(got.toString(), got.get(0).startsWith("0 [{"));
        // unsigned form: the server's status and its statusInfo
        HashMap<String, String> params = new HashMap<>();
        params.put("content", "x");
        Okhttp.getInstance(app).post(base + "/account/center/ajaxfeedback", params, callback);
        Host.run(300);
        assertEquals("403 签名错误", got.get(1));
        // Nothing listens on port 1, so the call fails and error is reported.
        Okhttp.getInstance(app).post("http://127.0.0.1:1/", callback);
        Host.run(300);
        assertEquals("error", got.get(2));
    }
}
