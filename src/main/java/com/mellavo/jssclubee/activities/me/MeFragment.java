/*
 * Shows the personal page tab. It switches between a login prompt and the user area based on the
 * stored isLogin flag, fetches the user's account data when logged in, and opens each menu entry
 * as a web page. Loading is lazy through BaseLazyFragment. An EventBus subscription registered in
 * initView runs initData again on type 2 events, so changes in login state refresh the tab.
 * onClick maps each tapped view to a URL: help pages open for everyone, while account pages send
 * logged-out users to the login screen.
 */
package com.mellavo.jssclubee.activities.me;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.mellavo.jssclubee.JssApplication;
import com.mellavo.jssclubee.R;
import com.mellavo.jssclubee.activities.BaseLazyFragment;
import com.mellavo.jssclubee.activities.common.WebX5Activity;
import com.mellavo.jssclubee.activities.login.LoginActivity;
import com.mellavo.jssclubee.bean.event.BusEvent;
import com.mellavo.jssclubee.utils.AppUtil;
import com.mellavo.jssclubee.utils.Okhttp;
import com.mellavo.jssclubee.utils.SpUtil;
import com.mellavo.jssclubee.view.StickyScrollView;
import com.gyf.barlibrary.ImmersionBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的：未登录显示登录入口，已登录显示用户信息和账户数据
 */
public class MeFragment extends BaseLazyFragment {

