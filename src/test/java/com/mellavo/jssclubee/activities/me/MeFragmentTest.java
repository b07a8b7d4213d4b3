/*
 * Checks the "me" tab of the main screen. meTab launches MainActivity, taps the tab and waits 1500
 * ms for its data. Logged in, the tab shows the user's name, phone, figures and app version, loads
 * a rounded avatar, and each row opens its screen or web page. Logged out, it shows the login
 * view, sends account rows to login and opens help pages directly. Once a login happens while it
 * is open, it shows the user.
 */
package com.mellavo.jssclubee.activities.me;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.mellavo.jssclubee.BuildConfig;
import com.mellavo.jssclubee.Host;
import com.mellavo.jssclubee.MainActivity;
import com.mellavo.jssclubee.R;
import com.mellavo.jssclubee.activities.common.WebX5Activity;
import com.mellavo.jssclubee.activities.login.LoginActivity;
import com.mellavo.jssclubee.utils.AppUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MeFragmentTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Host.startServer();
        Host.grantPermissions();
    }

    private Activity meTab() throws Exception {
        Activity main = Host.launch(MainActivity.getInstance(app));
        main.findViewById(R.id.ll_me).performClick();
        Host.run(1500);
        return main;
    }


    @Test
    public void loggedInShowsUserFiguresAndOpensRows() throws Exception {
        Host.login("13800138000");
        Activity main = meTab();
        List<String> texts = Host.texts(main.findViewById(R.id.meScrollView));
        // containsAll ignores order and any extra texts, and the failure message lists everything
        // that was shown.
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("张伟", "13800138000",
                "1286.50", "3420.00", "3", "2", "1", "v" + BuildConfig.VERSION_NAME)));
        assertEquals(View.GONE, main.findViewById(R.id.loginView).getVisibility());
        // The avatar arrives later, so this polls until the image view holds a
        // RoundedBitmapDrawable.
        assertTrue(Host.until(() -> ((ImageView) main.findViewById(R.id.avatarImg)).getDrawable() instanceof RoundedBitmapDrawable));

        // Host.opens gives the started class name, and for web pages also the URL, as the expected
        // strings below show.
        assertEquals(SettingsActivity.class.getName(), Host.opens(main, R.id.settingItemBtn));
        assertEquals(UserInfoActivity.class.getName(), Host.opens(main, R.id.loginLayout));
        assertEquals(WebX5Activity.class.getName() + " https://m.brokerapp.example/account/center/datastatistics",
                Host.opens(main, R.id.myRewardLayout));
        assertEquals(WebX5Activity.class.getName() + " https://m.app.example/order/list/index?status=1",
                Host.opens(main, R.id.myAllOrderItemLayout1));
    }

    @Test
    public void loggedOutOffersLoginThenShowsTheUser() throws Exception {
        // offline, so home's user-info call gets no 413 that would close main for the login screen
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the network can be restored once the tab is open.
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        Activity main = meTab();
        // Restored before the taps and the login, so those reach the server.
        shadowOf(cm).setActiveNetworkInfo(network);
        assertEquals(View.VISIBLE, main.findViewById(R.id.loginView).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.loginLayout).getVisibility());
        assertEquals(LoginActivity.class.getName(), Host.opens(main, R.id.loginBtn));
        // account rows want a login, help pages open as they are
        assertEquals(LoginActivity.class.getName(), Host.opens(main, R.id.myBalanceLayout));
        assertEquals(WebX5Activity.class.getName() + " https://m.app.example/prohtml/help", Host.opens(main, R.id.helpItemBtn));

        Host.login("13900139000");
        // Logs in while main is still open; after 1500 ms the user's layout must be visible with
        // the user's name in it.
        Host.run(1500);
        assertEquals(View.VISIBLE, main.findViewById(R.id.loginLayout).getVisibility());
        assertTrue(Host.texts(main.findViewById(R.id.loginLayout)).contains("李娜"));
        // order badges show only a positive count
        assertEquals(View.GONE, main.findViewById(R.id.countTxt).getVisibility());
    }
}
