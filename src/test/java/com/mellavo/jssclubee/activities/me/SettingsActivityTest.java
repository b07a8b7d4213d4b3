/*
 * Robolectric tests for the settings screen, run against the test server with permissions granted
 * in setUp. They cover which rows show when logged in or out, where each row leads, and the ad
 * switch's effect on a main screen that is already open. They also cover cache clearing, the
 * update check with its storage-permission path, and logout. The two phone numbers are accounts
 * whose pay-password row reads and leads differently. Preferences are read through SpUtil with a
 * default opposite to the expected value, so each check passes only if the value was really
 * stored.
 */
package com.mellavo.jssclubee.activities.me;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.mellavo.jssclubee.Host;
import com.mellavo.jssclubee.JssApplication;
import com.mellavo.jssclubee.MainActivity;
import com.mellavo.jssclubee.R;
import com.mellavo.jssclubee.activities.common.WebX5Activity;
import com.mellavo.jssclubee.activities.login.LoginActivity;
import com.mellavo.jssclubee.utils.AppUtil;
import com.mellavo.jssclubee.utils.SpUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import okhttp3.Cookie;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private String base;

    @Before
    public void setUp() throws Exception {
        base = Host.startServer();
        Host.grantPermissions();
    }

    private Activity settings() throws Exception {
        Activity s = Host.launch(SettingsActivity.getInstance(app));
        Host.run(600);
        return s;
    }

    private String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }


    /**
     * The latest dialog is null when none was shown in this test, and a dismissed one counts as
     * not shown.
     */
    private boolean dialogShown() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing();
    }

    @Test
    public void loggedInGroupsAndTheirRows() throws Exception {
        Host.login("13800138000");
        Activity s = settings();
        // isShown also requires every parent to be visible, so this checks the whole logged-in
        // group and not only the row.
        assertTrue(s.findViewById(R.id.loginLayout1).isShown());
        assertTrue(s.findViewById(R.id.logoutBtn).isShown());
        assertEquals("修改", text(s, R.id.pwdInfo));
        assertEquals(WebX5Activity.class.getName() + " https://m.app.example/account/center/resetpayword",
                Host.opens(s, R.id.pwdLayout));
        assertEquals(UserInfoActivity.class.getName(), Host.opens(s, R.id.userInfoBtn));
        assertEquals(AboutActivity.class.getName(), Host.opens(s, R.id.aboutItem));
        assertEquals(FeedbackActivity.class.getName(), Host.opens(s, R.id.feedbackItem));
    }

    @Test
    public void payPasswordNotSetAndLoggedOut() throws Exception {
        Activity out = settings();
        // Opened before any login, so both views meant for logged-in users are hidden.
        assertFalse(out.findViewById(R.id.loginLayout1).isShown());
        assertFalse(out.findViewById(R.id.logoutBtn).isShown());

        Host.login("13900139000");
        Activity s = settings();
        assertEquals("设置", text(s, R.id.pwdInfo));
        assertEquals(WebX5Activity.class.getName() + " https://m.app.example/account/center/setpayword",
                Host.opens(s, R.id.pwdLayout));
    }

    @Test
    public void adSwitchShowsOrHidesHomeRates() throws Exception {
        Host.login("13800138000");
        Activity main = Host.launch(MainActivity.getInstance(app));
        Host.run(1500);
        assertTrue(main.findViewById(R.id.adLayout).isShown());
        Activity s = settings();
        s.findViewById(R.id.switchBtn).performClick();
        Host.run(1000);
        // The default of true means this passes only when the switch stored false; the second
        // check below flips the default the same way.
        assertFalse((boolean) SpUtil.get("isShowAd", true));
        // main was launched before the settings screen, so its ad row follows the switch while it
        // stays open.
        assertFalse(main.findViewById(R.id.adLayout).isShown());
        s.findViewById(R.id.switchBtn).performClick();
        Host.run(1000);
        assertTrue((boolean) SpUtil.get("isShowAd", false));
        assertTrue(main.findViewById(R.id.adLayout).isShown());
    }

    @Test
    public void clearCacheShowsRealSizeThenClears() throws Exception {
        // The file sits in a subdirectory, so the size shown must count nested files.
        File cache = new File(app.getCacheDir(), "pages/p1");
        cache.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cache)) {
            out.write(new byte[2560]);
        }
        Activity s = settings();
        // 2560 bytes / 1024 = 2.5, shown with two decimals as 2.50K; an emptied cache then shows
        // 0K with none.
        assertEquals("2.50K", text(s, R.id.clearCacheSize));
        s.findViewById(R.id.clearCacheItem).performClick();
        assertTrue(Host.tap(s, "确定"));
        Host.run(100);
        assertEquals("0K", text(s, R.id.clearCacheSize));
        assertEquals("清理成功", ShadowToast.getTextOfLatestToast());
        assertFalse(cache.exists());
    }

    @Test
    public void updateBadgeOnResumeDialogOnTapDownloadRefused() throws Exception {
        Activity s = settings();
        // The badge is set as soon as the screen opens, before any tap, and no dialog is shown
        // yet.
        assertEquals("NEW", text(s, R.id.updateTxt));
        assertFalse(dialogShown());
        s.findViewById(R.id.updateItem).performClick();
        Host.run(600);
        assertTrue(Host.texts(s).contains("发现新版本"));
        // Clears the started-activity record, so the final null check sees only what the download
        // might start.
        Host.forgetStarted();
        Host.tap(s, "立即更新");
        // Polls in 100 ms steps, at most 50 times, and stops as soon as any toast appears, because
        // the download's outcome arrives later.
        for (int i = 0; i < 50 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Host.run(100);
        }
        assertEquals("安装包校验失败", ShadowToast.getTextOfLatestToast());
        // The rejected package is not left in storage, and no installer is started.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "AutoUpdate/AutoUpdate.apk").exists());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void noNewerVersionAndStoragePermission() throws Exception {
        // With the installed versionCode set to 24, the check finds nothing newer: no badge, a
        // toast on tap and no dialog.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 24;
        Activity s = settings();
        assertEquals("", text(s, R.id.updateTxt));
        s.findViewById(R.id.updateItem).performClick();
        Host.run(600);
        assertEquals("当前为最新版本", ShadowToast.getTextOfLatestToast());
        assertFalse(dialogShown());

        // without storage permission the check waits for the user's answer
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With 23 an update exists again, but the storage permission is now denied, so opening the
        // screen asks for it and shows the request toast.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 23;
        Activity t = settings();
        assertEquals("请允许权限进行下载安装", ShadowToast.getTextOfLatestToast());
        String[] asked = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Answers the screen's request with a refusal; the same request code is used for the later
        // grant.
        t.onRequestPermissionsResult(110, asked, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("您没有授权，安装不了咯", ShadowToast.getTextOfLatestToast());
        // the request's window closing resumes the screen, which does not ask again
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(t);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(t);
        Host.run(600);
        assertEquals("您没有授权，安装不了咯", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(t, R.id.updateTxt));
        // A later grant lets the check go on, and it sets the badge.
        t.onRequestPermissionsResult(110, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        Host.run(600);
        assertEquals("NEW", text(t, R.id.updateTxt));
    }

    @Test
    public void logoutEndsSessionAndClosesToLogin() throws Exception {
        Host.login("13800138000");
        Activity main = Host.launch(MainActivity.getInstance(app));
        Host.run(1500);
        // Copies the session cookies before logout, so the ended session can be replayed against
        // the server afterwards.
        StringBuilder cookie = new StringBuilder();
        for (Cookie c : JssApplication.cookieJar.loadForRequest(HttpUrl.parse(base))) {
            cookie.append(c.name()).append('=').append(c.value()).append(';');
        }
        Activity s = settings();
        Host.forgetStarted();
        s.findViewById(R.id.logoutBtn).performClick();
        assertTrue(Host.texts(s).contains("确认退出当前账号？"));
        Host.tap(s, "确定");
        Intent next = Host.awaitStarted(1000);

        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Both the settings screen and the main screen opened earlier are closed.
        assertTrue(s.isFinishing() && main.isFinishing());
        assertEquals("", AppUtil.getUserString());
        // Both defaults are true, so both flags must have been stored as false.
        assertFalse((boolean) SpUtil.get("isLogin", true) || (boolean) SpUtil.get("isShowAd", true));
        assertTrue(JssApplication.cookieJar.loadForRequest(HttpUrl.parse(base)).isEmpty());
        String answer = new OkHttpClient().newCall(new Request.Builder().url(base + "/account/center/ajaxuserinfo")
                .header("Cookie", cookie.toString()).build()).execute().body().string();
        // The old cookies must be refused by the server, not just dropped locally; the answer is
        // passed as the failure message.
        assertTrue(answer, answer.contains("\"status\":413"));
    }
}