    /**
     * Base for most page URLs, and the prefix that onClick tests so help pages can skip the login
     * check.
     */
    private static final String HOST = "https://m.app.example";

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.kefuView)
    View kefuView;
    @BindView(R.id.loginView)
    View loginView;
    @BindView(R.id.topLayout)
    RelativeLayout topLayout;
    @BindView(R.id.meScrollView)
    StickyScrollView meScrollView;
    @BindView(R.id.titleTxt)
    TextView titleTxt;
    @BindView(R.id.workTime)
    TextView workTime;
    @BindView(R.id.myServiceItemLayout)
    View myServiceItemLayout;
    @BindView(R.id.myBalanceLayout)
    View myBalanceLayout;
    @BindView(R.id.myRewardLayout)
    View myRewardLayout;
    @BindView(R.id.voucherLayout)
    View voucherLayout;
    @BindView(R.id.loginBtn)
    Button loginBtn;
    @BindView(R.id.myOrderItemLayout1)
    View myOrderItemLayout1;
    @BindView(R.id.myOrderItemLayout2)
    View myOrderItemLayout2;
    @BindView(R.id.myOrderItemLayout22)
    View myOrderItemLayout22;
    @BindView(R.id.myGroupOrderItemLayout)
    View myGroupOrderItemLayout;
    @BindView(R.id.settingItemBtn)
    View settingItemBtn;
    @BindView(R.id.roleItemBtn)
    TextView roleItemBtn;
    @BindView(R.id.helpItemBtn)
    TextView helpItemBtn;
    @BindView(R.id.questionItemBtn)
    TextView questionItemBtn;
    @BindView(R.id.capionItemBtn)
    TextView capionItemBtn;
    @BindView(R.id.avatarImg)
    ImageView avatarImg;
    @BindView(R.id.versionTxt)
    TextView versionTxt;
    @BindView(R.id.urlTxt)
    TextView urlTxt;
    @BindView(R.id.nameTxt)
    TextView nameTxt;
    @BindView(R.id.mobileTxt)
    TextView mobileTxt;
    @BindView(R.id.balanceTxt)
    TextView balanceTxt;
    @BindView(R.id.brokerageMonthTxt)
    TextView brokerageMonthTxt;
    @BindView(R.id.incometicketCountTxt)
    TextView incometicketCountTxt;
    @BindView(R.id.loginLayout)
    View loginLayout;
    @BindView(R.id.myAllOrderItemLayout)
    View myAllOrderItemLayout;
    @BindView(R.id.myAllOrderItemLayout1)
    View myAllOrderItemLayout1;
    @BindView(R.id.myAllOrderItemLayout2)
    View myAllOrderItemLayout2;
    @BindView(R.id.myAllOrderItemLayout3)
    View myAllOrderItemLayout3;
    @BindView(R.id.countTxt)
    TextView countTxt;
    @BindView(R.id.countTxt3)
    TextView countTxt3;

    @Override
    protected int setLayoutId() {
        return R.layout.fragement_index_me;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs each time the view is created, before the lazy setup, so the toolbar is adjusted
        // for the status bar even while the tab is hidden.
        ImmersionBar.setTitleBar(getActivity(), toolbar);
    }

    /**
     * Shows the login entry or the user area; logged in, the user info is fetched again.
     */
    @Override
    protected void initData() {
        // SpUtil.get returns an Object holding the given default, so the cast assumes isLogin was
        // stored as a boolean. With no stored value, the user counts as logged out.
        boolean isLogin = (boolean) SpUtil.get("isLogin", false);
        // Exactly one of the user area and the login prompt is visible.
        loginLayout.setVisibility(isLogin ? View.VISIBLE : View.GONE);
        loginView.setVisibility(isLogin ? View.GONE : View.VISIBLE);
        if (isLogin) {
            requestDataforAjaxuserinfo();
        }
    }

    @Override
    protected void initView() {
        // initView runs again after the view is recreated, but the registration lasts until
        // onDestroy. The check keeps EventBus from throwing on a second register call.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        titleTxt.setText("我的");
        versionTxt.setText("v" + AppUtil.getVerName(mActivity));
        // 内部测试包显示服务器
        if (AppUtil.isOnLineServer()) {
            urlTxt.setVisibility(View.GONE);
        } else {
            // When the build is not on the live server, the address from AppUtil.getWeb is shown
            // under the version.
            urlTxt.setText(AppUtil.getWeb());
        }
    }

    /**
     * Type 2 is posted on login, logout and user-info changes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(BusEvent event) {
        // Calling initData again reapplies the login visibility and, when logged in, fetches the
        // user info again; other event types are ignored.
        if (event != null && event.getType() == 2) {
            initData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initView, so the subscription ends when the fragment is
        // destroyed, not when its view is.
        EventBus.getDefault().unregister(this);
    }

    private void requestDataforAjaxuserinfo() {
        // Only the string callback does any work. The bitmap, array and error callbacks are empty,
        // so a network failure leaves the fields as they were and shows no message.
        Okhttp.getInstance(mActivity).get(HOST + "/account/center/ajaxuserinfo", new Okhttp.onCallback() {
            @Override
            public void succeed(int status, String msg) {
                // 0 and 101 carry the user data, any other status its statusInfo
                if (status != 0 && status != 101) {
                    showToastShort(msg);
                    return;
                }
                try {
                    // For these statuses, msg holds the user JSON object itself, which is saved as
                    // a string before the views are filled.
                    JSONObject user = new JSONObject(msg);
                    AppUtil.saveUserString(msg);
                    nameTxt.setText(user.optString("realname"));
                    mobileTxt.setText(user.optString("mobile"));
                    // A missing amount falls back to 0.00, and a missing ticket count falls back
                    // to 0.
                    balanceTxt.setText(user.optString("balance", "0.00"));
                    brokerageMonthTxt.setText(user.optString("brokerage_month", "0.00"));
                    incometicketCountTxt.setText(user.optString("incometicket_count", "0"));
                    // optInt returns 0 for a missing count, which hides the badge.
                    setCount(countTxt, user.optInt("unpay_count"));
                    setCount(countTxt3, user.optInt("renewal_count"));
                    // Loading through the application context means the request is not tied to
                    // this fragment's lifecycle; the placeholder shows until the bitmap arrives.
                    Glide.with(JssApplication.app)
                            .load(user.optString("headimgurl"))
                            .asBitmap()
                            .dontAnimate()
                            .placeholder(R.drawable.ic_avatar)
                            .centerCrop()
                            .into(new BitmapImageViewTarget(avatarImg) {
                                @Override
                                protected void setResource(Bitmap resource) {
                                    // Overriding setResource wraps the center-cropped bitmap in a
                                    // circular drawable, so the avatar is drawn as a circle.
                                    RoundedBitmapDrawable round =
                                            RoundedBitmapDrawableFactory.create(mActivity.getResources(), resource);
                                    round.setCircular(true);
                                    avatarImg.setImageDrawable(round);
                                }
                            });
                } catch (JSONException e) {
                    // A reply that passes the status check but is not a JSON object is only
                    // logged, and the views keep their earlier values.
                    e.printStackTrace();
                }
            }

            @Override
            public void succeed(int status, Bitmap bitmap) {
            }

            @Override
            public void succeed(int status, JSONArray jsonArray) {
            }

            @Override
            public void error(Exception e) {
            }
        });
    }

    /**
     * Order badges show only a positive count.
     */
    private void setCount(TextView txt, int count) {
        // Example: a count of 3 shows the badge with 3, while 0 or a negative count hides it.
        txt.setText(String.valueOf(count));
        txt.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void setListener() {
        // Every view registered here needs a case in onClick, otherwise tapping it does nothing.
        setOnClick(loginBtn);
        setOnClick(loginView);
        setOnClick(loginLayout);
        setOnClick(settingItemBtn);
        setOnClick(myBalanceLayout);
        setOnClick(myRewardLayout);
        setOnClick(voucherLayout);
        setOnClick(myServiceItemLayout);
        setOnClick(myAllOrderItemLayout);
        setOnClick(myAllOrderItemLayout1);
        setOnClick(myAllOrderItemLayout2);
        setOnClick(myAllOrderItemLayout3);
        setOnClick(myOrderItemLayout1);
        setOnClick(myOrderItemLayout2);
        setOnClick(myOrderItemLayout22);
        setOnClick(myGroupOrderItemLayout);
        setOnClick(roleItemBtn);
        setOnClick(helpItemBtn);
        setOnClick(questionItemBtn);
        setOnClick(capionItemBtn);
        setOnClick(kefuView);
    }

    @Override
    public void onClick(View v) {
        // Stays null for any id not in the switch, and such a click then ends at the null check.
        String url = null;
        switch (v.getId()) {
            // Both login entries open the login screen directly.
            case R.id.loginBtn:
            case R.id.loginView:
                startActivity(LoginActivity.getInstance(mActivity));
                return;
            // These screens open without the login check; loginLayout is only visible when the
            // user is logged in.
            case R.id.loginLayout://个人资料
                startActivity(UserInfoActivity.getInstance(mActivity));
                return;
            case R.id.settingItemBtn://设置
                startActivity(SettingsActivity.getInstance(mActivity));
                return;
            case R.id.myRewardLayout://数据统计
                // A full address on another host, so it fails the help-page prefix test and needs
                // the user to be logged in.
                url = "https://m.brokerapp.example/account/center/datastatistics";
                break;
            case R.id.myBalanceLayout://余额
                url = HOST + "/account/balance/index";
                break;
            case R.id.voucherLayout://收入券
                url = HOST + "/account/incometicket/index";
                break;
            case R.id.myServiceItemLayout://我的服务
                url = HOST + "/account/center/myservice";
                break;
            case R.id.myAllOrderItemLayout://全部订单
                url = HOST + "/order/list/index";
                break;
            // status=1 to 3 filter the order list by status, while the type entries below use the
            // type parameter with the values 1, 2 and 22.
            case R.id.myAllOrderItemLayout1:
                url = HOST + "/order/list/index?status=1";
                break;
            case R.id.myAllOrderItemLayout2:
                url = HOST + "/order/list/index?status=2";
                break;
            case R.id.myAllOrderItemLayout3:
                url = HOST + "/order/list/index?status=3";
                break;
            case R.id.myOrderItemLayout1:
                url = HOST + "/order/list/index?type=1";
                break;
            case R.id.myOrderItemLayout2:
                url = HOST + "/order/list/index?type=2";
                break;
            case R.id.myOrderItemLayout22:
                url = HOST + "/order/list/index?type=22";
                break;
            case R.id.myGroupOrderItemLayout://团险订单
                url = HOST + "/order/group/index";
                break;
            case R.id.roleItemBtn:
                url = HOST + "/prohtml/role";
                break;
            case R.id.helpItemBtn:
                url = HOST + "/prohtml/help";
                break;
            case R.id.questionItemBtn:
                url = HOST + "/prohtml/question";
                break;
            case R.id.capionItemBtn:
                url = HOST + "/prohtml/caption";
                break;
            case R.id.kefuView://客服
                url = HOST + "/prohtml/kefu";
                break;
        }
        if (url == null) return;
        // 帮助类页面(prohtml)直接打开，账户页面需要先登录
        if (url.startsWith(HOST + "/prohtml") || (boolean) SpUtil.get("isLogin", false)) {
            startActivity(WebX5Activity.getInstance(mActivity, url));
        } else {
            startActivity(LoginActivity.getInstance(mActivity));
        }
    }
}
