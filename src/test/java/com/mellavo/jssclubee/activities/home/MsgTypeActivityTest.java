/*
 * Checks the message-type list screen that opens from the home screen's message icon, against a
 * server started before each test. setUp resets the default EventBus instance and AppUtil's
 * last-click time. open then logs in with a phone number, launches MainActivity, taps the icon and
 * builds MsgTypeActivity from the intent that tap started, so each test depends on that order of
 * steps. The first test checks the rows, the notice page a row opens and the reload on resume. The
 * second checks how badges are formatted and how a lost session is reported.
 */
package com.mellavo.jssclubee.activities.home;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.mellavo.jssclubee.Host;
import com.mellavo.jssclubee.JssApplication;
import com.mellavo.jssclubee.MainActivity;
import com.mellavo.jssclubee.R;
import com.mellavo.jssclubee.activities.common.WebX5Activity;
import com.mellavo.jssclubee.utils.AppUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Arrays;

import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MsgTypeActivityTest {

    /**
     * The Robolectric application, used both to build intents and to read which activity was
     * started last.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private String base;
    /**
     * Set by open and rebuilt in the second test, so that lifecycle steps can be driven on the
     * screen under test.
     */
    private ActivityController<MsgTypeActivity> screen;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        // The returned base URL is what the expected notice page address is built from.
        base = Host.startServer();
        Host.grantPermissions();
        // as in a new app process: no screens of earlier tests on the bus, no click time from
        // another clock (it would swallow the login taps)
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        ReflectionHelpers.setStaticField(AppUtil.class, "lastClickTime", 0L);
    }

    /** Logs in, taps the home's message icon and opens the screen it asks for. */
    private void open(String phone) throws Exception {
        Host.login(phone);
        Activity main = Host.launch(MainActivity.getInstance(app));
        Host.run(2000);
        main.findViewById(R.id.funcImg).performClick();
        // Built from the intent the icon tap actually started rather than from a fresh one, so
        // whatever extras home puts in it reach the screen.
        screen = Robolectric.buildActivity(MsgTypeActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        list = screen.get().findViewById(R.id.msgList);
        // Gives the list request time to return before any row is read.
        Host.run(1000);
    }

    /**
     * Returns the count view of a row; the row must already be laid out, or getChildAt gives null
     * and this throws.
     */
    private View badge(int row) {
        return list.getChildAt(row).findViewById(R.id.countTxt);
    }

    @Test
    public void theNoticesShowOpenTheirPageAndReloadOnResume() throws Exception {
        open("18600000901");
        assertEquals(Arrays.asList("消息"), Host.texts(screen.get().findViewById(R.id.titleTxt)));
        // Three rows. The first carries title, time, latest text and an unread count of 1, in that
        // order.
        assertEquals(3, list.getChildCount());
        assertEquals(Arrays.asList("系统通知", "2024-03-18 10:20", "您的资料认证结果已更新，请及时查看", "1"),
                Host.texts(list.getChildAt(0)));
        Host.screenshot(screen.get().getWindow().getDecorView(), new File("target/screens/messages.png"));
        // Clicking row 0 must start the web screen on the type-1 notice list with sharing switched
        // on.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(base + "/notice/index/list?type=1", web.getStringExtra("url"));
        assertTrue((boolean) ReflectionHelpers.getStaticField(WebX5Activity.class, "isShowShare"));
        // the web screen reads the page (the notice is read); back on the list it loads again
        OkHttpUtils.getOkHttpClient().newCall(new Request.Builder().url(web.getStringExtra("url")).build())
                .execute().close();
        // Drives the screen back to resumed, as returning from the web page does, which makes it
        // load again. With the notice now read, the first badge is hidden.
        screen.pause().stop().restart().start().resume();
        Host.run(1000);
        assertEquals(View.INVISIBLE, badge(0).getVisibility());
        // The back icon finishes the screen.
        screen.get().findViewById(R.id.backImg).performClick();
        assertTrue(screen.get().isFinishing());
    }

    @Test
    public void theBadgeHidesAtZeroShowsDotsAbove99AndARefusalIsSaid() throws Exception {
        // This account's three counts cover each display rule: a count above 99 shows "...", zero
        // hides the badge, and 30 is shown as it is.
        open("13700137000");
        assertEquals(Arrays.asList("..."), Host.texts(badge(0)));
        assertEquals(View.INVISIBLE, badge(1).getVisibility());
        assertEquals(Arrays.asList("30"), Host.texts(badge(2)));

        // the server no longer knows the session
        JssApplication.cookieJar.clear();
        // A new screen from MsgTypeActivity.getInstance rather than through home. The cleared
        // cookies mean the request carries no session.
        screen = Robolectric.buildActivity(MsgTypeActivity.class, MsgTypeActivity.getInstance(app)).setup();
        list = screen.get().findViewById(R.id.msgList);
        Host.run(1000);
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        // On the refusal, the server's message is toasted and no adapter is ever set, so the list
        // stays empty.
        assertNull(list.getAdapter());
    }
}
