/*
 * Shows a back button and the app's version name under a fixed title; this screen loads no data.
 */
package com.mellavo.jssclubee.activities.me;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.mellavo.jssclubee.R;
import com.mellavo.jssclubee.activities.BaseActivity;
import com.mellavo.jssclubee.utils.AppUtil;
import com.gyf.barlibrary.ImmersionBar;

/**
 * 关于我们：应用名称和版本
 */
public class AboutActivity extends BaseActivity {
    @BindView(R.id.titleTxt)
    TextView titleTxt;
    @BindView(R.id.backImg)
    ImageView backImg;
    @BindView(R.id.versionTxt)
    TextView versionTxt;

    public static Intent getInstance(Context context) {
        return new Intent(context, AboutActivity.class);
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_me_about;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {
        // Replaces the base class's status bar setup so the title bar sits below the status bar.
        ImmersionBar.with(this).statusBarColor(R.color.colorPrimary).fitsSystemWindows(true).init();
        titleTxt.setText("关于我们");
        backImg.setVisibility(View.VISIBLE);
        // Prefixes the version name with a v, so a version name of 1.2.0 is shown as v1.2.0.
        versionTxt.setText("v" + AppUtil.getVerName(mContext));
    }

    @Override
    protected void setListener() {
        setOnClick(backImg);
    }

    @Override
    public void onClick(View v) {
        // Only the back image is registered, so no other id reaches this method.
        if (v.getId() == R.id.backImg) {
            finish();
        }
    }
}
