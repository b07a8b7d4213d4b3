/*
 * Lets the user type a team value, with an aim passed in through the Intent shown as a placeholder
 * hint, and posts the trimmed text to a signed endpoint. getInstance builds the launching Intent.
 * initData reads the "aim" extra and the input method service, initView applies the aim as the
 * hint, and setListener wires the text watcher and the clicks. onClick checks the input before
 * requestDataforAjaxpremium sends it, and a reply with status 0 returns RESULT_OK to the caller
 * and closes the screen.
 */
package com.mellavo.jssclubee.activities.team;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.mellavo.jssclubee.R;
import com.mellavo.jssclubee.activities.BaseActivity;
import com.mellavo.jssclubee.utils.Sign;
import com.mellavo.jssclubee.utils.StringUtils;
import com.gyf.barlibrary.ImmersionBar;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 团队
 */
public class TeamSettingsActivity extends BaseActivity {
    @BindView(R.id.titleTxt)
    TextView titleTxt;
    @BindView(R.id.backImg)
    ImageView backImg;
    @BindView(R.id.okBtn)
    Button okBtn;
    @BindView(R.id.tv)
    TextView tv;
    /**
     * The input field; tv sits with it as a placeholder that the text watcher shows or hides.
     */
    @BindView(R.id.inbox)
    EditText et;
    /**
     * Holds the trimmed input captured when okBtn is clicked, and is sent as the team_premium
     * parameter.
     */
    private String team_premium;
    /**
     * Stays null when the Intent carries no "aim" extra, and initView then shows an empty hint.
     */
    private String team_aim;
    /**
     * Set in initData and used in onPause, so initData must have run before the activity pauses.
     */
    private InputMethodManager imm;

    /**
     * Builds a launch Intent with no extras, so team_aim stays null and the hint is empty.
     */
    public static Intent getInstance(Context activity) {
        return new Intent(activity, TeamSettingsActivity.class);
    }

    /**
     * The aim is stored under "aim" and read back in initData as the hint shown in tv.
     */
    public static Intent getInstance(Context activity, String aim) {
        Intent intent = TeamSettingsActivity.getInstance(activity);
        intent.putExtra("aim", aim);
        return intent;
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_team_settings;
    }

    @Override
    protected void initData() {
        // getExtras returns null when nothing was attached, so it is checked before containsKey is
        // called.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("aim")) {
                team_aim = extras.getString("aim");
            }

        }
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    protected void initView() {
        ImmersionBar.with(this).statusBarColor(R.color.colorPrimary).fitsSystemWindows(true).init();
        // Depends on initData having set team_aim first; an absent aim gives an empty hint.
        tv.setHint(team_aim == null ? "" : team_aim);
        titleTxt.setText("团队设置");
        backImg.setVisibility(View.VISIBLE);
    }

    @Override
    protected void setListener() {
        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // tv acts as a placeholder that is visible only while the field is empty: typing
                // one character hides it, and deleting that character shows it again.
                if (TextUtils.isEmpty(s)) {
                    tv.setVisibility(View.VISIBLE);
                } else {
                    tv.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        setOnClick(backImg);
        setOnClick(okBtn);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.backImg:
                finish();
                break;
            case R.id.okBtn:
                // Trimming makes input of only spaces count as empty, so it is rejected below.
                team_premium = et.getText().toString().trim();
                if (StringUtils.isEmpty(team_premium)) {
                    showToastShort("信息不能为空");
                } else {
                    requestDataforAjaxpremium();
                }
                break;

        }
    }

    private void requestDataforAjaxpremium() {
        final HashMap<String, String> map = new HashMap<>();
        map.put("team_premium", team_premium);
        // Sign.getSign turns the raw parameters into the map that is actually posted; result is
        // sent, not map.
        HashMap<String, String> result = Sign.getSign(map);
        OkHttpUtils.post().url("https://m.insurer.example/team/create/ajaxpremium").params(result)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // On a network failure only a toast appears and the screen stays open, so the user
                // can submit again.
                showToastShort("提交失败，请稍后重试");
            }

            @Override
            public void onResponse(String response, int id) {
                // An empty body is ignored without any message. Otherwise statusInfo is toasted
                // whatever the status, and only status 0 sets the result and finishes.
                if (!StringUtils.isEmpty(response)) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        showToastLong(jsonObject.optString("statusInfo"));
                        if (jsonObject.optInt("status") == 0) {
                            // Hands back the launching Intent as the result data, so the caller
                            // receives the same "aim" extra it passed in.
                            setResult(Activity.RESULT_OK, getIntent());
                            finish();
                        }
                    } catch (JSONException e) {
                        // Malformed JSON is only logged, and the user sees no message.
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // getCurrentFocus is null when no view has focus, so the window token is read only when a
        // focused view exists.
        if (getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(this.getCurrentFocus()
                    .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
