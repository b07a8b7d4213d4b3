/*
 * Phone-number and SMS-code login screen. initData reads an optional launch type, initView sets up
 * the title bar, the resend countdown and the underlined agreement links, and setListener wires
 * the clicks and the text watchers that enable the send-code and login buttons by input length. A
 * send-code request (SMS or voice) that answers status 101 opens an image-captcha dialog, and a
 * valid captcha re-sends the same kind of request, chosen by the type argument passed along. A
 * successful login stores the user data and login flags, posts a BusEvent, binds the device token,
 * may open MainActivity, and finishes with RESULT_OK.
 */
package com.mellavo.jssclubee.activities.login;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import com.mellavo.jssclubee.MainActivity;
import com.mellavo.jssclubee.R;
import com.mellavo.jssclubee.activities.BaseActivity;
import com.mellavo.jssclubee.activities.common.WebX5Activity;
import com.mellavo.jssclubee.bean.event.BusEvent;
import com.mellavo.jssclubee.utils.AppUtil;
import com.mellavo.jssclubee.utils.Sign;
import com.mellavo.jssclubee.utils.Slog;
import com.mellavo.jssclubee.utils.SpUtil;
import com.mellavo.jssclubee.utils.StringUtils;
import com.mellavo.jssclubee.view.CountDownTimerUtils;
import com.gyf.barlibrary.ImmersionBar;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.BitmapCallback;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录界面
 **/

public class LoginActivity extends BaseActivity {

    /**
     * Views filled in by LoginActivity_ViewBinding from the matching resource ids;
     * useragreementTxt2 and tv_text are looked up by hand in initView instead.
     */
    @BindView(R.id.getCodeBtn)
    TextView getCodeBtn;
    @BindView(R.id.phoneNumberEdt)
    EditText phoneNumberEdt;
    @BindView(R.id.codeEdt)
    EditText codeEdt;
    @BindView(R.id.okBtn)
    Button okBtn;
    @BindView(R.id.titleTxt)
    TextView titleTxt;
    @BindView(R.id.titleProBar)
    ProgressBar titleProBar;
    @BindView(R.id.backImg)
    ImageView backImg;
    @BindView(R.id.titleBar)
    View titleBar;
    @BindView(R.id.getVoiceCode)
    TextView getVoiceCode;
    @BindView(R.id.useragreementTxt)
    TextView useragreementTxt;
    @BindView(R.id.useragreementTxt1)
    TextView useragreementTxt1;

    /**
     * Trimmed snapshot of the phone and code inputs, taken at the top of every onClick; the
     * request methods read these fields, not the views, so a request re-sent from the captcha
     * dialog uses the values from the last click.
     */
    private String phoneNumberEdtStr, codeEdtStr;

    /**
     * Counts down 60 seconds in 1-second ticks on getCodeBtn; started only when the SMS code
     * request returns status 0 and cancelled in onDestroy.
     */
    private CountDownTimerUtils mCountDownTimer;

    /**
     * Launch type from the "type" extra, left at -1 when the extra is absent; after a successful
     * login only the value 0 also opens MainActivity.
     */
    private int mType = -1;

    /**
     * Last window-focus state from onWindowFocusChanged; the SMS path opens the captcha dialog
     * only while this is true, while the voice path opens it without checking.
     */
    private boolean isHasFocus;
    private InputMethodManager imm;
    /**
     * Created on first need and then reused; its content view is set again on every show, so the
     * views below are refreshed each time.
     */
    private Dialog showImgcodeDialog;

    /**
     * Views inside the captcha dialog, re-read by needImgCodeDialog after each setContentView and
     * used by the captcha fetch, validate and watcher code.
     */
    private EditText codeImgEdt;
    private String codeImgEdtStr;
    private Button validateBtn;
    private ImageView dialogCodeImg;
    private TextView useragreementTxt2;
    private TextView tv_text;

    @Override
    protected void initData() {

        // The extras bundle is null when the activity was started without extras, hence the null
        // check before reading.
        Bundle extras = getIntent().getExtras();

        // containsKey keeps the -1 default; Bundle.getInt would return 0 for a missing key, which
        // would wrongly count as the open-MainActivity case.
        if (extras != null && extras.containsKey("type")) {
            mType = extras.getInt("type");
        }

        // Kept for onPause, which uses it to hide the soft keyboard.
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

    }

