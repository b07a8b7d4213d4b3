/*
 * Shows a swipeable first-run guide of two inflated pages with a row of indicator dots, then
 * records that the guide was seen and leaves it. initData reads the launch extras, builds the
 * pages and dots, and binds GuidePageAdapter. GuidePageChangeListener then highlights the dot for
 * the selected page and hides the dots on the last page. The adapter wires the close button on the
 * last page to onClick. onClick stores a per-version flag and, when launched from the splash,
 * opens the main or login screen, plus the ad page if an ad URL was passed.
 */
package com.mellavo.jssclubee.activities.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mellavo.jssclubee.JssApplication;
import com.mellavo.jssclubee.MainActivity;
import com.mellavo.jssclubee.R;
import com.mellavo.jssclubee.activities.BaseActivity;
import com.mellavo.jssclubee.activities.common.WebX5Activity;
import com.mellavo.jssclubee.utils.AppUtil;
import com.mellavo.jssclubee.utils.SpUtil;
import com.gyf.barlibrary.ImmersionBar;

import java.util.ArrayList;

/**
 * 引导页Activity
 */
public class GuideActivity extends BaseActivity {

    private ViewPager mViewPager;// 页卡内容
    private ArrayList<View> mPageViews;
    private ImageView[] mImgs;// 页面指示点
    private ViewGroup mViewPics, mViewPoints;
    private ImageView mImg;
    private boolean mIsFromSplash = true;// 是否来自闪屏页面。如果true，结束Activity并跳转相关页面；反之，只结束Activity
    private String mAdUrl = "";// 广告连接

    @Override
    protected void initView() {
        ImmersionBar.with(this).statusBarColor(R.color.bg_guide).fitsSystemWindows(true).init();
    }

    @Override
    protected void initData() {
        // Missing extras keep the field defaults: mIsFromSplash stays true and mAdUrl stays empty,
        // so a bare launch still moves on to the next screen.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("adUrl")) {
                mAdUrl = bundle.getString("adUrl");
            }
            if (bundle.containsKey("mIsFromSplash")) {
                mIsFromSplash = bundle.getBoolean("mIsFromSplash", true);
            }
        }
        // 实例化ArrayList对象
        LayoutInflater inflater = getLayoutInflater();
        mPageViews = new ArrayList<>();
        mPageViews.add(inflater.inflate(R.layout.viewpager_page1, null));
        mPageViews.add(inflater.inflate(R.layout.viewpager_page3, null));

        // Holds one dot per page, but it is filled only by the loop below, which runs only when
        // there is more than one page.
        mImgs = new ImageView[mPageViews.size()];

        // 设置个初始布局
        mViewPics = (ViewGroup) inflater.inflate(R.layout.activity_login_guide, null);
        // The dot container and the pager are found in this hand-inflated root, which becomes the
        // content view below, so these references point at the views actually on screen.
        mViewPoints = (ViewGroup) mViewPics.findViewById(R.id.viewGroup);
        mViewPager = (ViewPager) mViewPics.findViewById(R.id.guidePages);

        if (mPageViews.size() > 1) {
            for (int i = 0; i < mPageViews.size(); i++) {
                mImg = new ImageView(this);
                LinearLayout.LayoutParams margin = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                // Margins are raw pixel values, so the dot spacing varies with screen density.
                margin.setMargins(20, 0, 20, 0);

                mImg.setLayoutParams(margin);
                mImgs[i] = mImg;
                // The first dot starts highlighted to match the pager's initial page 0.
                if (i == 0) {
                    // 默认选中第一张图片
                    mImgs[i].setBackgroundResource(R.drawable.ic_dot_point);
                } else {
                    mImgs[i].setBackgroundResource(R.drawable.ic_dot_circle);
                }
                mViewPoints.addView(mImgs[i]);
            }
        }
        setContentView(mViewPics);

        // 绑定适配器
        mViewPager.setAdapter(new GuidePageAdapter());
    }

    /**
     * 设置监听
     */
    @Override
    protected void setListener() {
        mViewPager.addOnPageChangeListener(new GuidePageChangeListener());
    }

    public static Intent getInstance(Context mContext, boolean mIsFromSplash) {
        Intent intent = new Intent(mContext, GuideActivity.class);
        intent.putExtra("mIsFromSplash", mIsFromSplash);
        return intent;
    }

    /**
     * 闪屏页广告点击
     */
    public static Intent getInstance(Context mContext, String adUrl) {
        // An ad launch is always treated as coming from the splash, so closing the guide still
        // leads on to the next screen and then the ad.
        Intent intent = getInstance(mContext, true);
        intent.putExtra("adUrl", adUrl);
        return intent;
    }

    // 指引页面更改事件监听器
    class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // With two pages, selecting position 1 hides the dots because the close button takes
            // over. Returning to position 0 shows them again.
            if (position == (mPageViews.size() - 1)) {
                mViewPoints.setVisibility(View.GONE);
            } else {
                mViewPoints.setVisibility(View.VISIBLE);
            }

            // The selected dot gets the filled drawable and every other dot gets the outline. For
            // position 1 of 2, dot 1 is filled and dot 0 is outlined.
            for (int i = 0; i < mImgs.length; i++) {
                mImgs[position].setBackgroundResource(R.drawable.ic_dot_point);
                if (position != i) {
                    mImgs[i].setBackgroundResource(R.drawable.ic_dot_circle);
                }
            }
        }

    }

    // 填充ViewPager的数据适配器
    class GuidePageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mPageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object is its own view, because instantiateItem returns the page view
            // itself.
            return view == object;
        }

        /**
         * Removes the view from the pager but keeps it in mPageViews, so the same view is re-added
         * if the page comes back.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(mPageViews.get(position));
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(mPageViews.get(position));
            // Only the last page holds the close button. Its click goes to the activity's onClick,
            // which checks the button id.
            if (position == getCount() - 1) {
                Button next = (Button) container.findViewById(R.id.btn_close_guide);
                next.setOnClickListener(GuideActivity.this);
            }
            return mPageViews.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public Parcelable saveState() {
            // Returning null means the adapter saves no pager state across recreation.
            return null;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public void startUpdate(View container) {
        }

        @Override
        public void finishUpdate(View container) {
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_close_guide) {
            // 标记已看过引导页
            setGuided();
            // When not launched from the splash, the activity only finishes and returns to
            // whatever opened it.
            if (mIsFromSplash) {// 来自闪屏，要跳转
                if (!TextUtils.isEmpty(mAdUrl)) {// 闪屏页广告
                    // The ad page is launched on top of the main or login screen, so leaving the
                    // ad returns there. The login state is read with a default of false.
                    startActivities(new Intent[]{(boolean) SpUtil.get("isLogin", false) ?
                            MainActivity.getInstance(mContext) : LoginActivity.getInstance(mContext, 0), WebX5Activity.getInstance(mContext, mAdUrl)});
                } else {
                    startActivity((boolean) SpUtil.get("isLogin", false) ?
                            MainActivity.getInstance(mContext) : LoginActivity.getInstance(mContext, 0));
                }
            }
            finish();
        }
    }

    /**
     * 设置已经看过引导页面
     */
    private void setGuided() {
        // The flag key includes the app's version code, so a build with a different version code
        // looks up a key that has not been set yet.
        SpUtil.put("isFirstRun_" + AppUtil.getVerCode(JssApplication.app), false);
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_login_guide;
    }

}
