/*
 * Robolectric tests of MiniShopActivity: its product list, the category and sort drop-downs, the
 * header's login state, the share menu, the QR code dialog, the filter bar that pins under the
 * toolbar, and the offline dialog. Each test starts a local server, then calls open, which may log
 * in, forgets recorded starts and launches the shop, then lets it load for 600 ms. click performs
 * a tap and waits 100 ms, choose opens a drop-down popup and taps a named row, and drag sends a
 * synthetic finger drag; rows and names read the texts of the list's laid-out rows. Assertions
 * compare those texts, recorded starts, toasts, dialogs and the toolbar color against values
 * blended by tint.
 */
package com.mellavo.jssclubee.activities.home;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.ColorUtils;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mellavo.jssclubee.Host;
import com.mellavo.jssclubee.R;
import com.mellavo.jssclubee.activities.common.WebX5Activity;
import com.mellavo.jssclubee.activities.login.LoginActivity;
import com.mellavo.jssclubee.activities.me.UserInfoActivity;
import com.mellavo.jssclubee.utils.SpUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * No screen qualifiers here, so the default configuration is used except where a test sets its
 * own.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MiniShopActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Replaced by each open call; the previously launched shop is not closed here.
     */
    private Activity shop;

    @Before
    public void setUp() throws Exception {
        Host.startServer();
    }

    /** Logs in as phone (null: no new login) and opens the shop by its intent. */
    private void open(String phone) throws Exception {
        if (phone != null) {
            Host.login(phone);
        }
        Host.forgetStarted(); // what the login screen started is not the shop's
        shop = Host.launch(MiniShopActivity.getInstance(app));
        // 600 ms lets the shop's answers arrive before the first assertion.
        Host.run(600);
    }

    /**
     * The short wait after the tap lets any posted work, such as a popup or a start, happen before
     * the caller checks.
     */
    private void click(int id) throws InterruptedException {
        shop.findViewById(id).performClick();
        Host.run(100);
    }

    private String text(int id) {
        return ((TextView) shop.findViewById(id)).getText().toString();
    }

    private String started() throws InterruptedException {
        // Waits at most 200 ms for a start and returns its full class name, so callers compare it
        // with X.class.getName(); null means nothing was started.
        Intent next = Host.awaitStarted(200);
        return next == null ? null : next.getComponent().getClassName();
    }

    /** The texts of each product row the list shows. */
    private List<List<String>> rows() {
        // Only rows that are laid out become children, so this reads the visible rows, not the
        // whole adapter.
        ListView list = shop.findViewById(R.id.mShopList);
        List<List<String>> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(Host.texts(list.getChildAt(i)));
        }
        return rows;
    }

    private List<String> names() {
        List<String> names = new ArrayList<>();
        for (List<String> row : rows()) {
            // Keeps the text before '【': "安心百万医疗险【平安人寿】" gives "安心百万医疗险"; a title without '【'
            // makes indexOf return -1 and substring throw.
            names.add(row.get(0).substring(0, row.get(0).indexOf('【')));
        }
        return names;
    }

    /** Opens a drop-down and taps its row with this name; returns the drop-down's list. */
    private ListView choose(int layout, String name) throws InterruptedException {
        click(layout);
        // The drop-down must be the latest popup the application shows; its list has the id
        // pop_lv.
        ListView lv = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.pop_lv);
        for (int i = 0; i < lv.getChildCount(); i++) {
            // Every row whose text matches is tapped; with no match nothing is tapped, yet the
            // list is still returned.
            if (((TextView) lv.getChildAt(i)).getText().toString().equals(name)) {
                lv.performItemClick(lv.getChildAt(i), i, i);
            }
        }
        Host.run(100);
        return lv;
    }

    /** A finger dragged over the scroll view by dy pixels (negative: up, so the page scrolls down). */
    private void drag(int dy) throws InterruptedException {
        View sv = shop.findViewById(R.id.meScrollView);
        long t = SystemClock.uptimeMillis();
        float x = sv.getWidth() / 2f;
        // A drag upward starts 10 px above the bottom edge and a drag downward 10 px below the
        // top, so the finger starts inside the view either way.
        float y = dy < 0 ? sv.getHeight() - 10 : 10;
        sv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten moves 50 ms apart, each a tenth of dy further: with dy = -1500 the finger goes
            // up 150 px per move and lifts 1500 px above where it started, 550 ms later.
            sv.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, MotionEvent.ACTION_MOVE, x, y + dy * i / 10f, 0));
        }
        sv.dispatchTouchEvent(MotionEvent.obtain(t, t + 550, MotionEvent.ACTION_UP, x, y + dy, 0));
        // 1.5 s lets any fling and the pin check that follows the lift settle.
        Host.run(1500);
    }

    private int toolbarColor() {
        return ((ColorDrawable) shop.findViewById(R.id.toolbar).getBackground()).getColor();
    }

    private int tint(float ratio) {
        // Blends from fully transparent black to the primary color: 0 gives 0, 1 gives the primary
        // color and 0.5 gives half of each channel, alpha included.
        return ColorUtils.blendARGB(0, ContextCompat.getColor(shop, R.color.colorPrimary), ratio);
    }

    @Test
    public void storeListShowsEachProductWithItsRewardWhileAdsAreOn() throws Exception {
        open("13800138000");
        // While ads are on, each row ends with its order reward; six rows are laid out.
        assertEquals(Arrays.asList("安心百万医疗险【平安人寿】", "一般医疗保额300万，0免赔可选", "¥", "136.00", "销量 1280", "下单奖励 18.5%"),
                rows().get(0));
        assertEquals(6, rows().size());
        assertEquals("全部产品", text(R.id.title_style));
        assertEquals("默认排序", text(R.id.title_sort));
        assertEquals("我的微店", text(R.id.titleTxt));
        Host.screenshot(shop.getWindow().getDecorView(), new File("target/screens/shop.png"));

        // With ads off and the shop reopened, rows carry no reward, so the second row has five
        // texts.
        SpUtil.put("isShowAd", false);
        open(null);
        assertEquals(Arrays.asList("畅行意外险【中国人寿】", "意外身故伤残最高100万", "¥", "49.00", "销量 5320"), rows().get(1));
    }

    @Test
    public void dropDownsListTheServersOptionsAndFilterTheList() throws Exception {
        open(null);
        ImageView arrow = shop.findViewById(R.id.img_style);
        ListView lv = choose(R.id.styleLayout, "意外险");
        List<String> options = new ArrayList<>();
        for (int i = 0; i < lv.getChildCount(); i++) {
            options.add(((TextView) lv.getChildAt(i)).getText().toString());
        }
        // The options come from the server; "意外险" keeps only the two accident products.
        assertEquals(Arrays.asList("全部产品", "健康险", "意外险", "寿险", "旅游险"), options);
        assertEquals("意外险", text(R.id.title_style));
        assertEquals(Arrays.asList("畅行意外险", "驾乘无忧意外险"), names());
        // After a choice the popup is closed and the arrow has no animation; opening it again
        // gives the arrow an animation that keeps its end state.
        assertNull(arrow.getAnimation());

        click(R.id.styleLayout);
        PopupWindow pop = shadowOf(app).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        assertTrue(arrow.getAnimation().getFillAfter());
        Host.screenshot(pop.getContentView(), new File("target/screens/shop_drop.png"));
        // The chosen option (index 2, "意外险") is drawn in the primary color and the rest in c_33.
        int[] colors = {R.color.c_33, R.color.c_33, R.color.colorPrimary, R.color.c_33, R.color.c_33};
        for (int i = 0; i < colors.length; i++) {
            assertEquals(ContextCompat.getColor(shop, colors[i]), ((TextView) lv.getChildAt(i)).getCurrentTextColor());
        }
        pop.dismiss();

        choose(R.id.styleLayout, "旅游险");
        // A category with no products leaves the list empty and shows the empty view with its
        // message.
        assertTrue(rows().isEmpty());
        assertTrue(shop.findViewById(R.id.mShopListEmpty).isShown());
        assertEquals("暂无符合条件产品", text(R.id.listEmptyInfo));

        choose(R.id.styleLayout, "全部产品");
        ListView list = shop.findViewById(R.id.mShopList);
        // With all products back, the third row opens /product/show/3 in the web screen.
        list.performItemClick(list.getChildAt(2), 2, 2);
        Intent page = Host.awaitStarted(200);
        assertEquals(WebX5Activity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("url").endsWith("/product/show/3"));
        click(R.id.searchBtn);
        assertTrue(Host.awaitStarted(200).getStringExtra("url").endsWith("/store/searchpolicy/index"));
    }

    @Test
    public void categoryKeepsItsProductsAndSortsPutTheHighestFirst() throws Exception {
        open(null);
        // The sort applies within the current category and survives a category change, as the last
        // two assertions show.
        choose(R.id.sortLayout, "销量优先");
        assertEquals("销量优先", text(R.id.title_sort));
        assertEquals(Arrays.asList("畅行意外险", "驾乘无忧意外险", "安心百万医疗险", "少儿重疾守护", "老年防癌险", "福满堂终身寿险"), names());
        choose(R.id.sortLayout, "奖励优先");
        assertEquals(Arrays.asList("福满堂终身寿险", "驾乘无忧意外险", "畅行意外险", "少儿重疾守护", "安心百万医疗险", "老年防癌险"), names());
        choose(R.id.styleLayout, "健康险");
        assertEquals(Arrays.asList("少儿重疾守护", "安心百万医疗险", "老年防癌险"), names());
        choose(R.id.sortLayout, "默认排序");
        assertEquals(Arrays.asList("安心百万医疗险", "少儿重疾守护", "老年防癌险"), names());
        choose(R.id.styleLayout, "寿险");
        choose(R.id.sortLayout, "销量优先");
        assertEquals(Arrays.asList("少儿重疾守护", "福满堂终身寿险"), names());
        choose(R.id.styleLayout, "全部产品");
        assertEquals(6, names().size());
        assertEquals("销量优先", text(R.id.title_sort));
    }

    @Test
    public void headerShowsTheLoggedInUserOrTheLoginButtonAndRefreshesOnReturn() throws Exception {
        // Logged out, the header shows the login button and hides the user part; the button and
        // the avatar each start the login screen.
        open(null);
        assertTrue(shop.findViewById(R.id.loginWeixinBtn).isShown());
        assertFalse(shop.findViewById(R.id.loginLayout).isShown());
        click(R.id.loginWeixinBtn);
        assertEquals(LoginActivity.class.getName(), started());
        click(R.id.avatarImg);
        Intent login = Host.awaitStarted(200);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        Host.login("13900139000");
        // Even a cancelled result from the login screen makes the shop reload its header, now
        // logged in.
        shadowOf(shop).receiveResult(login, Activity.RESULT_CANCELED, null);
        Host.run(600);
        assertFalse(shop.findViewById(R.id.loginWeixinBtn).isShown());
        assertEquals("~", text(R.id.nameTxt));
        assertEquals("13900139000", text(R.id.numberTxt));
        // The avatar loads in the background, so Host.until polls until it is a rounded bitmap.
        assertTrue(Host.until(() -> ((ImageView) shop.findViewById(R.id.avatarImg)).getDrawable() instanceof RoundedBitmapDrawable));
        Host.forgetStarted(); // the login screen's
        click(R.id.loginLayout);
        assertEquals(UserInfoActivity.class.getName(), started());

        // Another user's shop name replaces the "~" shown above.
        open("13800138000");
        assertEquals("张伟的保险小店", text(R.id.nameTxt));
    }

    @Test
    public void shareMenuOffersWeChatQqQrCodeAndLinkOnceLoggedIn() throws Exception {
        open(null);
        // Logged out, the share icon starts the login screen instead of opening the menu.
        click(R.id.funcImg);
        assertEquals(LoginActivity.class.getName(), started());

        open("13900139000");
        String[] items = {"微信好友", "朋友圈", "QQ好友", "二维码", "复制链接"};
        int[] ids = {R.id.btmBtnWeixin, R.id.btmBtnWeixinQuan, R.id.btmBtnQQ, R.id.btmBtnQRCode, R.id.btmBtnLink};
        // Expected toast per item, matched as a regex: the QQ entry ends in ".*" so any detail
        // passes, and null means the item shows no toast (the QR code item opens a dialog
        // instead).
        String[] toasts = {"您还未安装微信客户端", "您还未安装微信客户端", "分享失败, code:-1, msg:QQ is not installed, detail:.*",
                null, "已复制链接到剪切板"};
        for (int i = 0; i < items.length; i++) {
            // Clearing toasts first means the toast read below can only come from this tap.
            ShadowToast.reset();
            click(R.id.funcImg);
            PopupWindow menu = shadowOf(app).getLatestPopupWindow();
            assertTrue(Host.texts(menu.getContentView()).containsAll(Arrays.asList(items)));
            Host.screenshot(menu.getContentView(), new File("target/screens/shop_share.png"));
            menu.getContentView().findViewById(ids[i]).performClick();
            Host.run(100);
            // Every item closes the menu, whatever it does next.
            assertFalse(menu.isShowing());
            if (toasts[i] != null) {
                Host.until(() -> ShadowToast.getTextOfLatestToast() != null);
                assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().matches(toasts[i]));
            }
            if (ids[i] == R.id.btmBtnQRCode) {
                Dialog dialog = ShadowDialog.getLatestDialog();
                assertTrue(Host.texts(shop).contains("微信扫描二维码跟我联系"));
                assertTrue(Host.until(() -> ((ImageView) dialog.findViewById(R.id.qrCodeImg)).getDrawable() != null));
                dialog.findViewById(R.id.closeBtn).performClick();
                assertFalse(dialog.isShowing());
            }
        }
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied link is the shop's url for this user's agent code; no item starts an
        // activity.
        assertTrue(clipboard.getText().toString().endsWith("/store/index/index?agent_code=A1002"));
        assertNull(started());
    }


    @Test
    public void scanButtonShowsTheQrCodeOrAsksForItsUpload() throws Exception {
        open(null);
        // Logged out, the scan button starts the login screen.
        click(R.id.scanBtn);
        assertEquals(LoginActivity.class.getName(), started());

        open("13900139000");
        // This user has a QR code, so a dialog shows it once its image loads.
        click(R.id.scanBtn);
        Host.run(600);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ImageView qr = dialog.findViewById(R.id.qrCodeImg);
        assertTrue(Host.until(() -> qr.getDrawable() != null));
        Host.screenshot(dialog.getWindow().getDecorView(), new File("target/screens/shop_qr.png"));

        open("13700137000");
        // This user has none, so the dialog offers "去上传", which closes it and starts the user info
        // screen.
        click(R.id.scanBtn);
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(Host.texts(shop).contains("去上传"));
        assertTrue(Host.tap(shop, "去上传"));
        assertFalse(dialog.isShowing());
        assertEquals(UserInfoActivity.class.getName(), started());
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void filterBarPinsBelowTheToolbarPastTheHeaderAndGoesBack() throws Exception {
        open(null);
        View bar = shop.findViewById(R.id.floatLayout);
        assertEquals(tint(0f), toolbarColor());
        // Past the header, the filter bar is moved under topLayoutToolBar and the toolbar is fully
        // tinted.
        drag(-1500);
        assertSame(shop.findViewById(R.id.topLayoutToolBar), bar.getParent());
        assertEquals(tint(1f), toolbarColor());
        Host.screenshot(shop.getWindow().getDecorView(), new File("target/screens/shop_pinned.png"));
        // Dragging back moves the bar into midlLayoutToolBar and leaves the toolbar half tinted.
        drag(1500);
        assertSame(shop.findViewById(R.id.midlLayoutToolBar), bar.getParent());
        assertEquals(tint(0.5f), toolbarColor());

        drag(-1500);
        assertSame(shop.findViewById(R.id.topLayoutToolBar), bar.getParent());
        // Choosing a category while pinned puts the bar back in the middle and clears the tint.
        choose(R.id.styleLayout, "意外险");
        assertSame(shop.findViewById(R.id.midlLayoutToolBar), bar.getParent());
        assertEquals(tint(0f), toolbarColor());
    }

    @Test
    public void withoutNetworkEveryButtonOpensTheNoNetworkDialog() throws Exception {
        open("13900139000");
        // The shop loaded online; only afterwards does the network go away.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Every control here, back included, shows the no-network dialog instead of acting, and
        // "知道了" closes it.
        int[] ids = {R.id.backImg, R.id.funcImg, R.id.loginLayout, R.id.avatarImg, R.id.searchBtn, R.id.scanBtn,
                R.id.styleLayout, R.id.sortLayout};
        for (int id : ids) {
            click(id);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertTrue(Host.texts(shop).contains("抱歉，网络连接失败，是否进行网络设置？"));
            assertTrue(Host.tap(shop, "知道了"));
            assertFalse(dialog.isShowing());
        }
        ListView list = shop.findViewById(R.id.mShopList);
        // A row tap starts nothing and does not close the shop, yet leaves the dialog shown, whose
        // "去设置" then opens the system settings.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Host.run(100);
        assertFalse(shop.isFinishing());
        assertNull(started());
        assertTrue(Host.tap(shop, "去设置"));
        assertEquals(Settings.ACTION_SETTINGS, Host.awaitStarted(200).getAction());
    }

    @Test
    public void aShopWithNoCategoriesOrSortsSetStillListsItsProducts() throws Exception {
        open("13600136000");
        assertEquals(6, rows().size());
        // A shop with no categories or sorts set still lists six products, with the titles "全部"
        // and "默认排序".
        assertEquals(Arrays.asList("全部", "默认排序"), Arrays.asList(text(R.id.title_style), text(R.id.title_sort)));
    }

    @Test
    public void afterALoginThroughTheLoginButtonTheScanButtonShowsTheQrCode() throws Exception {
        open(null);
        click(R.id.loginWeixinBtn);
        // Null when the login button started the screen without asking for a result.
        ShadowActivity.IntentForResult login = shadowOf(shop).getNextStartedActivityForResult();
        Activity done = Host.login("13900139000");
        // back on the shop, which Android tells how the login went if it asked
        if (login != null) {
            // The result code is taken from the login screen that Host.login returns, as Android
            // would pass it back to the shop.
            shadowOf(shop).receiveResult(login.intent, shadowOf(done).getResultCode(), null);
        }
        Host.run(600);
        click(R.id.scanBtn);
        // Back from the login, the shop knows the user, so the scan button shows the QR code
        // dialog.
        assertTrue(Host.texts(shop).contains("微信扫描二维码跟我联系"));
    }
}