    @Override
    protected void initView() {

        useragreementTxt2 = findViewById(R.id.useragreementTxt2);
        tv_text = findViewById(R.id.tv_text);
        // White status bar with fitsSystemWindows so the layout is padded below the status bar
        // instead of drawn under it.
        ImmersionBar.with(this).statusBarColor(R.color.white).fitsSystemWindows(true).init();

        //倒计时
        mCountDownTimer = new CountDownTimerUtils(getCodeBtn, 60000, 1000);

        // Title bar is restyled here: visible back arrow, dark title text on a white background.
        titleTxt.setText("登录");
        backImg.setVisibility(View.VISIBLE);
        titleTxt.setTextColor(ContextCompat.getColor(mContext, R.color.c_33));
        titleBar.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
        //设置下划线
        useragreementTxt.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        //抗锯齿
        useragreementTxt.getPaint().setAntiAlias(true);
        useragreementTxt1.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        useragreementTxt1.getPaint().setAntiAlias(true);
        useragreementTxt2.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        useragreementTxt2.getPaint().setAntiAlias(true);
        // Login stays disabled until CodeChangedListener sees exactly six characters in the code
        // field.
        okBtn.setEnabled(false);
        okBtn.setBackgroundResource(R.drawable.bg_btn_common_unenabled);

        // The span offsets below are character positions in this string resource; if its text
        // changes, the offsets must move with it, or the wrong words become links, and setSpan
        // throws IndexOutOfBoundsException once the text is shorter than 30 characters.
        String text = getString(R.string.activity_home_text);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);// 创建 SpannableStringBuilder
        // Characters 8 to 13 (end index 14 is exclusive) open the registration agreement.
        spannableStringBuilder.setSpan(new TextViewSpan1(), 8, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Characters 15 to 22 open the labor agreement and 24 to 29 the privacy agreement; each
        // span takes effect only once tv_text is given the builder.
        spannableStringBuilder.setSpan(new TextViewSpan2(), 15, 23, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_text.setText(spannableStringBuilder);
        spannableStringBuilder.setSpan(new TextViewSpan3(), 24, 30, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_text.setText(spannableStringBuilder);
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpans.
        tv_text.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Link span that opens the registration agreement page in WebX5Activity; updateDrawState skips
     * super, so no link colour is applied and only the underline is drawn.
     */
    private class TextViewSpan1 extends ClickableSpan {

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(true);// 显示下划线
        }

        @Override
        public void onClick(View widget) {
            Intent instance = WebX5Activity.getInstance(mContext, "https://m.app-host.example/prohtml/registerAgreement ");
            startActivity(instance);
        }
    }

    /**
     * Same as TextViewSpan1, but opens the labor agreement page.
     */
    private class TextViewSpan2 extends ClickableSpan {

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(true);// 显示下划线
        }

        @Override
        public void onClick(View widget) {
            Intent instance = WebX5Activity.getInstance(mContext, "https://m.app-host.example/prohtml/laborAgreement");
            startActivity(instance);
        }
    }

    /**
     * Same as TextViewSpan1, but opens the privacy agreement page.
     */
    private class TextViewSpan3 extends ClickableSpan {

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(true);// 显示下划线
        }

        @Override
        public void onClick(View widget) {
            Intent instance = WebX5Activity.getInstance(mContext, "https://m.app-host.example/prohtml/privacyAgreement");
            startActivity(instance);
        }
    }

    /**
     * Every view passed to setOnClick here is handled by id in the onClick switch below.
     */
    @Override
    protected void setListener() {

        setOnClick(useragreementTxt);
        setOnClick(useragreementTxt1);
        setOnClick(getVoiceCode);
        setOnClick(getCodeBtn);
        setOnClick(backImg);
        setOnClick(okBtn);
        setOnClick(useragreementTxt2);
        // The watchers gate getCodeBtn on an 11-character phone number and okBtn on a 6-character
        // code.
        phoneNumberEdt.addTextChangedListener(new PhoneChangedListener());
        codeEdt.addTextChangedListener(new CodeChangedListener());
    }

    public static Intent getInstance(Context context) {
        Intent instance = new Intent(context, LoginActivity.class);
        return instance;
    }

