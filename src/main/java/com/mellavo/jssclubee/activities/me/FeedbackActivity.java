/*
 * Takes feedback text from an input field and posts it, signed, to the server. onClick checks the
 * trimmed text, and requestDataforAjaxfeedback sends it while the progress bar is shown. The
 * callback hides the bar, shows the server's message and closes the screen when the reply status
 * is 0.
 */
package com.mellavo.jssclubee.activities.me;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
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

/**
 * 帮助与反馈：把用户填写的内容提交给服务器
 */
public class FeedbackActivity extends BaseActivity {
    @BindView(R.id.titleTxt)
    TextView titleTxt;
    @BindView(R.id.backImg)
    ImageView backImg;
    @BindView(R.id.titleProBar)
    ProgressBar titleProBar;
    @BindView(R.id.feedbackEdt)
    EditText feedbackEdt;
    @BindView(R.id.submitBtn)
    Button submitBtn;

    public static Intent getInstance(Context context) {
        return new Intent(context, FeedbackActivity.class);
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_me_feedback;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {
        ImmersionBar.with(this).statusBarColor(R.color.colorPrimary).fitsSystemWindows(true).init();
        titleTxt.setText("帮助与反馈");
        backImg.setVisibility(View.VISIBLE);
    }

    @Override
    protected void setListener() {
        setOnClick(backImg);
        setOnClick(submitBtn);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backImg:
                finish();
                break;
            case R.id.submitBtn:
                // The text is trimmed first, so input made only of spaces or line breaks is
                // rejected as empty.
                String content = feedbackEdt.getText().toString().trim();
                if (StringUtils.isEmpty(content)) {
                    showToastShort("请输入反馈内容");
                } else {
                    requestDataforAjaxfeedback(content);
                }
                break;
        }
    }

    /**
     * Posts the signed text; the server's statusInfo is shown and status 0 closes the screen.
     */
    private void requestDataforAjaxfeedback(String content) {
        titleProBar.setVisibility(View.VISIBLE);
        // This is the only field sent; Sign.getSign builds the final parameter map from it.
        HashMap<String, String> map = new HashMap<>();
        map.put("content", content);
        OkHttpUtils.post()
                .url("https://m.shop.example/account/center/ajaxfeedback")
                .params(Sign.getSign(map))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A network failure keeps the screen open with the text still entered, so
                        // the user can submit again.
                        titleProBar.setVisibility(View.GONE);
                        showToastShort("提交失败，请稍后重试");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        titleProBar.setVisibility(View.GONE);
                        // An empty body only hides the progress bar and shows nothing else.
                        if (!StringUtils.isEmpty(response)) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // optString gives an empty string when statusInfo is missing, so
                                // the toast can be blank.
                                showToastLong(jsonObject.optString("statusInfo"));
                                // optInt falls back to 0 when status is missing or is not a
                                // number, so a reply without a status also closes the screen.
                                if (jsonObject.optInt("status") == 0) {
                                    finish();
                                }
                            } catch (JSONException e) {
                                // A body that is not a JSON object is only logged, and the screen
                                // stays open.
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }
}
