/*
 * Lets the user edit one profile value, a name or a work number chosen by an int extra, and posts
 * it to the server. initData reads the starting text and type from the intent, initView picks the
 * title and hint from the type and preloads the text, and the save button trims the input, shows a
 * progress bar and sends it under the server key matching the type. A reply with status 0 closes
 * the screen with RESULT_OK; other outcomes leave it open for another try.
 */
package com.mellavo.jssclubee.activities.me;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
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

public class ModifyInfoActivity extends BaseActivity {
    @BindView(R.id.titleTxt)
    TextView titleTxt;
    @BindView(R.id.titleProBar)
    ProgressBar titleProBar;
    @BindView(R.id.funcBtn)
    TextView funcBtn;
    @BindView(R.id.backImg)
    ImageView backImg;
    @BindView(R.id.infoEdt)
    EditText infoEdt;

    /**
     * These defaults are empty strings so that initView can call length() when no extra, or a
     * null one, was passed.
     */
    private String mTitle = "";
    private String mInfo = "";
    /**
     * Starts as type_unknown; with that value initView sets no title or hint and the save button
     * sends nothing.
     */
    private int mType = 0;

    public final static int type_unknown = 0;
    public final static int type_name = 1;
    public final static int type_workNumber = 2;

    /**
     * Trimmed text from the last save tap; onClick sets it before calling
     * requestDataforAjaxmodifyinfo, which reads this field rather than a parameter.
     */
    private String info = "";

    @Override
    protected void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("info")) {
                // Bundle.getString with a default returns "" both when the key is missing and when
                // it maps to null, so mInfo stays non-null.
                mInfo = bundle.getString("info", "");
            }
            if (bundle.containsKey("type")) {
                // Read only when present, so a launch without a type keeps type_unknown.
                mType = bundle.getInt("type");
            }
        }

    }

    @Override
    protected void initView() {
        ImmersionBar.with(this).statusBarColor(R.color.colorPrimary).fitsSystemWindows(true).init();
        backImg.setVisibility(View.VISIBLE);
        funcBtn.setVisibility(View.VISIBLE);
        funcBtn.setText("保存");
        // Reads mType as set by initData, so that must have run first; any other type value keeps
        // the empty title.
        switch (mType) {
            case type_name:
                mTitle = "姓名";
                infoEdt.setHint("请输入姓名");
                break;
            case type_workNumber:
                mTitle = "工号";
                infoEdt.setHint("请认真填写工号，以免业绩落空");
                break;
        }
        titleTxt.setText(mTitle);
        infoEdt.setText(mInfo);
        // Puts the cursor after the preloaded text, e.g. at position 3 for a three-character
        // value.
        infoEdt.setSelection(mInfo.length());
    }

    @Override
    protected void setListener() {
        setOnClick(backImg);
        setOnClick(funcBtn);
    }

    public static Intent getInstance(Context context) {
        return new Intent(context, ModifyInfoActivity.class);
    }

    /**
     * These extra keys must match the ones initData reads; a null info becomes an empty string
     * there.
     */
    public static Intent getInstance(Context context, int type, String info) {
        Intent intent = getInstance(context);
        intent.putExtra("type", type);
        intent.putExtra("info", info);
        return intent;
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_me_updateinfo;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backImg:
                finish();
                break;
            case R.id.funcBtn:
                // Trimmed first, so input of only spaces reaches the check as an empty string.
                info = infoEdt.getText().toString().trim();
                if (StringUtils.isEmpty(info)) {
                    showToastShort("信息不能为空");
                } else {
                    // The type decides the server field name; for any other type no request is
                    // made and the progress bar stays hidden.
                    switch (mType) {
                        case type_name:
                            titleProBar.setVisibility(View.VISIBLE);
                            requestDataforAjaxmodifyinfo("realname");
                            break;
                        case type_workNumber:
                            titleProBar.setVisibility(View.VISIBLE);
                            requestDataforAjaxmodifyinfo("employee_id");
                            break;
                    }
                }
                break;
        }

    }

    // Sends the edited field to the server; on status 0 the activity closes with RESULT_OK
    private void requestDataforAjaxmodifyinfo(String name) {
        // name carries the server's field key and data the new text; the map returned by
        // Sign.getSign is what gets posted.
        HashMap<String, String> map = new HashMap<>();
        map.put("name", name);
        map.put("data", info);
        HashMap<String, String> signMap = Sign.getSign(map);
        OkHttpUtils
                .post()
                .url("https://m.shop.example/account/center/ajaxmodifyinfo")
                .params(signMap)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Network errors only hide the progress bar, with no message, and the
                        // screen stays open.
                        titleProBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        titleProBar.setVisibility(View.GONE);
                        // An empty body also just hides the bar.
                        if (!StringUtils.isEmpty(response)) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // The server's statusInfo is shown whatever the status.
                                showToastLong(jsonObject.optString("statusInfo"));
                                // optInt yields 0 when status is absent or not a number, so such a
                                // reply is also taken as success.
                                if (jsonObject.optInt("status") == 0) {
                                    // The result carries the launching intent, so its extras hold
                                    // the type and the value from before editing, not the new
                                    // text.
                                    setResult(RESULT_OK, getIntent());
                                    finish();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // Reached when the body is not a JSON object; the screen stays
                                // open.
                                showToastShort("提交失败，请稍后重试");
                            }
                        }
                    }
                });

    }
}