    /**
     * The type ends up in mType; pass 0 to also open MainActivity after a successful login.
     */
    public static Intent getInstance(Context context, int type) {
        Intent instance = getInstance(context);
        instance.putExtra("type", type);
        return instance;
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering from the default EventBus and cancelling the countdown stop later
        // callbacks into this finished activity.
        EventBus.getDefault().unregister(this);
        if (mCountDownTimer != null)
            mCountDownTimer.cancel();
    }

    @Override
    public void onClick(View view) {

        // Read before the switch so each branch and every request method started from it see the
        // current input.
        phoneNumberEdtStr = phoneNumberEdt.getText().toString().trim();
        codeEdtStr = codeEdt.getText().toString().trim();

        switch (view.getId()) {
            case R.id.backImg:
                finish();
                break;
            case R.id.getCodeBtn://获取验证码
                // The phone field is not checked here; PhoneChangedListener enables this button
                // only at exactly 11 characters.
                requestDataforSmscode();
                break;
            case R.id.getVoiceCode://语音获取验证码
                // A true result from AppUtil.isFastDoubleClick(500) drops the tap, so no voice
                // request is sent for it.
                if (AppUtil.isFastDoubleClick(500)) {
                    return;
                }
                requestDataforGetVoiceCode();
                break;
            case R.id.okBtn://验证码登录
                // Empty-field warnings come before the double-tap filter, so they appear on every
                // tap; only a full request is filtered.
                if (TextUtils.isEmpty(phoneNumberEdtStr)) {
                    showToastShort("手机号码不能为空");
                } else if (TextUtils.isEmpty(codeEdtStr)) {
                    showToastShort("请输入验证码");
                } else {
                    if (AppUtil.isFastDoubleClick(500)) {
                        return;
                    }
                    requestDataforLogin();
                }
                break;
            // The three plain agreement texts open the registration, privacy and labor pages;
            // useragreementTxt1 is privacy and useragreementTxt2 is labor.
            case R.id.useragreementTxt:
                Intent instance = WebX5Activity.getInstance(mContext, "https://m.app-host.example/prohtml/registerAgreement ");
                startActivity(instance);
                break;
            case R.id.useragreementTxt1:
                Intent instance1 = WebX5Activity.getInstance(mContext, "https://m.app-host.example/prohtml/privacyAgreement");
                startActivity(instance1);
                break;
            case R.id.useragreementTxt2:
                Intent instance2 = WebX5Activity.getInstance(mContext, "https://m.app-host.example/prohtml/laborAgreement");
                startActivity(instance2);
                break;
        }
    }

