/*
 * Robolectric tests drive MainActivity through its tab buttons, a swipe, the back key, type-2
 * events on the default EventBus and connectivity broadcasts. Before each test, setUp starts the
 * server through Host, grants permissions and clears the bus instance and AppUtil's click time, so
 * nothing carries over from earlier tests. open() logs a user in, launches the screen from
 * MainActivity.getInstance and gives it run time. The helpers read back what the screen did:
 * shown() reads the pager page and tab states, next() the next started activity, back() the key
 * result, and post() sends a typed BusEvent.
 */
package com.mellavo.jssclubee;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mellavo.jssclubee.activities.login.LoginActivity;
import com.mellavo.jssclubee.bean.event.BusEvent;
import com.mellavo.jssclubee.utils.AppUtil;
import com.mellavo.jssclubee.utils.SpUtil;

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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MainActivityTest {

    /**
     * The Robolectric application, whose shadow records the activities started from it; next()
     * reads that record.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // Host.startServer returns a base URL; here only its side effect of a running server is
        // needed.
        Host.startServer();
        Host.grantPermissions();
        // as in a new app process: no screens of earlier tests on the bus, no click time from
        // another clock (it would swallow the login taps)
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        ReflectionHelpers.setStaticField(AppUtil.class, "lastClickTime", 0L);
    }

    private void open() throws Exception {
        // Logging in first makes MainActivity start as a logged-in user.
        Host.login("13900139000");
        main = (MainActivity) Host.launch(MainActivity.getInstance(app));
        Host.run(2000);
    }

    /** The page the pager shows once it has glided there (frames drawn: Robolectric draws none), and which tabs are selected. */
    private String shown() throws Exception {
        // 720 × 1280 pixels matches the w360dp-h640dp screen at xhdpi, which scales by 2: 360 × 2
        // = 720 and 640 × 2 = 1280.
        Canvas canvas = new Canvas(Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888));
        // Twenty rounds of 50 ms give the pager about 1000 ms to settle. Each round draws one
        // frame, because ViewPager advances a smooth scroll only in computeScroll during draw.
        for (int i = 0; i < 20; i++) {
            Host.run(50);
            main.getWindow().getDecorView().draw(canvas);
        }
        // The page index comes from scrollX divided by the pager width, for example 1440 / 720 =
        // 2. The three selection flags follow with no separator, giving "2 falsefalsetrue".
        return main.viewPager.getScrollX() / main.viewPager.getWidth() + " "
                + main.ll_home.isSelected() + main.ll_team.isSelected() + main.ll_me.isSelected();
    }

    private Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    private boolean back() {
        // Uses onKeyUp, so the back key is handled on release here; its return value is the
        // handled flag the test checks.
        return main.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /**
     * Only the type is set on the event; MainActivity reacts to type 2 as a logout request.
     */
    private static void post(int type) {
        BusEvent event = new BusEvent();
        event.setType(type);
        EventBus.getDefault().post(event);
    }

    @Test
    public void tabsAndSwipesSelectExactlyTheirTab() throws Exception {
        open();
        main.ll_me.performClick();
        assertEquals("2 falsefalsetrue", shown());
        main.ll_team.performClick();
        assertEquals("1 falsetruefalse", shown());
        main.ll_home.performClick();
        assertEquals("0 truefalsefalse", shown());
        // a finger sweeping left over the page turns to the next tab
        long t = SystemClock.uptimeMillis();
        // The gesture goes down at x = 600 and then makes 13 moves from 560 to 80 in 40 px steps,
        // each 10 ms apart through t += 10. It lifts at t + 140, so the finger travels 520 px left
        // in about 140 ms, enough for the pager to turn from page 0 to page 1.
        main.viewPager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 600, 900, 0));
        for (int x = 560; x >= 80; x -= 40) {
            main.viewPager.dispatchTouchEvent(MotionEvent.obtain(t, t += 10, MotionEvent.ACTION_MOVE, x, 900, 0));
        }
        main.viewPager.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 80, 900, 0));
        assertEquals("1 falsetruefalse", shown());
    }

    @Test
    public void backOnceWarnsAndTwiceWithin800msLeaves() throws Exception {
        open();
        // The first press is consumed and only shows the warning toast.
        assertTrue(back());
        assertEquals("亲，再按就退出了哦~", ShadowToast.getTextOfLatestToast());
        // the app reads the wall clock here: presses 900 ms apart both warn
        Thread.sleep(900);
        // The toast record is cleared so the next assertion can only see a toast raised by the
        // second press.
        ShadowToast.reset();
        assertTrue(back());
        assertEquals("亲，再按就退出了哦~", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // This press follows the second within 800 ms, so the activity finishes instead of
        // warning.
        back();
        assertTrue(main.isFinishing());
    }

    @Test
    public void aLogoutEventOpensLoginAndClosesMainOnce() throws Exception {
        Host.login("13900139000");
        // Built with Robolectric directly, so the test keeps the controller and can destroy this
        // instance later.
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        Host.run(2000);
        // The stored login flag is still as Host.login left it, so a type-2 event neither opens
        // login nor closes main.
        post(2);
        assertNull(next());
        assertFalse(first.get().isFinishing());
        // Clearing isLogin is what makes the next type-2 event start LoginActivity with type extra
        // 0 and finish this main.
        SpUtil.put("isLogin", false);
        post(2);
        Intent login = next();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(0, login.getIntExtra("type", -1));
        assertTrue(first.get().isFinishing());
        // the closed main is gone for good: the next logout opens one login screen, from the new main
        first.destroy();
        main = (MainActivity) Host.launch(MainActivity.getInstance(app));
        post(2);
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
        // Exactly one start is recorded, so the destroyed first main did not react to the event.
        assertNull(next());
    }

    @Test
    public void theNetworkReceiverReloadsWhenBackAndWarnsWhenLost() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is kept so it can be restored later; setting it to null makes the
        // home page start offline.
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        open();
        // Fragment 0 is the home page, the pager's first page.
        View home = main.getSupportFragmentManager().getFragments().get(0).getView();
        assertEquals("网络不给力", ((TextView) home.findViewById(R.id.listEmptyInfo)).getText().toString());

        // With no active network, the broadcast only makes the receiver show the offline toast.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Host.run(100);
        assertEquals("网络不给力", ShadowToast.getTextOfLatestToast());

        shadowOf(cm).setActiveNetworkInfo(network);
        // With the network restored, the same broadcast makes the home page reload. After 2000 ms
        // the tips bar is hidden and the list holds the six items the server returns.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Host.run(2000);
        assertEquals(View.GONE, home.findViewById(R.id.topTips).getVisibility());
        assertEquals(6, ((ListView) home.findViewById(R.id.mMainList)).getCount());
    }
}
