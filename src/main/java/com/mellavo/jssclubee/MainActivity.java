/*
 * Hosts the app's three main tabs (home, team, me) as fragments in a swipeable pager with a bottom
 * bar of three tab layouts, keeping pager position and tab highlight in step in both directions.
 * initData builds the fragment list and registers an event-bus subscriber and a connectivity
 * receiver, initView attaches the adapter, and setListener wires the clicks and page changes.
 * onDestroy undoes both registrations. A bus event of type 2 sends the user to login when the
 * stored login flag is false, and the back key needs a second press within 800 ms to exit.
 */
package com.mellavo.jssclubee;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.mellavo.jssclubee.activities.BaseActivity;
import com.mellavo.jssclubee.activities.home.HomeFragment;
import com.mellavo.jssclubee.activities.login.LoginActivity;
import com.mellavo.jssclubee.activities.me.MeFragment;
import com.mellavo.jssclubee.activities.team.TeamFragment;
import com.mellavo.jssclubee.bean.event.BusEvent;
import com.mellavo.jssclubee.receivers.ConnectionChangeReceiver;
import com.mellavo.jssclubee.utils.SpUtil;
import com.mellavo.jssclubee.view.CustomViewPager;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MainActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    @BindView(R.id.viewPager)
    CustomViewPager viewPager;

    @BindView(R.id.ll_home)
    LinearLayout ll_home;
    @BindView(R.id.ll_team)
    LinearLayout ll_team;
    @BindView(R.id.ll_me)
    LinearLayout ll_me;

    /**
     * Fragments in tab order; index 0, 1 and 2 must match the positions used in onClick and
     * onPageSelected.
     */
    private ArrayList<Fragment> mFragments;
    private BroadcastReceiver connectionReceiver;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initData() {
        // EventBus throws if the same subscriber registers twice, so the check keeps a repeated
        // initData harmless.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mFragments = new ArrayList<>();
        //首页
        HomeFragment mHomeFragment = new HomeFragment();
        //团队
        TeamFragment mTeamFragment = new TeamFragment();
        //我的
        MeFragment mMeFragment = new MeFragment();
        mFragments.add(mHomeFragment);
        mFragments.add(mTeamFragment);
        mFragments.add(mMeFragment);

        //监听网络状态
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        connectionReceiver = new ConnectionChangeReceiver();
        // Paired with unregisterReceiver in onDestroy; the field is kept only so the same instance
        // can be unregistered.
        registerReceiver(connectionReceiver, filter);
    }

    @Subscribe
    public void onEventMainThread(BusEvent event) {
        // Only type 2 events are handled; the stored flag defaults to false, so a missing value
        // also counts as logged out and leads to login.
        if (event != null && event.getType() == 2) {
            //是否登录
            boolean isLogin = (boolean) SpUtil.get("isLogin", false);
            if (!isLogin) {
                startActivity(LoginActivity.getInstance(mContext, 0));
                finish();
            }
        }
    }

    public static Intent getInstance(Context context) {
        return new Intent(context, MainActivity.class);
    }

    @Override
    protected void initView() {
        viewPager.setAdapter(new MyAdapter(getSupportFragmentManager()));
        // With three pages, a limit of 3 keeps every fragment alive, so switching tabs does not
        // rebuild them.
        viewPager.setOffscreenPageLimit(3);
        //设置默认
        ll_home.setSelected(true);
    }

    @Override
    protected void setListener() {
        ll_home.setOnClickListener(this);
        ll_team.setOnClickListener(this);
        ll_me.setOnClickListener(this);
        viewPager.addOnPageChangeListener(this);
    }

    private class MyAdapter extends FragmentPagerAdapter {

        MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the pre-built instances instead of creating new ones.
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //首页
            case R.id.ll_home:
                // ViewPager reports onPageSelected only when the item changes, so the direct
                // tabSelected call also covers a click on the tab already shown.
                viewPager.setCurrentItem(0);
                tabSelected(ll_home);
                break;
            //团队
            case R.id.ll_team:
                viewPager.setCurrentItem(1);
                tabSelected(ll_team);
                break;
            //我的
            case R.id.ll_me:
                viewPager.setCurrentItem(2);
                tabSelected(ll_me);
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(connectionReceiver);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPageSelected(int position) {
        //被选中的状态效果
        switch (position) {
            case 0:
                tabSelected(ll_home);
                break;
            case 1:
                tabSelected(ll_team);
                break;
            case 2:
                tabSelected(ll_me);
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * 点选tab颜色和字体大小选中
     */
    private void tabSelected(LinearLayout isSelected) {

        // Clearing all three before selecting one leaves exactly one tab highlighted.
        ll_home.setSelected(false);
        ll_team.setSelected(false);
        ll_me.setSelected(false);
        isSelected.setSelected(true);
    }

    /**
     * Starting at 0 makes the first back press always exceed the 800 ms window and show the toast.
     */
    private long FIRST_TIME = 0;

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                long SECOND_TIME = System.currentTimeMillis();
                // E.g. a press at 10000 ms shows the toast and stores 10000; a press at 10500 (gap
                // 500) exits; a press at 10900 instead (gap 900) shows the toast again.
                if (SECOND_TIME - FIRST_TIME > 800) {
                    showToastShort("亲，再按就退出了哦~");
                    FIRST_TIME = SECOND_TIME;
                    return true;
                } else {
                    // After exitApp the case breaks and the event still goes on to super.onKeyUp.
                    exitApp();
                }
                break;
        }
        return super.onKeyUp(keyCode, event);
    }
}
