/*
 * Checks the login screen against the server. It covers the SMS code button's enabling and
 * countdown, the image-code dialog on a repeated request, the voice code, a successful login and
 * its stored session, refused input, and the agreement links. Codes are read back from the server
 * log with Host.fromLog, so each test takes a fresh Host.newPhone number and cannot match another
 * test's log line. type and tap both wait after acting, so listeners and requests have run before
 * the asserts.
 */
package com.mellavo.jssclubee.activities.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellavo.jssclubee.Host;
import com.mellavo.jssclubee.MainActivity;
import com.mellavo.jssclubee.R;
import com.mellavo.jssclubee.bean.event.BusEvent;
import com.mellavo.jssclubee.utils.AppUtil;
import com.mellavo.jssclubee.utils.SpUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private Activity login;
    /**
     * Holds the BusEvents received while this test object is registered on the default EventBus;
     * only the successful-login test registers.
     */
    private final List<BusEvent> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        Host.startServer();
        login = Host.launch(LoginActivity.getInstance(RuntimeEnvironment.getApplication(), 0));
    }

    /** Types into a field as a keyboard does: one edit of the field's own text. */
    private void type(int id, String text) throws InterruptedException {
        Editable field = ((EditText) login.findViewById(id)).getText();
        // A single replace on the field's own Editable, so text watchers see one change carrying
        // the final value.
        field.replace(0, field.length(), text);
        Host.run(100);
    }

    private void tap(int id) throws InterruptedException {
        login.findViewById(id).performClick();
        // 600 ms allows a request and its reply to be handled.
        Host.run(600);
    }

    @Subscribe
    public void onEvent(BusEvent event) {
        events.add(event);
    }

    @Test
    public void smsCodeIsSentForAnElevenDigitPhoneAndTheButtonCountsDown() throws Exception {
        TextView getCode = login.findViewById(R.id.getCodeBtn);
        String phone = Host.newPhone();
        // Ten digits keep the button disabled; it enables only at eleven.
        type(R.id.phoneNumberEdt, phone.substring(1));
        assertFalse(getCode.isEnabled());
        type(R.id.phoneNumberEdt, phone);
        assertTrue(getCode.isEnabled());

        tap(R.id.getCodeBtn);
        // The server logs each code it sends, and the code has six digits.
        String code = Host.fromLog("SMS code for " + phone + ": (\\d+)");
        assertEquals(6, code.length());
        // The countdown starts at 60 and shows 59 after 1000 ms, with the button disabled
        // throughout.
        assertEquals("60 秒", getCode.getText().toString());
        Host.run(1000);
        assertEquals("59 秒", getCode.getText().toString());
        assertFalse(getCode.isEnabled());

        // Five digits keep the OK button disabled; six enable it.
        type(R.id.codeEdt, code.substring(1));
        assertFalse(login.findViewById(R.id.okBtn).isEnabled());
        type(R.id.codeEdt, code);
        assertTrue(login.findViewById(R.id.okBtn).isEnabled());
    }

    @Test
    public void imageCodeIsAskedForOnARepeatAndTheRightOneRepeatsTheRequest() throws Exception {
        String phone = Host.newPhone();
        type(R.id.phoneNumberEdt, phone);
        tap(R.id.getCodeBtn);
        String first = Host.fromLog("SMS code for " + phone + ": (\\d+)");
        // A second request for the same phone gets an image-code dialog instead of a new SMS.
        tap(R.id.getCodeBtn);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ImageView image = dialog.findViewById(R.id.codeImg);
        Object picture = ((BitmapDrawable) image.getDrawable()).getBitmap();
        Editable code = ((EditText) dialog.findViewById(R.id.codeImgEdt)).getText();
        // Two characters keep validate disabled and four enable it; "@@@@" is a wrong code on
        // purpose.
        code.replace(0, code.length(), "12");
        assertFalse(dialog.findViewById(R.id.validateBtn).isEnabled());
        code.replace(0, code.length(), "@@@@");
        assertTrue(dialog.findViewById(R.id.validateBtn).isEnabled());
        dialog.findViewById(R.id.validateBtn).performClick();
        Host.run(600);
        // A wrong code clears the field and loads a new picture, checked by comparing the bitmap
        // objects.
        assertEquals("图片验证码错误，请重新输入", ShadowToast.getTextOfLatestToast());
        assertEquals("", ((EditText) dialog.findViewById(R.id.codeImgEdt)).getText().toString());
        assertNotEquals(picture, ((BitmapDrawable) image.getDrawable()).getBitmap());

        ((EditText) dialog.findViewById(R.id.codeImgEdt)).setText(Host.fromLog("image code shown: (\\w+)"));
        dialog.findViewById(R.id.validateBtn).performClick();
        Host.run(600);
        assertFalse(dialog.isShowing());
        // The right code closes the dialog and repeats the SMS request, so the latest logged code
        // differs from the first.
        assertNotEquals(first, Host.fromLog("SMS code for " + phone + ": (\\d+)"));
    }

    @Test
    public void voiceCodeSaysToListen() throws Exception {
        String phone = Host.newPhone();
        type(R.id.phoneNumberEdt, phone);
        tap(R.id.getVoiceCode);
        assertEquals("请注意接听语音验证码", ShadowToast.getTextOfLatestToast());
        assertNotNull(Host.fromLog("voice code for " + phone + ": (\\d+)"));
    }

    @Test
    public void rightCodeLogsInKeepsTheSessionAndOpensMain() throws Exception {
        // Registered before logging in so the event posted on success is caught, and unregistered
        // at the end.
        EventBus.getDefault().register(this);
        String phone = Host.newPhone();
        type(R.id.phoneNumberEdt, phone);
        tap(R.id.getCodeBtn);
        type(R.id.codeEdt, Host.fromLog("SMS code for " + phone + ": (\\d+)"));
        tap(R.id.okBtn);

        assertTrue((boolean) SpUtil.get("isLogin", false));
        assertTrue(AppUtil.getUserString().contains(phone));
        // The first event received has type 2.
        assertEquals(2, events.get(0).getType());
        // Success starts main, sets RESULT_OK and finishes the login screen.
        assertEquals(MainActivity.class.getName(), Host.awaitStarted(100).getComponent().getClassName());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertTrue(login.isFinishing());
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void wrongOrMissingInputIsRefused() throws Exception {
        // isLogin is preset to true so the final check shows that a failed login leaves it false.
        SpUtil.put("isLogin", true);
        tap(R.id.okBtn);
        assertEquals("手机号码不能为空", ShadowToast.getTextOfLatestToast());
        String phone = Host.newPhone();
        type(R.id.phoneNumberEdt, phone);
        tap(R.id.getCodeBtn);
        tap(R.id.okBtn);
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        // Picks a code sure to differ from the one sent: 000000, or 111111 when 000000 was the
        // real code.
        type(R.id.codeEdt, "000000".equals(Host.fromLog("SMS code for " + phone + ": (\\d+)")) ? "111111" : "000000");
        tap(R.id.okBtn);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertFalse((boolean) SpUtil.get("isLogin", true));
        assertFalse(login.isFinishing());
    }

    @Test
    public void agreementsOpenTheirPages() throws Exception {
        String register = "https://m.app-host.example/prohtml/registerAgreement ";
        String labor = "https://m.app-host.example/prohtml/laborAgreement";
        String privacy = "https://m.app-host.example/prohtml/privacyAgreement";
        // The three text views open register, privacy and labor in that order; the three spans
        // then open register, labor and privacy.
        String[] expected = {register, privacy, labor, register, labor, privacy};
        List<String> opened = new ArrayList<>();
        for (int id : new int[]{R.id.useragreementTxt, R.id.useragreementTxt1, R.id.useragreementTxt2}) {
            login.findViewById(id).performClick();
            opened.add(Host.awaitStarted(100).getStringExtra("url"));
        }
        TextView notice = login.findViewById(R.id.tv_text);
        Spanned text = (Spanned) notice.getText();
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        // Exactly three clickable spans, each covering a title wrapped in 《》.
        assertEquals(3, spans.length);
        for (ClickableSpan span : spans) {
            assertTrue(text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString().matches("《.+》"));
            span.onClick(notice);
            Intent page = Host.awaitStarted(100);
            opened.add(page.getStringExtra("url"));
        }
        // All six opened pages are compared in click order.
        assertEquals(java.util.Arrays.asList(expected), opened);
    }
}