    /**
     * Asks the server to call the phone with a voice code (type authVoice). Status 0 shows a
     * notice and focuses the code field without starting the countdown; status 101 opens the
     * captcha dialog with type 1 so a valid captcha repeats this voice request; any other status
     * shows statusInfo. Network errors, empty bodies and malformed JSON show nothing.
     */
    private void requestDataforGetVoiceCode() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("mobile", phoneNumberEdtStr);
        params.put("type", "authVoice");
        params.put("flag", "bindmobile");
        // The map returned by Sign.getSign is posted, not params itself.
        HashMap<String, String> sign = Sign.getSign(params);
        OkHttpUtils.post().url("https://m.app-host.example/account/login/ajaxsmscode").params(sign).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                Slog.e("response", response);
                if (!StringUtils.isEmpty(response)) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // optInt returns 0 when "status" is missing or not a number, so such a
                        // body takes the success branch.
                        if (jsonObject.optInt("status") == 0) {
                            showToastLong("请注意接听语音验证码");
                            codeEdt.requestFocus();
                        } else if (jsonObject.optInt("status") == 101) {
                            needImgCodeDialog(1);
                        } else {
                            showToastLong(jsonObject.optString("statusInfo"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * ======================================图片验证码===========================================
     **/
    private void needImgCodeDialog(int type) {
        // Opens the image-captcha dialog; type 1 means a valid captcha repeats the voice request,
        // any other value the SMS request. The dialog is not cancelable, so only the close button
        // or a valid captcha dismisses it. Each call sets the layout again, which gives fresh
        // views, so listeners and the text watcher are attached once per showing rather than
        // piling up.
        if (showImgcodeDialog == null) {
            showImgcodeDialog = new Dialog(mContext, R.style.ShowImageDialog);
        }
        showImgcodeDialog.setCancelable(false);
        showImgcodeDialog.setContentView(R.layout.dialog_tips_imgcode);
        showImgcodeDialog.show();
        ImageView closeBtn = (ImageView) showImgcodeDialog.findViewById(R.id.closeBtn);
        Button refreshBtn = (Button) showImgcodeDialog.findViewById(R.id.refreshBtn);
        dialogCodeImg = (ImageView) showImgcodeDialog.findViewById(R.id.codeImg);
        validateBtn = (Button) showImgcodeDialog.findViewById(R.id.validateBtn);
        // Validate stays disabled until DialogImgCodeChangedListener sees exactly four characters.
        validateBtn.setEnabled(false);
        validateBtn.setBackgroundResource(R.drawable.bg_btn_common_unenabled);
        codeImgEdt = (EditText) showImgcodeDialog.findViewById(R.id.codeImgEdt);
        codeImgEdt.addTextChangedListener(new DialogImgCodeChangedListener());
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showImgcodeDialog.dismiss();
            }
        });

        validateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtil.isFastDoubleClick(500)) {
                    return;
                }
                // type is captured from the needImgCodeDialog argument, so validation repeats the
                // request that got status 101.
                requestDataforValidate(type);
            }
        });
        refreshBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new image makes any typed text stale, so the input is cleared and validate
                // disabled again.
                requestDataforGetCaptcha();
                codeImgEdt.setText("");
                validateBtn.setEnabled(false);
                validateBtn.setBackgroundResource(R.drawable.bg_btn_common_unenabled);
            }
        });
        // The first image is fetched after the dialog is shown, so it appears when the
        // asynchronous load returns.
        requestDataforGetCaptcha();
    }

    /**
     * 验证图片验证码是否正确
     */
    private void requestDataforValidate(int type) {
        // Sends the typed captcha for checking. On status 0 it re-sends the code request chosen by
        // type and dismisses the dialog; otherwise it shows statusInfo, loads a new image and
        // clears the entry. Network errors, empty bodies and bad JSON change nothing.
        codeImgEdtStr = codeImgEdt.getText().toString().trim();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("flag", "bindmobile");
        params.put("code", codeImgEdtStr);
        HashMap<String, String> sign = Sign.getSign(params);
        OkHttpUtils.post().url("https://m.app-host.example/main/captcha/validate").params(sign).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                if (!StringUtils.isEmpty(response)) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.optInt("status") == 0) {
                            // Example: the voice path opened the dialog with 1, so
                            // requestDataforGetVoiceCode runs; the SMS path passed 0, so
                            // requestDataforSmscode runs.
                            if (type == 1) {
                                requestDataforGetVoiceCode();
                            } else {
                                requestDataforSmscode();
                            }
                            showImgcodeDialog.dismiss();
                        } else {
                            showToastLong(jsonObject.optString("statusInfo"));
                            requestDataforGetCaptcha();
                            codeImgEdt.setText("");
                            validateBtn.setEnabled(false);
                            validateBtn.setBackgroundResource(R.drawable.bg_btn_common_unenabled);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 获取图片验证码
     */
    private void requestDataforGetCaptcha() {
        // Loads the captcha image with a GET carrying only the flag, unsigned unlike the other
        // requests, into dialogCodeImg, which needImgCodeDialog must already have set.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("flag", "bindmobile");

        OkHttpUtils.get().url("https://m.app-host.example/main/captcha/show").params(params).build().execute(new BitmapCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(Bitmap bitmap, int id) {
                dialogCodeImg.setImageBitmap(bitmap);
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Stored for requestDataforSmscode, which opens the captcha dialog only while the window
        // has focus.
        isHasFocus = hasFocus;
    }

    /**
     * 获取验证码
     */
    private void requestDataforSmscode() {
        // Requests an SMS code (type authCode). Status 0 focuses the code field and starts the
        // 60-second countdown; status 101 opens the captcha dialog with type 0, but only while the
        // window has focus; any other status shows statusInfo.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("mobile", phoneNumberEdtStr);
        params.put("type", "authCode");
        params.put("flag", "bindmobile");
        HashMap<String, String> sign = Sign.getSign(params);
        OkHttpUtils.post().url("https://m.app-host.example/account/login/ajaxsmscode").params(sign).build().execute(new StringCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                if (!StringUtils.isEmpty(response)) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.optInt("status") == 0) {
                            codeEdt.requestFocus();
                            mCountDownTimer.start();
                        } else if (jsonObject.optInt("status") == 101) {
                            if (isHasFocus) {
                                needImgCodeDialog(0);
                            }
                        } else {
                            showToastLong(jsonObject.optString("statusInfo"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 登录
     */
    private void requestDataforLogin() {
        // Logs in with the phone number and SMS code. Unlike the other requests, a network error
        // here shows a toast. A failure status shows statusInfo and stores isLogin as false.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("mobile", phoneNumberEdtStr);
        params.put("smscode", codeEdtStr);
        HashMap<String, String> sign = Sign.getSign(params);
        OkHttpUtils.post().url("https://m.app-host.example/saas/login/ajaxlogin").params(sign).build().execute(new StringCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {
                showToastLong("网络连接失败，请检查网络状态");
            }

            @Override
            public void onResponse(String response, int id) {
                if (!StringUtils.isEmpty(response)) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.optInt("status") == 0) {
                            // The device binding runs asynchronously and its reply is ignored, so
                            // login goes on whether or not it succeeds.
                            requestBinddevice();
                            // The raw "data" string from the response is stored as the user
                            // record, next to the login and ad flags.
                            AppUtil.saveUserString(jsonObject.optString("data"));
                            SpUtil.put("isLogin", true);
                            SpUtil.put("isShowAd", true);
                            BusEvent event = new BusEvent();
                            event.setType(2);
                            event.setLogin(true);
                            // Event with type 2 and login true, posted on the default bus so its
                            // subscribers learn of the new login.
                            EventBus.getDefault().post(event);
                            if (mType == 0) {
                                Intent instance = MainActivity.getInstance(mContext);
                                startActivity(instance);
                            }
                            // RESULT_OK with the launch intent, so a caller that used
                            // startActivityForResult gets its own extras back.
                            setResult(RESULT_OK, getIntent());
                            finish();
                        } else {
                            showToastLong(jsonObject.optString("statusInfo"));
                            SpUtil.put("isLogin", false);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 上传 deviceToken 绑定设备
     */
    private void requestBinddevice() {
        // Posts the stored device token, defaulting to an empty string, signed like the login
        // request; both callbacks do nothing.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("device_token", "" + SpUtil.get("deviceToken", ""));
        HashMap<String, String> sign = Sign.getSign(params);
        OkHttpUtils.post().url("https://m.app-host.example/api/user/binddevice").params(sign).build().execute(new StringCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
            }
        });
    }

    /**
     * 监听手机号
     */
    private class PhoneChangedListener implements TextWatcher {

        /**
         * Holds the sequence given to beforeTextChanged; afterTextChanged reads its length.
         */
        private CharSequence temp;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

            temp = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            // Exactly 11 characters enable the send-code button; 10 or 12 disable it again.
            if (temp.length() == 11) {
                getCodeBtn.setEnabled(true);
            } else {
                getCodeBtn.setEnabled(false);
            }
        }
    }

    /**
     * 监听验证码
     */
    private class CodeChangedListener implements TextWatcher {

        /**
         * Holds the sequence given to beforeTextChanged; afterTextChanged reads its length.
         */
        private CharSequence temp;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

            temp = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            // Exactly 6 characters enable login and switch it to the active background; any other
            // length disables it and restores the grey one.
            if (temp.length() == 6) {
                okBtn.setEnabled(true);
                okBtn.setBackgroundResource(R.drawable.bg_btn_common);
            } else {
                okBtn.setEnabled(false);
                okBtn.setBackgroundResource(R.drawable.bg_btn_common_unenabled);
            }
        }
    }

    @Override
    protected void onPause() {
        // Leaving the screen hides the title progress bar and the soft keyboard.
        super.onPause();
        titleProBar.setVisibility(View.GONE);
        // getCurrentFocus is null when no view has focus, and its window token is needed to hide
        // the keyboard.
        if (getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 监听图片验证码
     */
    private class DialogImgCodeChangedListener implements TextWatcher {

        /**
         * Holds the sequence given to beforeTextChanged; afterTextChanged reads its length.
         */
        private CharSequence temp;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

            temp = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            // Exactly 4 characters enable the captcha validate button; any other length disables
            // it.
            if (temp.length() == 4) {
                validateBtn.setEnabled(true);
                validateBtn.setBackgroundResource(R.drawable.bg_btn_common);
            } else {
                validateBtn.setEnabled(false);
                validateBtn.setBackgroundResource(R.drawable.bg_btn_common_unenabled);
            }
        }
    }
}
