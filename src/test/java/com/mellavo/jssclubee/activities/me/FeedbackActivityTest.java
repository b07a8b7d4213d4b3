/*
 * Checks the feedback screen. submit launches it, types the text, taps submit and waits 600 ms. A
 * logged-in submission reaches the server, which logs it with the sender's phone, and the screen
 * then finishes. Blank text is refused before any request is made. Without a login, the server's
 * refusal is toasted and the screen stays open.
 */
package com.mellavo.jssclubee.activities.me;

import android.app.Activity;
import android.widget.EditText;

import com.mellavo.jssclubee.Host;
import com.mellavo.jssclubee.R;
import com.mellavo.jssclubee.utils.AppUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    @Before
    public void setUp() throws Exception {
        Host.startServer();
        Host.grantPermissions();
    }

    private Activity submit(String text) throws Exception {
        Activity feedback = Host.launch(FeedbackActivity.getInstance(RuntimeEnvironment.getApplication()));
        ((EditText) feedback.findViewById(R.id.feedbackEdt)).setText(text);
        feedback.findViewById(R.id.submitBtn).performClick();
        Host.run(600);
        return feedback;
    }

    @Test
    public void textGoesToServerAndItsAnswerIsShown() throws Exception {
        Host.login("13800138000");
        // nanoTime makes the text unique, so fromLog cannot match a line left by an earlier run.
        String text = "希望增加夜间模式 " + System.nanoTime();
        Activity feedback = submit(text);
        assertEquals("感谢您的反馈，我们会尽快处理", ShadowToast.getTextOfLatestToast());
        assertEquals(text, Host.fromLog("feedback from 13800138000: (.*)"));
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void emptyTextRefusedAndServerRefusalKeepsTheScreen() throws Exception {
        // Comparing the server log's size before and after shows that blank text sends no request.
        int lines = standin.StandInServer.log().size();
        // Three spaces are refused as empty, so the text is trimmed before it is checked.
        Activity empty = submit("   ");
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        assertEquals(lines, standin.StandInServer.log().size());
        assertFalse(empty.isFinishing());
        // logged out, the server refuses and says why
        Activity refused = submit("没有登录的反馈");
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        assertFalse(refused.isFinishing());
    }
}
