/*
 * Robolectric tests of the home screen that MainActivity hosts, run against the local server that
 * Host starts before each test. Most tests go through open, which may log in, throws away every
 * activity start recorded so far, shows MainActivity, takes the first fragment's view as root and
 * then lets the app run for a given time. Assertions then read views through v, consume recorded
 * starts through next and started, and read WebX5Activity's static share flag. The tests share
 * state through SpUtil and AppUtil (login, web root, ad switch), the application's queue of
 * started activities, the emulated network state and the "jss.server" system property, and each
 * test resets any of these it changes.
 */
package com.mellavo.jssclubee.activities.home;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.MessageQueue;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.mellavo.jssclubee.Host;
import com.mellavo.jssclubee.MainActivity;
import com.mellavo.jssclubee.R;
import com.mellavo.jssclubee.activities.common.WebX5Activity;
import com.mellavo.jssclubee.activities.login.LoginActivity;
import com.mellavo.jssclubee.activities.me.SettingsActivity;
import com.mellavo.jssclubee.activities.me.UserInfoActivity;
import com.mellavo.jssclubee.utils.AppUtil;
import com.mellavo.jssclubee.utils.SpUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The qualifiers give a 360x640 dp screen at xhdpi (2 px per dp), that is 720x1280 px, which is
 * why the tint test draws into a 720x1280 bitmap.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HomeFragmentTest {

    /**
     * One application object per test; shadowOf(app) records every activity it starts, so next()
     * and started() read from this one queue.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Root URL returned by Host.startServer; expected web urls are built from it and it is
     * compared with AppUtil.getWeb().
     */
    private String base;
    /**
     * Replaced on every open call; tests that open twice then assert on the second screen only.
     */
    private MainActivity main;
    private View root;

    @Before
    public void setUp() throws Exception {
        // Each test gets a fresh server and granted permissions before any screen opens.
        base = Host.startServer();
        Host.grantPermissions();
    }


    /** Logs in (phone null: stays logged out), opens the main screen and lets it load. */
    private void open(String phone, long ms) throws Exception {
        // After the optional login, the empty-bodied loop below drains the start queue, so starts
        // caused by the login are not taken for starts made by the home screen.
        if (phone != null) {
            Host.login(phone);
        }
        while (next() != null) ;
        main = (MainActivity) Host.show(MainActivity.getInstance(app));
        // Assumes the home fragment is the first one the fragment manager holds; root is null
        // until that fragment has a view.
        root = main.getSupportFragmentManager().getFragments().get(0).getView();
        // A wait of 0 leaves the home's requests unanswered, which the progress-bar test relies
        // on.
        Host.run(ms);
    }

    /**
     * The return type is inferred from the assignment, so a wrong target type fails only with a
     * ClassCastException at the call site.
     */
    private <T extends View> T v(int id) {
        return root.findViewById(id);
    }

    /**
     * Each call removes the intent it returns, so asserting on a start consumes it.
     */
    private Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    /** The next activity started: its class name, and its url when it has one. */
    private String started() {
        // The regex strips everything up to the last dot: a short name of
        // ".activities.common.WebX5Activity" with url extra base + "/product/show/3" becomes
        // "WebX5Activity " + base + "/product/show/3"; null means nothing was started.
        Intent i = next();
        return i == null ? null : i.getComponent().getShortClassName().replaceAll(".*\\.", "")
                + (i.hasExtra("url") ? " " + i.getStringExtra("url") : "");
    }

    /**
     * Static, so it keeps the value set by the most recent web start that set it; read it right
     * after the start under test.
     */
    private static boolean shareShown() {
        return ReflectionHelpers.getStaticField(WebX5Activity.class, "isShowShare");
    }

    @Test
    public void homeLoadsUserBannerIncomeProductsFeaturesPopupAndBadge() throws Exception {
        // Logging in and storing the push token before open(null) means open does not log in
        // again, and the home sends this token to the server, whose log fromLog then searches.
        Host.login("13800138000");
        SpUtil.put("deviceToken", "push-token-1");
        open(null, 2000);
        assertTrue(AppUtil.getUserString().contains("13800138000"));
        assertEquals(base, AppUtil.getWeb());
        assertTrue((boolean) SpUtil.get("isLogin", false));
        // The regex captures the first non-space run after the colon, that is, the bound token.
        assertEquals("push-token-1", Host.fromLog("device bound for 13800138000: (\\S+)"));
        assertEquals(View.GONE, v(R.id.titleProBar).getVisibility());
        // the popup asks a user without a WeChat QR code for it: a tap opens the profile
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        ad.findViewById(R.id.bgImg).performClick();
        assertFalse(ad.isShowing());
        assertEquals("UserInfoActivity", started());
        Host.screenshot(main.getWindow().getDecorView(), new File("target/screens/home.png"));

        assertEquals(Arrays.asList("18650.40", "累计收入(元)", "120.00", "今日收入(元)"), Host.texts(v(R.id.incomelayout)));
        assertEquals(Arrays.asList("7"), Host.texts(v(R.id.flagNoticeTxt)));

        ListView list = v(R.id.mMainList);
        // Six rows are laid out; the third (position 2) leads to /product/show/3.
        assertEquals(6, list.getChildCount());
        assertEquals(Arrays.asList("安心百万医疗险", "平安人寿", "一般医疗保额300万，0免赔可选", "¥", "136.00", "销量 1280",
                "奖励 ", "18.5%"), Host.texts(list.getChildAt(0)));
        list.performItemClick(list.getChildAt(2), 2, 2);
        assertEquals("WebX5Activity " + base + "/product/show/3", started());
        assertTrue(shareShown());

        AbsListView grid = v(R.id.teamGrid);
        assertEquals(Arrays.asList("计划书"), Host.texts(grid.getChildAt(0)));
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        // The second feature cell opens an absolute url that is not under base.
        assertEquals("WebX5Activity https://m.brokerapp.example/product/compare/index", started());

        // three banner pages that play by themselves; the two with an http link open with sharing
        ViewPager pager = (ViewPager) ((ViewGroup) v(R.id.sbanner)).getChildAt(0);
        // After 3000 ms the pager must be one page further, wrapping: from page 2 of 3 it goes to
        // (2 + 1) % 3 = 0.
        int page = pager.getCurrentItem();
        Host.run(3000);
        assertEquals((page + 1) % 3, pager.getCurrentItem());
        List<String> opened = new ArrayList<>();
        // Each laid-out page is clicked, and the inner loop consumes every start that click
        // caused; pages without an http link add nothing, so only two urls are collected.
        for (int i = 0; i < pager.getChildCount(); i++) {
            pager.getChildAt(i).performClick();
            for (String s; (s = started()) != null; ) {
                opened.add(s);
            }
        }
        assertEquals(2, opened.size());
        assertTrue(opened.contains("WebX5Activity " + base + "/activity/spring/index"));
        assertTrue(opened.contains("WebX5Activity " + base + "/activity/newcomer/index"));
        assertTrue(shareShown());
    }

    @Test
    public void withoutNetworkTheHomeSaysSoAndOffersTheSettings() throws Exception {
        // A null active network makes the app treat the device as offline from the moment the
        // screen opens.
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        open(null, 500);
        assertEquals("网络不给力", ((TextView) v(R.id.listEmptyInfo)).getText().toString());
        assertTrue(v(R.id.topTips).isShown());
        v(R.id.topTips).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(Host.texts(dialog.getWindow().getDecorView()).containsAll(
                Arrays.asList("提示", "抱歉，网络连接失败，是否进行网络设置？", "去设置", "知道了")));
        Host.tap(main, "去设置");
        Host.run(100);
        // "去设置" must start the system settings screen, identified by its intent action.
        assertEquals("android.settings.SETTINGS", next().getAction());
        // the message icon and the reward rows also need the network
        int shown = ShadowDialog.getShownDialogs().size();
        v(R.id.funcImg).performClick();
        v(R.id.myRewardLayout1).performClick();
        assertNull(next());
        assertEquals(shown + 2, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void pullToRefreshReloadsTheFeaturesAndStopsTheSpinner() throws Exception {
        open("13900139000", 2000);
        SwipeRefreshLayout swipe = v(R.id.swipe_refresh);
        Object grid = ((AbsListView) v(R.id.teamGrid)).getAdapter();
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
        Host.run(500);
        assertFalse(swipe.isRefreshing());
        // A new adapter object proves the features were reloaded rather than redrawn; the reload
        // yields eight cells.
        assertNotSame(grid, ((AbsListView) v(R.id.teamGrid)).getAdapter());
        assertEquals(8, ((AbsListView) v(R.id.teamGrid)).getCount());
    }

    @Test
    public void theTitleBarTintsAsTheBannerScrollsOffAndItsTitleScrollsBack() throws Exception {
        open("13900139000", 2000);
        // The popup shown after load is closed first so it does not sit over the page.
        ShadowDialog.getLatestDialog().dismiss();
        View scroll = v(R.id.mainLayout);
        TextView title = v(R.id.titleTxt);
        int primary = app.getResources().getColor(R.color.colorPrimary);
        // Expected toolbar alpha at each scroll offset in ys: 0 px gives 0, 200 px gives 0x7F, 900
        // px gives 0xFF; the title text appears only at 900.
        int[] alpha = {0, 0x7F, 0xFF};
        int[] ys = {0, 200, 900};
        for (int i = 0; i < 3; i++) {
            scroll.scrollTo(0, ys[i]);
            // An ACTION_UP follows each scrollTo, as if the finger had lifted after scrolling.
            scroll.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
            Host.run(100);
            int color = ((ColorDrawable) v(R.id.toolbar).getBackground()).getColor();
            // The unsigned shift keeps only the top byte of the ARGB color, so a color of
            // 0x7FRRGGBB yields 0x7F.
            assertEquals(alpha[i], color >>> 24);
            assertEquals(i == 2 ? "新华晶算师" : "", title.getText().toString());
        }
        // The title bar keeps the full primary color whatever the scroll position.
        assertEquals(primary, ((ColorDrawable) v(R.id.titleBar).getBackground()).getColor());
        title.performClick();
        // the page glides back as frames are drawn (Robolectric draws none by itself)
        Canvas canvas = new Canvas(Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 20; i++) {
            Host.run(50);
            root.draw(canvas);
        }
        assertEquals(0, scroll.getScrollY());
    }

    /** Taps the message icon; the screen it opens, and the answer that screen gives back. */
    private ShadowActivity.IntentForResult tapMessages() {
        v(R.id.funcImg).performClick();
        next();
        return shadowOf(main).getNextStartedActivityForResult();
    }

    private void back(ShadowActivity.IntentForResult from, int result) {
        // Delivers the result with the request code of the recorded start and no data intent.
        shadowOf(main).callOnActivityResult(from.requestCode, result, null);
    }

    @Test
    public void theMessageIconOpensMessagesLoggedInAndAfterLoginOtherwise() throws Exception {
        // a new user has one unread notice; reading it on the web and coming back clears the badge
        open("18600000401", 2000);
        TextView badge = v(R.id.flagNoticeTxt);
        assertEquals("1", badge.getText().toString());
        ShadowActivity.IntentForResult msg = tapMessages();
        assertEquals(MsgTypeActivity.class.getName(), msg.intent.getComponent().getClassName());
        // Fetching the type-1 notice list through the app's own HTTP client marks the notice read
        // on the server; the response is closed so the connection is freed.
        OkHttpUtils.getOkHttpClient().newCall(new Request.Builder().url(base + "/notice/index/list?type=1").build())
                .execute().close();
        // Even a cancelled result must lead the home to fetch the count again and hide the badge.
        back(msg, Activity.RESULT_CANCELED);
        Host.run(500);
        assertEquals(View.INVISIBLE, badge.getVisibility());

        // logged out: the login screen first, then messages only when the login succeeded
        // (main opened offline, so no 413 on user info closes it for the login screen)
        AppUtil.clearUserInfo();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        open(null, 500);
        shadowOf(cm).setActiveNetworkInfo(network);
        ShadowActivity.IntentForResult login = tapMessages();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        back(login, Activity.RESULT_CANCELED);
        // A cancelled login must not go on to open messages.
        assertNull(next());
        login = tapMessages();
        // The loop after this login drains the starts it caused, so started() below sees only what
        // the OK result starts.
        Host.login("18600000402");
        while (next() != null) ;
        back(login, Activity.RESULT_OK);
        assertEquals("MsgTypeActivity", started());
    }

    @Test
    public void theRewardRowsOpenTheDataStatistics() throws Exception {
        open("13900139000", 2000);
        v(R.id.myRewardLayout1).performClick();
        v(R.id.myRewardLayout2).performClick();
        // Both rows open the same statistics page, so two identical starts are consumed in order.
        for (int i = 0; i < 2; i++) {
            assertEquals("WebX5Activity https://m.brokerapp.example/account/center/datastatistics", started());
        }
    }

    @Test
    public void theSettingsAdSwitchReloadsProductsFeaturesAndPopupInPlace() throws Exception {
        open("13900139000", 2000);
        Dialog ad = ShadowDialog.getLatestDialog();
        // The close button dismisses the popup without starting anything.
        ad.findViewById(R.id.closeBtn).performClick();
        assertFalse(ad.isShowing());
        ListView list = v(R.id.mMainList);
        Object grid = ((AbsListView) v(R.id.teamGrid)).getAdapter();
        // Scrolling to 600 before the switch lets the check below show that the reload keeps the
        // scroll position.
        v(R.id.mainLayout).scrollTo(0, 600);
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.adLayout).getVisibility());

        // The settings screen opens on top of the home, which stays created and receives the
        // change while not in front.
        Activity settings = Host.launch(SettingsActivity.getInstance(app));
        Host.run(500);
        ((CompoundButton) settings.findViewById(R.id.switchBtn)).performClick();
        Host.run(1000);
        // The switch turns the stored ad flag off; the product rows then hide their ad part and
        // the features get a new adapter.
        assertFalse((boolean) SpUtil.get("isShowAd", true));
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.adLayout).getVisibility());
        assertNotSame(grid, ((AbsListView) v(R.id.teamGrid)).getAdapter());
        assertEquals(600, v(R.id.mainLayout).getScrollY());
        // the popup is back: this user's is the running ad, which opens in the web screen
        assertTrue(ad.isShowing());
        ad.findViewById(R.id.bgImg).performClick();
        assertEquals("WebX5Activity " + base + "/activity/spring/index", started());
        // Unlike products and banner pages, this popup's page opens without sharing.
        assertFalse(shareShown());
    }

    @Test
    public void aChangedWebRootOrAn413LogsTheUserOut() throws Exception {
        // a web root other than the stored one (a first run has none stored: the user stays)
        Host.login("13900139000");
        // A stored web root that differs from base makes the home clear the login, the ad flag and
        // the user, store base as the web root, start the login screen with type 0 and finish
        // itself.
        SpUtil.put("webroot", "http://old.example");
        open(null, 2000);
        assertFalse((boolean) SpUtil.get("isLogin", true));
        assertFalse((boolean) SpUtil.get("isShowAd", true));
        assertEquals("", AppUtil.getUserString());
        assertEquals(base, AppUtil.getWeb());
        Intent login = next();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(0, login.getIntExtra("type", -1));
        assertTrue(main.isFinishing());

        // a session the server no longer knows (413), with the same web root
        SpUtil.put("isLogin", true);
        open(null, 2000);
        assertFalse((boolean) SpUtil.get("isLogin", true));
        assertEquals(base, AppUtil.getWeb());
        assertEquals("LoginActivity", started());
        assertTrue(main.isFinishing());
        // the banner then loads for nobody: no income row
        assertEquals(View.GONE, v(R.id.incomelayout).getVisibility());
    }

    @Test
    public void theBadgeHidesAtZeroAndShowsDotsAbove99() throws Exception {
        open("13900139000", 2000);
        // This user has zero unread notices, so the badge is invisible rather than showing 0.
        assertEquals(View.INVISIBLE, v(R.id.flagNoticeTxt).getVisibility());
        open("13700137000", 2000);
        // This user's count is above 99, so the badge shows "..." instead of the number.
        assertEquals(Arrays.asList("..."), Host.texts(v(R.id.flagNoticeTxt)));
    }

    @Test
    public void theProgressBarWaitsForAllThreeAndHidesWhenOneFails() throws Exception {
        Host.login("13900139000");
        // With no time to run, none of the three answers has arrived and the bar must be visible.
        open(null, 0);
        View bar = v(R.id.titleProBar);
        ListView list = v(R.id.mMainList);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // answer by answer: the bar may go only once the products are in
        for (int n = 0; list.getAdapter() == null && n < 500; n++) {
            Thread.sleep(10);
            while (!shadowOf(Looper.getMainLooper()).isIdle()) {
                shadowOf(Looper.getMainLooper()).runOneTask();
                assertTrue(bar.getVisibility() == View.VISIBLE || list.getAdapter() != null);
            }
        }
        Host.run(500);
        assertEquals(View.GONE, bar.getVisibility());

        // a server that does not answer: user info fails and the bar still goes
        System.setProperty("jss.server", "http://127.0.0.1:1");
        try {
            open(null, 1000);
        } finally {
            System.setProperty("jss.server", base);
        }
        assertEquals(View.GONE, v(R.id.titleProBar).getVisibility());
    }

    @Test
    public void answersThatArriveAfterTheUserLeftTheMainScreenAreDropped() throws Exception {
        // A fresh phone number gives a user whose home would show a popup if its answers were
        // handled.
        Host.login(Host.newPhone());
        // the user leaves at once: the home's answers come in after its views are gone
        MessageQueue queue = Looper.getMainLooper().getQueue();
        // A sync barrier keeps synchronous messages in the main queue from being dispatched, so
        // the whole lifecycle up to destroy runs before any answer the home posted can be handled.
        int barrier = ReflectionHelpers.callInstanceMethod(queue, "postSyncBarrier");
        Robolectric.buildActivity(MainActivity.class, MainActivity.getInstance(app)).setup().pause().stop().destroy();
        // Removing the barrier lets the held answers run after the views are gone; none of them
        // may show a dialog.
        ReflectionHelpers.callInstanceMethod(queue, "removeSyncBarrier", ReflectionHelpers.ClassParameter.from(int.class, barrier));
        Host.run(1000);
        assertNull(ShadowDialog.getLatestDialog());
    }
}
