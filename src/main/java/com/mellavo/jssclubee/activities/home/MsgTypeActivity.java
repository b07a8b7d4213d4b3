/*
 * Shows the message list screen: on every resume it fetches notices over HTTP, parses the JSON
 * data array into Notice objects, and shows them in a list. Tapping an entry with a non-empty link
 * opens the in-app web page at the web base address plus that link. Clicking the back image
 * finishes the screen.
 */
package com.mellavo.jssclubee.activities.home;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.mellavo.jssclubee.JssApplication;
import com.mellavo.jssclubee.R;
import com.mellavo.jssclubee.activities.BaseActivity;
import com.mellavo.jssclubee.activities.common.WebX5Activity;
import com.mellavo.jssclubee.adapter.MsgTypeAdapter;
import com.mellavo.jssclubee.bean.Notice;
import com.mellavo.jssclubee.utils.AppUtil;
import com.mellavo.jssclubee.utils.Slog;
import com.mellavo.jssclubee.utils.StringUtils;
import com.gyf.barlibrary.ImmersionBar;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Dess: 消息
 */
public class MsgTypeActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    @BindView(R.id.titleTxt)
    TextView titleTxt;
    @BindView(R.id.backImg)
    ImageView backImg;
    @BindView(R.id.msgList)
    ListView msgList;

    private MsgTypeAdapter mAdapter;
    /**
     * Created once and refilled in place on each successful load; item clicks index into this same
     * list.
     */
    private List<Notice> mData = new ArrayList<>();

    public static Intent getInstance(Context context) {
        return new Intent(context, MsgTypeActivity.class);
    }

    @Override
    protected void initData() {
        titleTxt.setText("消息");
        backImg.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initView() {
        ImmersionBar.with(this)
                .statusBarColor(R.color.colorPrimary)
                .fitsSystemWindows(true)//使用该属性,必须指定状态栏颜色
                .init();
    }

    @Override
    protected void setListener() {
        setOnClick(backImg);
        msgList.setOnItemClickListener(this);
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_home_msg;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading in onResume refreshes the list every time the screen comes back into view, not
        // just on first open.
        requestDataforNoticeajaxindex();
    }

    /**
     * 获取消息列表
     */
    private void requestDataforNoticeajaxindex() {
        HashMap<String, String> mMap = new HashMap<>();
        long time = System.currentTimeMillis();//时间戳
        // Keeps the first 10 digits of the millisecond clock, which equals whole seconds while the
        // value has 13 digits; e.g. 1234567890123 becomes "1234567890".
        String lasttime = (time + "").substring(0, 10);
        mMap.put("lasttime", lasttime);
        OkHttpUtils.get()
                .url("https://m.clubapp.example/notice/index/ajaxindex")
                .params(mMap)
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Failures are only logged; the list keeps whatever it showed before.
                        Slog.e("Exception:" + e.toString() + "-- id:" + id);

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Slog.e("requestDataforNoticeajaxindex", response);
                        if (StringUtils.isEmpty(response)) return;
                        try {
                            JSONObject object = new JSONObject(response);
                            // Status 0 means success; any other status shows the server's
                            // statusInfo text as a toast.
                            if (object.optInt("status") == 0) {
                                JSONArray mArray = object.optJSONArray("data");
                                // A missing or empty data array leaves the previous list and
                                // adapter unchanged rather than clearing the screen.
                                if (mArray != null && mArray.length() > 0) {
                                    if (mData != null) {
                                        mData.clear();
                                    }
                                    for (int i = 0; i < mArray.length(); i++) {
                                        JSONObject mObject = mArray.optJSONObject(i);
                                        // Each array element is re-serialized and parsed with the
                                        // shared Gson instance; an element that fails to parse as
                                        // a Notice is not caught by the JSONException handler.
                                        Notice data = JssApplication.gson.fromJson(mObject.toString(), Notice.class);
                                        mData.add(data);
                                    }
                                    //赋值
                                    mAdapter = new MsgTypeAdapter(mContext, mData);
                                    msgList.setAdapter(mAdapter);
                                }
                            } else {
                                showToastLong(object.optString("statusInfo"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backImg:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position maps straight into mData because the adapter was built from this same list.
        Notice item = mData.get(position);
        String link = item.getLink();
        // Entries with an empty link do nothing on click.
        if (!StringUtils.isEmpty(link)) {
            startActivity(WebX5Activity.getInstance(mContext, AppUtil.getWeb() + link, true));
        }
    }
}
