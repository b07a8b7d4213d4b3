/*
 * Tests the team target screen: opened with a current target it shows that target as a hint,
 * rejects blank input with a toast, posts a new value and finishes with RESULT_OK, and stays open
 * with the typed value when the server refuses or cannot be reached. open logs in and launches the
 * screen into the field settings; submit types a value, taps OK and lets 600 ms run so the reply
 * and its toast arrive. The first test then reopens the team tab to see the posted target in its
 * header.
 */
package com.mellavo.jssclubee.activities.team;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mellavo.jssclubee.Host;
import com.mellavo.jssclubee.MainActivity;
import com.mellavo.jssclubee.R;
import com.mellavo.jssclubee.utils.AppUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TeamSettingsActivityTest {

    /**
     * Set by open; each test calls open before using it.
     */
    private Activity settings;

    @Before
    public void setUp() throws Exception {
        Host.startServer();
        Host.grantPermissions();
        // Host.login's taps pass AppUtil.isFastDoubleClick only if its static time from an earlier
        // test (the clock restarts per test) is cleared
    }

    @Test
    public void newTargetIsPostedAndShownInTheTeamHeader() throws Exception {
        open("13800138000", "500000");
        TextView hint = settings.findViewById(R.id.tv);
        // The hint carries the target given to getInstance.
        assertEquals("500000", hint.getHint().toString());
        assertEquals("团队设置", ((TextView) settings.findViewById(R.id.titleTxt)).getText().toString());
        Host.screenshot(settings.getWindow().getDecorView(), new File("target/screens/team_settings.png"));
        submit("");
        assertEquals("信息不能为空", ShadowToast.getTextOfLatestToast());
        // The hint view stays visible while the input is empty and is GONE as soon as text is
        // typed.
        assertEquals(View.VISIBLE, hint.getVisibility());
        ((EditText) settings.findViewById(R.id.inbox)).setText("630000");
        assertEquals(View.GONE, hint.getVisibility());
        submit("630000");
        assertEquals("团队目标修改成功", ShadowToast.getTextOfLatestToast());
        assertTrue(settings.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());

        // A fresh MainActivity reads the target from the server, so "630000" here shows the post
        // was stored.
        FragmentActivity main = (FragmentActivity) Host.launch(MainActivity.getInstance(RuntimeEnvironment.getApplication()));
        main.findViewById(R.id.ll_team).performClick();
        Host.run(1500);
        String aim = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof TeamFragment) {
                aim = ((TextView) f.getView().findViewById(R.id.team_aimTxt)).getText().toString();
            }
        }
        assertEquals("630000", aim);
    }

    @Test
    public void blankOrRefusedTargetKeepsTheScreenOpen() throws Exception {
        open("13900139000", "500000");
        // Whitespace only counts as empty and gives the same toast as "".
        submit("   ");
        assertEquals("信息不能为空", ShadowToast.getTextOfLatestToast());
        submit("700000");
        // 李娜 is not the team leader, so the server refuses and the typed value stays in the input.
        assertEquals("只有团队长可以修改团队目标", ShadowToast.getTextOfLatestToast());
        assertFalse(settings.isFinishing());
        assertEquals("700000", ((EditText) settings.findViewById(R.id.inbox)).getText().toString());
    }

    @Test
    public void aPostThatFailsSaysSoAndKeepsTheScreenOpen() throws Exception {
        open("13800138000", "500000");
        System.setProperty("jss.server", "http://127.0.0.1:1");    // a server that does not answer
        submit("630000");
        assertEquals("提交失败，请稍后重试", ShadowToast.getTextOfLatestToast());
        assertFalse(settings.isFinishing());
    }

    private void open(String phone, String aim) throws Exception {
        Host.login(phone);
        settings = Host.launch(TeamSettingsActivity.getInstance(RuntimeEnvironment.getApplication(), aim));
    }

    /**
     * The value replaces any earlier input before OK is tapped.
     */
    private void submit(String value) throws Exception {
        ((EditText) settings.findViewById(R.id.inbox)).setText(value);
        settings.findViewById(R.id.okBtn).performClick();
        Host.run(600);
    }
}
