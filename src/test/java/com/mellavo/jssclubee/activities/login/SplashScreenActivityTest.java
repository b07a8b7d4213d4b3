/*
 * Checks the splash screen, which looks for an update, shows an ad with a five-second skip
 * countdown, then moves on to guide, login or main. Each test starts the server and grants
 * permissions. SpUtil keys then steer the path: IgnoreVersion "24" skips the update dialog,
 * isFirstRun_23 false skips the guide, and isLogin picks main over login. next waits up to 8000 ms
 * for the next started activity and returns null when none starts. Further tests cover the update
 * download, a denied storage permission, late window focus, no network and an unreachable server.
 */
package com.mellavo.jssclubee.activities.login;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import com.mellavo.jssclubee.Host;
import com.mellavo.jssclubee.MainActivity;
import com.mellavo.jssclubee.R;
import com.mellavo.jssclubee.activities.common.WebX5Activity;
import com.mellavo.jssclubee.utils.SpUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

    private String server;

    @Before
    public void setUp() throws Exception {
        server = Host.startServer();
        Host.grantPermissions();
    }

    private Activity start() throws Exception {
        return Host.launch(new Intent(RuntimeEnvironment.getApplication(), SplashScreenActivity.class));
    }

    private static String next() throws Exception {
        // The long wait covers the countdown that runs before the splash moves on.
        Intent next = Host.awaitStarted(8000);
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void updateDialogOffersTheNewVersionAndIgnoringItMovesOnToTheGuide() throws Exception {
        Activity splash = start();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        String shown = Host.texts(splash).toString();
        assertTrue(shown, shown.contains("发现新版本") && shown.contains("最新版本：2.9.5") && shown.contains("新版本大小："));
        assertTrue(shown, shown.contains("忽略该版") && shown.contains("以后再说") && shown.contains("立即更新"));
        // While the dialog shows, skip is gone and nothing starts within 8 s, so the dialog holds
        // the splash in place.
        assertEquals(View.GONE, splash.findViewById(R.id.skipBtn).getVisibility());
        assertNull(Host.awaitStarted(8000));

        assertTrue(Host.tap(splash, "忽略该版"));
        // Ignoring stores the offered version code "24", the same value the other tests preset to
        // skip the dialog.
        assertEquals("24", SpUtil.get("IgnoreVersion", ""));
        assertEquals(GuideActivity.class.getName(), next());
    }

    @Test
    public void activeAdCountsDownFiveSecondsAndItsTapOpensTheAdOverLogin() throws Exception {
        SpUtil.put("IgnoreVersion", "24");
        SpUtil.put("isFirstRun_23", false);
        Activity splash = start();
        TextView skip = splash.findViewById(R.id.skipBtn);
        assertEquals(View.VISIBLE, skip.getVisibility());
        assertEquals("5 跳过", skip.getText().toString());
        Host.run(2000);
        // After 2000 ms the label drops from 5 to 3, one step per second.
        assertEquals("3 跳过", skip.getText().toString());

        // Tapping the ad opens its page first and login after it.
        splash.findViewById(R.id.appscreen).performClick();
        Intent ad = Host.awaitStarted(100);
        assertEquals(WebX5Activity.class.getName(), ad.getComponent().getClassName());
        assertEquals(server + "/activity/spring/index", ad.getStringExtra("url"));
        assertEquals(LoginActivity.class.getName(), next());
    }

    @Test
    public void skipDuringTheAdMovesOnAndNoCountdownOutlivesTheSplash() throws Exception {
        SpUtil.put("IgnoreVersion", "24");
        SpUtil.put("isFirstRun_23", false);
        SpUtil.put("isLogin", true);
        Activity splash = start();
        splash.findViewById(R.id.skipBtn).performClick();
        assertEquals(MainActivity.class.getName(), next());
        // Six more seconds cover the whole five-second countdown, and by then the splash must be
        // destroyed.
        Host.run(6000);
        assertTrue(splash.isDestroyed());
    }

    @Test
    public void afterTheCountdownItOpensMainWhenLoggedInElseLogin() throws Exception {
        SpUtil.put("IgnoreVersion", "24");
        SpUtil.put("isFirstRun_23", false);
        start();
        // The 4000 ms here plus next's wait cover the countdown.
        Host.run(4000);
        assertEquals(LoginActivity.class.getName(), next());

        SpUtil.put("isLogin", true);
        // A second splash started with isLogin set, while the other preset keys still apply.
        start();
        assertEquals(MainActivity.class.getName(), next());
    }

    @Test
    public void updateIsDownloadedWholeButNotInstalledWhenNotSignedLikeTheAppAndIsOfferedAgain() throws Exception {
        // the path is fixed when the class loads: the external storage of the first test
        File apk = new File((String) ReflectionHelpers.getStaticField(SplashScreenActivity.class, "FILE_NAME"));
        // Creates the folder two levels up so the download has somewhere to go, and deletes any
        // earlier file so the length check reflects this run only.
        apk.getParentFile().getParentFile().mkdirs();
        apk.delete();
        Activity splash = start();
        assertTrue(Host.tap(splash, "立即更新"));
        // Polls until the checksum-failure toast appears, which shows the package was fetched and
        // then rejected.
        assertTrue(Host.until(() -> "安装包校验失败".equals(ShadowToast.getTextOfLatestToast())));
        // the server sends it without a length: all of it is still read
        assertEquals((long) ReflectionHelpers.getField(splash, "mSize"), apk.length());
        // No install screen is started for a result.
        assertNull(shadowOf(splash).getNextStartedActivityForResult());
        Host.run(300);
        // After 300 ms the update offer is shown again.
        assertTrue(Host.texts(splash).contains("立即更新"));
    }

    @Test
    public void aDeniedStoragePermissionStillLetsTheSplashMoveOn() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity splash = start();
        // The permission request is not made at once, so this polls for it.
        assertTrue(Host.until(() -> shadowOf(splash).getLastRequestedPermission() != null));
        ShadowActivity.PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
        // Drops earlier starts so next sees only what follows the denial.
        Host.forgetStarted();
        // Answers exactly the request that was made, with a denial.
        splash.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(GuideActivity.class.getName(), next());
    }

    @Test
    public void anUpdateFoundBeforeTheWindowHasFocusIsOfferedOnceItHas() throws Exception {
        // Set up without window focus. 600 ms lets the update check finish, yet no dialog may
        // appear until focus arrives.
        ActivityController<SplashScreenActivity> splash = Robolectric.buildActivity(SplashScreenActivity.class).setup();
        Host.run(600);
        assertNull(ShadowDialog.getLatestDialog());
        splash.windowFocusChanged(true);
        assertTrue(Host.texts(splash.get()).contains("立即更新"));
    }

    @Test
    public void withoutNetworkItSaysSoAndGoesStraightOn() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, the app treats the device as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        start();
        assertEquals("网络连接失败，请检查网络状态", ShadowToast.getTextOfLatestToast());
        assertEquals(GuideActivity.class.getName(), next());
    }

    @Test
    public void anUnreachableServerStillLetsTheSplashMoveOn() throws Exception {
        // Points the jss.server property at port 1, where nothing listens. The finally block
        // restores it so later tests reach the server again.
        System.setProperty("jss.server", "http://127.0.0.1:1");
        try {
            start();
            assertEquals(GuideActivity.class.getName(), next());
        } finally {
            System.setProperty("jss.server", server);
        }
    }
}
