/*
 * Runs the home tab. On load it checks the network, then requests the user profile, the feature
 * grid, an ad popup and the notice count. When the profile arrives it also requests the banner and
 * income block and the product list. Three flags (isUser, isBanner, isList) go false when their
 * request starts and true when it returns, and checkProBar keeps the title spinner visible until
 * all three are true. The banner's on-screen position drives the toolbar tint through onScroll and
 * showTitleBg. EventBus events, swipe refresh and clicks reload parts of the screen, open web,
 * login or message screens, or show a no-network dialog.
 */
package com.mellavo.jssclubee.activities.home;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.ColorUtils;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.mellavo.jssclubee.JssApplication;
import com.mellavo.jssclubee.R;
import com.mellavo.jssclubee.activities.BaseLazyFragment;
import com.mellavo.jssclubee.activities.common.WebX5Activity;
import com.mellavo.jssclubee.activities.login.LoginActivity;
import com.mellavo.jssclubee.activities.me.UserInfoActivity;
import com.mellavo.jssclubee.adapter.MainProductAdapter;
import com.mellavo.jssclubee.adapter.TeamGridAdapter;
import com.mellavo.jssclubee.bean.Feature;
import com.mellavo.jssclubee.bean.HomeBanner;
import com.mellavo.jssclubee.bean.HomeBean;
import com.mellavo.jssclubee.bean.MainProduct;
import com.mellavo.jssclubee.bean.event.BusEvent;
import com.mellavo.jssclubee.utils.AppUtil;
import com.mellavo.jssclubee.utils.NetUtil;
import com.mellavo.jssclubee.utils.Sign;
import com.mellavo.jssclubee.utils.SpUtil;
import com.mellavo.jssclubee.utils.StringUtils;
import com.mellavo.jssclubee.view.NoScrollGridView;
import com.mellavo.jssclubee.view.StickyScrollView;
import com.mellavo.jssclubee.view.superbanner.SBanner;
import com.gyf.barlibrary.ImmersionBar;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the banner's image loader and click target, the product list's click listener, the
 * scroll view's scroll listener and the swipe-to-refresh listener, so one instance serves all of
 * these views.
 */
public class HomeFragment extends BaseLazyFragment implements SBanner.SBannerAdapter, SBanner.OnItemClickListener, AdapterView.OnItemClickListener, StickyScrollView.OnScrollListener, SwipeRefreshLayout.OnRefreshListener {

    @BindView(R.id.mMainList)
    ListView mMainList;
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout swipe_refresh;
    @BindView(R.id.teamGrid)
    NoScrollGridView teamGrid;
    @BindView(R.id.incomelayout)
    View incomelayout;
    @BindView(R.id.incomeline)
    View incomeline;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.titleTxt)
    TextView titleTxt;
    @BindView(R.id.topTips)
    TextView topTips;
    @BindView(R.id.mainLayout)
    StickyScrollView mScrollView;
    @BindView(R.id.titleProBar)
    ProgressBar titleProBar;
    @BindView(R.id.mMainListEmpty)
    LinearLayout mMainListEmpty;
    @BindView(R.id.listEmptyInfo)
    TextView listEmptyInfo;
    @BindView(R.id.sbanner)
    SBanner mSBanner;
    @BindView(R.id.myRewardLayout1)
    View myRewardLayout1;
    @BindView(R.id.myRewardLayout2)
    View myRewardLayout2;
    @BindView(R.id.brokerageSumTxt)
    TextView brokerageSumTxt;
    @BindView(R.id.brokerageTodayTxt)
    TextView brokerageTodayTxt;
    @BindView(R.id.funcImg)
    ImageView funcImg;
    @BindView(R.id.titleBar)
    RelativeLayout titleBar;
    @BindView(R.id.flagNoticeTxt)
    TextView flagNoticeTxt;
    /**
     * Rebuilt each time the feature request returns a non-empty array, and wraps mTeamFuncData.
     */
    private TeamGridAdapter mTeamFuncAdapter;
    /**
     * Feature items shown in teamGrid; GridOnItemClickListener indexes it by grid position, so it
     * must match the adapter's contents.
     */
    private List<Feature> mTeamFuncData = new ArrayList<>();
    /**
     * Product rows; the list click handler uses the ListView position as an index into this list.
     */
    private List<MainProduct> mData = new ArrayList<>();
    private MainProductAdapter mAdapter;
    private List<String> tips = new ArrayList<>();
    /**
     * Each of these three flags is true when its request is not outstanding, so all three are true
     * while idle; checkProBar hides the spinner only when all three hold.
     */
    private boolean isUser = true;
    private boolean isBanner = true;
    private boolean isList = true;
    /**
     * Screen Y of the banner's top edge in pixels, set in onScroll and read by showTitleBg; it
     * starts at 0, which selects the transparent toolbar state.
     */
    private int mLocationY = 0;
    /**
     * Filled from the banner response and read by loadBanner and the banner click handler by
     * position.
     */
    private List<HomeBanner> mBannersList = new ArrayList<>();
    private boolean isNullTeamFunc = false;//输否为空团队功能
    /**
     * Request codes used to tell results apart in onActivityResult: the first returns from the
     * message screen, the second from login.
     */
    private static final int REFRESH_REQUEST_CODE_TIP = 161;
    private static final int REFRESH_REQUEST_CODE_LOGIN = 162;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Adjusts the toolbar so it sits below the status bar, since the bar is drawn over the
        // content.
        ImmersionBar.setTitleBar(getActivity(), mToolbar);
    }

    @Override
    protected void initData() {
        // A result of 0 from checkNetworkState is treated as offline, here and in every click
        // handler below.
        if (NetUtil.checkNetworkState() != 0) {
            listEmptyInfo.setText("加载中，请稍后…");
            topTips.setVisibility(View.GONE);
            // Only isUser is cleared here; the banner and list flags are cleared later, when the
            // profile response starts those requests.
            isUser = false;
            checkProBar();
            requestDataforAjaxuserinfo();
            requestDataforAjaxgetfeature();
            apipopup();
            apinoticeint();
        } else {
            listEmptyInfo.setText("网络不给力");
            topTips.setVisibility(View.VISIBLE);
        }
        // The device bind runs whenever the saved login flag is set, even when offline, because
        // this check sits outside the network branch.
        boolean isLogin = (boolean) SpUtil.get("isLogin", false);
        if (isLogin) {
            requestBinddevice();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(BusEvent event) {
        // Types 1 and 3 both call ClickTab(1); since position is not 0, the view is not scrolled
        // to the top, but the list, features and popup are reloaded. Any other type is ignored.
        if (event != null) {
            switch (event.getType()) {
                case 1:
                    ClickTab(1);
                    break;
                case 3:
                    ClickTab(1);
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with the registration in initView, which checks isRegistered first so that
        // running initView again does not register twice.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected int setLayoutId() {
        return R.layout.fragement_index_home;
    }

    @Override
    protected void initView() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The empty view stays on screen until the product adapter is set, so the loading or
        // offline text written to listEmptyInfo is what shows.
        mMainList.setEmptyView(mMainListEmpty);
        titleTxt.setText("新华晶算师");
        topTips.setText("网络不给力，请确认您的网络连接");
        funcImg.setVisibility(View.VISIBLE);
        swipe_refresh.setColorSchemeColors(mActivity.getResources().getColor(R.color.colorPrimary));
        // Applies the toolbar state for the starting mLocationY of 0, which is fully transparent
        // with an empty title.
        showTitleBg();
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // Turns off the library's automatic status bar colour change so the toolbar tint from
        // showTitleBg is not overridden.
        mImmersionBar.statusBarColorTransformEnable(false).init();
    }

    @Override
    public void onScroll(int scrollY) {
        int position[] = new int[2];
        // getLocationOnScreen fills index 0 with X and index 1 with Y, so position[1] is the
        // banner's vertical screen offset.
        mSBanner.getLocationOnScreen(position);
        mLocationY = position[1];
        // The offset is also saved under "LocationY" in shared preferences so other code can read
        // the last value.
        SpUtil.put("LocationY", mLocationY);
        showTitleBg();
    }

    /**
     * Fetches the unread notice count and shows it on the badge over funcImg; it is called at
     * start-up and again when the message screen returns.
     */
    private void apinoticeint() {
        OkHttpUtils.get()
                .url("https://m.brokerapp.example/api/noticeint")
                .build()
                .execute(new com.zhy.http.okhttp.callback.StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        // On a failed request the badge hides rather than showing a stale count.
                        // The badge is unbound (null) if the view was destroyed meanwhile.
                        if (flagNoticeTxt != null) {
                            flagNoticeTxt.setVisibility(View.INVISIBLE);
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (!StringUtils.isEmpty(response) && flagNoticeTxt != null) {
                            try {
                                JSONObject json = new JSONObject(response);
                                // The bitwise | evaluates both sides, so status 0 and status 413
                                // are both accepted here.
                                if (json.optInt("status") == 0 | json.optInt("status") == 413) {
                                    int count = json.optInt("data");
                                    // A count of 0 hides the badge. For example, 5 shows "5" and
                                    // 120 shows "..." because anything over 99 is collapsed.
                                    if (count == 0) {
                                        flagNoticeTxt.setVisibility(View.INVISIBLE);
                                    } else {
                                        flagNoticeTxt.setVisibility(View.VISIBLE);
                                        if (count > 99) {
                                            flagNoticeTxt.setText("...");
                                        } else {
                                            flagNoticeTxt.setText("" + count);
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * Asks the server whether to show a promotional popup; failures are ignored, so no popup
     * appears.
     */
    private void apipopup() {
        OkHttpUtils.get()
                .url("https://m.brokerapp.example/main/main/ajaxpopuserinfo")
                .build()
                .execute(new com.zhy.http.okhttp.callback.StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // A fragment no longer added has no live activity to show the popup on.
                        if (!StringUtils.isEmpty(response) && isAdded()) {
                            try {
                                JSONObject json = new JSONObject(response);
                                if (json.optInt("status") == 0) {
                                    String dataStr = json.optString("data");
                                    // The "data" field is read as a string and parsed again, so it
                                    // works when the server sends the object either inline or as
                                    // JSON text.
                                    JSONObject data = new JSONObject(dataStr);
                                    // The inner status must be exactly 1 to show the dialog; image
                                    // and link come from the same inner object.
                                    if (data.optInt("status") == 1) {//可以显示
                                        String imgUrl = data.optString("image");
                                        String targetUrl = data.optString("link");
                                        String isWeb = data.optString("is_web");
                                        showAdDialog(imgUrl, targetUrl, isWeb);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * Loads the feature grid; this is also what swipe-to-refresh runs, so both callbacks stop the
     * refresh spinner.
     */
    private void requestDataforAjaxgetfeature() {
        OkHttpUtils.get()
                .url("https://m.brokerapp.example/saas/feature/ajaxgetfeaturenew")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        // The views are unbound (null) if the view was destroyed while the
                        // request was running.
                        if (teamGrid != null) {
                            teamGrid.setVisibility(View.GONE);
                            swipe_refresh.setRefreshing(false);
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (swipe_refresh != null) {
                            swipe_refresh.setRefreshing(false);
                        }
                        if (!StringUtils.isEmpty(response)) {
                            try {
                                JSONObject json = new JSONObject(response);
                                if (json.optInt("status") == 0) {
                                    JSONArray array = json.optJSONArray("data");
                                    // An empty or missing array leaves the current grid and its
                                    // data untouched rather than clearing them.
                                    if (array != null && array.length() > 0) {
                                        if (mTeamFuncData != null) {
                                            mTeamFuncData.clear();
                                        }
                                        for (int i = 0; i < array.length(); i++) {
                                            JSONObject temp = array.optJSONObject(i);
                                            // Each item is converted back to text and then mapped
                                            // by the shared Gson instance into a Feature.
                                            Feature bean = JssApplication.gson.fromJson(temp.toString(), Feature.class);
                                            mTeamFuncData.add(bean);
                                        }
                                        if (mTeamFuncData.size() > 0 && teamGrid != null) {
                                            // A new adapter is built over the same list on every
                                            // successful load, instead of notifying the old one.
                                            mTeamFuncAdapter = new TeamGridAdapter(mActivity, mTeamFuncData);
                                            teamGrid.setAdapter(mTeamFuncAdapter);
                                            teamGrid.setVisibility(View.VISIBLE);
                                        } else if (teamGrid != null) {
                                            teamGrid.setVisibility(View.GONE);
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * Chooses one of three toolbar states from mLocationY. From 0 to 7 the toolbar and title bar
     * are transparent. From -367 to -1, and for any value of 8 or more, the toolbar is half tinted
     * and the title bar stays clear. At -368 or lower both bars are fully tinted and the title
     * text comes back.
     */
    private void showTitleBg() {
        // For example, at the start mLocationY is 0, so this branch applies; after scrolling the
        // banner to -400 the last branch applies.
        if (mLocationY >= 0 && mLocationY < 8) {
            titleTxt.setText("");
            mToolbar.setBackgroundColor(ColorUtils.blendARGB(Color.TRANSPARENT, ContextCompat.getColor(mActivity, R.color.colorPrimary), 0.0f));
            titleBar.setBackgroundColor(ColorUtils.blendARGB(Color.TRANSPARENT, ContextCompat.getColor(mActivity, R.color.colorPrimary), 0.0f));
        } else if (mLocationY > -368) {
            titleTxt.setText("");
            // Blending from transparent (0) scales alpha and every channel. An opaque
            // 0xFF8040C0 at 0.5 gives 0x7F402060, because each channel is truncated to an int. At
            // 0.0 the result is 0 (transparent); at 1.0 it is the primary colour itself.
            mToolbar.setBackgroundColor(ColorUtils.blendARGB(Color.TRANSPARENT, ContextCompat.getColor(mActivity, R.color.colorPrimary), 0.5f));
            titleBar.setBackgroundColor(ColorUtils.blendARGB(Color.TRANSPARENT, ContextCompat.getColor(mActivity, R.color.colorPrimary), 0.0f));
        } else {
            titleTxt.setText("新华晶算师");
            mToolbar.setBackgroundColor(ColorUtils.blendARGB(Color.TRANSPARENT, ContextCompat.getColor(mActivity, R.color.colorPrimary), 1.0f));
            titleBar.setBackgroundColor(ColorUtils.blendARGB(Color.TRANSPARENT, ContextCompat.getColor(mActivity, R.color.colorPrimary), 1.0f));
        }
    }

    /**
     * Fetches the user profile and saves it, then starts the banner and product requests; those
     * two start only when the status is 0 or 413.
     */
    private void requestDataforAjaxuserinfo() {
        OkHttpUtils.get()
                .url("https://m.brokerapp.example/account/center/ajaxuserinfo")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        // Marked done on failure as well, so the spinner is not stuck waiting on a
                        // request that ended.
                        isUser = true;
                        checkProBar();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        isUser = true;
                        checkProBar();
                        if (!StringUtils.isEmpty(response)) {
                            try {
                                JSONObject json = new JSONObject(response);
                                if (json.optInt("status") == 0 | json.optInt("status") == 413) {
                                    String userJson = json.optString("data");
                                    // The raw "data" string is saved whole, before webroot is read
                                    // from it.
                                    AppUtil.saveUserString(userJson);
                                    String baseUrl = "";
                                    // If reading the stored web root throws, baseUrl stays empty,
                                    // so the domain comparison below counts as "no previous root".
                                    try {
                                        baseUrl = AppUtil.getWeb();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    JSONObject user = new JSONObject(userJson);
                                    String newUrl = user.optString("webroot");
                                    // & binds tighter than |, so this reads (stored root non-empty
                                    // and different from the new one) or status 413. For example,
                                    // a stored root that differs from the new one logs the user
                                    // out; an empty stored root with status 0 does not.
                                    if (!baseUrl.equals("") & !baseUrl.equals(newUrl) | json.optInt("status") == 413) {//切换了域名审议重新登录
                                        // Clears the saved user, turns off the ad and login flags,
                                        // and posts a type 2 event with login false so other
                                        // listeners can react to the logout.
                                        AppUtil.clearUserInfo();
                                        SpUtil.put("isShowAd", false);
                                        SpUtil.put("isLogin", false);
                                        BusEvent busEvent = new BusEvent();
                                        busEvent.setType(2);
                                        busEvent.setLogin(false);
                                        EventBus.getDefault().post(busEvent);
                                    }
                                    // The new root is stored in every case, so the next response
                                    // compares against this value.
                                    AppUtil.setWeb(newUrl);
                                    // Each flag is cleared just before its request starts, and
                                    // checkProBar below then shows the spinner until both
                                    // callbacks return.
                                    isBanner = false;
                                    requestDataforBanner();
                                    isList = false;
                                    requestDataforHome();
                                    checkProBar();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * Loads the banner images, the income block visibility and the brokerage totals in one
     * request.
     */
    private void requestDataforBanner() {
        HashMap<String, String> params = new HashMap<>();
        String time = System.currentTimeMillis() + "";
        // currentTimeMillis has 13 digits, so keeping the first 10 drops the last three digits and
        // gives whole seconds.
        String lasttime = time.substring(0, 10);
        params.put("lasttime", lasttime);
        OkHttpUtils.get()
                .url("https://m.brokerapp.example/main/mainnew/ajaxindex")
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        isBanner = true;
                        checkProBar();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        isBanner = true;
                        checkProBar();
                        // The views are unbound (null) if the view was destroyed meanwhile.
                        if (!StringUtils.isEmpty(response) && mSBanner != null) {
                            try {
                                JSONObject json = new JSONObject(response);
                                if (json.optInt("status") == 0) {
                                    String result = json.optString("data");
                                    JSONObject data = new JSONObject(result);
                                    JSONArray array = data.optJSONArray("banner");
                                    if (array != null && array.length() > 0) {
                                        // The old banners are dropped only when a non-empty array
                                        // came back; an empty array keeps the banners already
                                        // shown.
                                        if (mBannersList != null) {
                                            mBannersList.clear();
                                        }
                                        for (int i = 0; i < array.length(); i++) {
                                            JSONObject temp = array.optJSONObject(i);
                                            HomeBanner bean = JssApplication.gson.fromJson(temp.toString(), HomeBanner.class);
                                            mBannersList.add(bean);
                                        }
                                        if (mBannersList != null) {
                                            // tips is set to null before setData, so the banner
                                            // gets the images with no captions.
                                            tips = null;
                                            mSBanner.setData(mBannersList, tips);
                                        }
                                    }
                                    // The image loader is set after the data on every success,
                                    // even when the banner array was empty.
                                    mSBanner.setmAdapter(HomeFragment.this);
                                    String showIncome = data.optString("showIncome");
                                    // optString gives "" when the key is missing, so only an
                                    // explicit "0" hides the income section; any other value shows
                                    // it.
                                    if (showIncome.equals("0")) {
                                        incomelayout.setVisibility(View.GONE);
                                        incomeline.setVisibility(View.GONE);
                                    } else {
                                        incomelayout.setVisibility(View.VISIBLE);
                                        incomeline.setVisibility(View.VISIBLE);
                                    }
                                    String statistics = data.optString("statistics");
                                    try {
                                        // "[]" is treated as no statistics, and the text views
                                        // keep whatever they showed before.
                                        if (!statistics.equals("[]")) {
                                            HomeBean.StatisticsBean bean = JssApplication.gson.fromJson(statistics, HomeBean.StatisticsBean.class);
                                            if (brokerageSumTxt != null && brokerageTodayTxt != null) {
                                                // A missing field shows as "0.00" rather than empty
                                                // text.
                                                brokerageSumTxt.setText(bean.getBrokerage_sum() == null ? "0.00" : bean.getBrokerage_sum());
                                                brokerageTodayTxt.setText(bean.getBrokerage_today() == null ? "0.00" : bean.getBrokerage_today());
                                            }
                                        }
                                    } catch (NullPointerException e) {
                                        if (brokerageSumTxt != null && brokerageTodayTxt != null) {
                                            brokerageSumTxt.setText("0.00");
                                            brokerageTodayTxt.setText("0.00");
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * One dialog is kept and reused, so repeated popups replace the content of the same window
     * rather than stacking new ones.
     */
    private Dialog showImgDialog;

    private void showAdDialog(String url, final String targetUrl, final String isWeb) {
        if (showImgDialog == null) {
            showImgDialog = new Dialog(mActivity, R.style.ShowImageDialog5x);
        }
        // The layout is set again on every call, so the two views looked up below come from the
        // current content.
        showImgDialog.setContentView(R.layout.dialog_show_ad);
        // Not cancelable, so back does not close it; only the close button or a click on the image
        // dismisses it.
        showImgDialog.setCancelable(false);
        showImgDialog.show();
        ImageView cancelBtn = (ImageView) showImgDialog.findViewById(R.id.closeBtn);
        ImageView bgImg = (ImageView) showImgDialog.findViewById(R.id.bgImg);

        // Loaded with the application context, so the load is not tied to this fragment's
        // lifecycle.
        Glide.with(JssApplication.app)
                .load(url)
                .dontAnimate()
                .into(bgImg);

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showImgDialog.dismiss();

            }
        });
        // With an empty link the image has no click handler, and only the close button works.
        if (!StringUtils.isEmpty(targetUrl)) {
            bgImg.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    showImgDialog.dismiss();
                    Intent intent;
                    // Links starting with "native" open the user info screen; any other link opens
                    // in the in-app web page.
                    if (targetUrl.startsWith("native")) {
                        intent = UserInfoActivity.getInstance(mActivity);
                    } else {
                        intent = WebX5Activity.getInstance(mActivity, targetUrl);
                    }
                    startActivity(intent);
                }
            });
        }
    }

    @Override
    public void loadBanner(SBanner banner, View view, int position) {
        ImageView iv = (ImageView) view;
        Glide.with(JssApplication.app)
                .load(mBannersList.get(position).getImage())
                .dontAnimate()
                .placeholder(R.drawable.default_image)
                .error(R.drawable.default_image)
                .into(iv);
    }

    @Override
    public void onItemClick(SBanner banner, int position) {
        String url = mBannersList.get(position).getLink();
        if (!StringUtils.isEmpty(url)) {
            // Only links starting with "http" open, which includes https; other non-empty links do
            // nothing.
            if (url.startsWith("http")) {
                Intent intent = WebX5Activity.getInstance(mActivity, url, true);
                startActivity(intent);
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (mSBanner != null) {
            if (isVisibleToUser) {
                mSBanner.startAutoPlay();
            } else {
                mSBanner.stopAutoPlay();
            }
        }
    }

    /**
     * Loads the product list; unlike the other requests, a failure shows a short toast.
     */
    private void requestDataforHome() {
        OkHttpUtils.get()
                .url("https://m.brokerapp.example/main/main/ajaxproductlist")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        showToastShort("加载数据失败");
                        isList = true;
                        checkProBar();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        isList = true;
                        checkProBar();
                        if (!StringUtils.isEmpty(response)) {
                            try {
                                JSONObject json = new JSONObject(response);
                                if (json.optInt("status") == 0) {
                                    JSONArray array = json.optJSONArray("data");
                                    // As with the other lists, an empty result keeps the products
                                    // already shown and the empty view stays as it was.
                                    if (array != null && array.length() > 0) {
                                        if (mData != null) {
                                            mData.clear();
                                        }
                                        for (int i = 0; i < array.length(); i++) {
                                            JSONObject temp = array.optJSONObject(i);
                                            MainProduct bean = JssApplication.gson.fromJson(temp.toString(), MainProduct.class);
                                            mData.add(bean);
                                        }
                                        if (mData != null && mMainList != null) {
                                            mAdapter = new MainProductAdapter(mActivity, mData);
                                            mMainList.setAdapter(mAdapter);
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * Measures the view with no size limits, so the result is the height its content asks for and
     * not the height it has on screen.
     */
    private float getViewHeight(View view) {
        //MeasureSpec.UNSPECIFIED 代表 没有任何限制
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        return view.getMeasuredHeight();
    }

    /**
     * Sends the saved device token, with the parameters passed through Sign.getSign, to bind the
     * device to the logged-in account; the response is ignored.
     */
    private void requestBinddevice() {
        HashMap<String, String> params = new HashMap<>();
        // The "" prefix turns whatever is stored under "deviceToken" into a string, and the
        // default is empty when nothing is stored.
        params.put("device_token", "" + SpUtil.get("deviceToken", ""));
        HashMap<String, String> map = Sign.getSign(params);
        OkHttpUtils.post()
                .url("https://m.brokerapp.example/api/user/binddevice")
                .params(map)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {

                    }

                    @Override
                    public void onResponse(String response, int id) {

                    }
                });
    }

    /**
     * Uses non-short-circuit & but has no side effects, so it works the same as &&; for example,
     * isUser and isBanner true with isList false keeps the spinner visible.
     */
    private void checkProBar() {
        if (titleProBar != null) {
            if (isUser & isBanner & isList) {
                titleProBar.setVisibility(View.GONE);
            } else {
                titleProBar.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void setListener() {
        // The five views passed to setOnClick are the ids that onClick below handles.
        setOnClick(titleTxt);
        setOnClick(topTips);
        setOnClick(funcImg);
        setOnClick(myRewardLayout1);
        setOnClick(myRewardLayout2);
        mMainList.setOnItemClickListener(this);
        mSBanner.setOnItemClickListener(this);
        mScrollView.setOnScrollListener(this);
        swipe_refresh.setOnRefreshListener(this);
        // The grid gets its own listener class because this fragment's onItemClick already serves
        // the product ListView.
        teamGrid.setOnItemClickListener(new GridOnItemClickListener());
    }

    @Override
    public void onRefresh() {
        // A pull refreshes only the feature grid; the profile, banner and product list are not
        // requested again.
        requestDataforAjaxgetfeature();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titleTxt:
                // Tapping the title scrolls the page back to the top.
                fullScroll();
                break;
            case R.id.topTips:
                showNoNetDialog();
                break;
            case R.id.funcImg:
                if (NetUtil.checkNetworkState() != 0) {
                    boolean isLogin = (boolean) SpUtil.get("isLogin", false);
                    if (isLogin) {//账户已激活
                        // Logged-in users go to the message screen, and its result refreshes the
                        // notice badge; otherwise the login screen opens first.
                        startActivityForResult(MsgTypeActivity.getInstance(mActivity), REFRESH_REQUEST_CODE_TIP);
                    } else {
                        startActivityForResult(LoginActivity.getInstance(mActivity), REFRESH_REQUEST_CODE_LOGIN);
                    }
                } else {
                    showNoNetDialog();
                }
                break;
            case R.id.myRewardLayout1:
            case R.id.myRewardLayout2:
                if (NetUtil.checkNetworkState() != 0) {
                    startActivity(WebX5Activity.getInstance(mActivity, "https://m.brokerapp.example/account/center/datastatistics"));
                } else {
                    showNoNetDialog();
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked, so returning from either screen for any reason triggers this
        // handling.
        if (requestCode == REFRESH_REQUEST_CODE_TIP) {
            apinoticeint();
        } else if (requestCode == REFRESH_REQUEST_CODE_LOGIN) {
            // After login returns, the message screen opens only if the saved flag now says logged
            // in, which chains login into the message list.
            if (NetUtil.checkNetworkState() != 0) {
                boolean isLogin = (boolean) SpUtil.get("isLogin", false);
                if (isLogin) {//账户已激活
                    startActivityForResult(MsgTypeActivity.getInstance(mActivity), REFRESH_REQUEST_CODE_TIP);
                }
            } else {
                showNoNetDialog();
            }
        }
    }

    public void fullScroll() {
        mScrollView.fullScroll(View.FOCUS_UP);
    }

    /**
     * Builds an alert offering to open system settings; sizes are in dp times screen density, so
     * at density 3 the side padding is 75 pixels and the maximum height is 750.
     */
    private void showNoNetDialog() {
        AlertDialog alert = new AlertDialog.Builder(mActivity).create();
        alert.setTitle("提示");
        alert.setCancelable(false);
        alert.setCanceledOnTouchOutside(false);
        float density = mActivity.getResources().getDisplayMetrics().density;
        TextView textView = new TextView(mActivity);
        int color = ContextCompat.getColor(mActivity, R.color.c_81);
        textView.setTextColor(color);
        textView.setTextSize(16);
        textView.setMaxHeight((int) (250 * density));
        int padLeftRight = (int) (25 * density);
        alert.setView(textView, padLeftRight, (int) (15 * density), padLeftRight, 0);
        textView.setText("抱歉，网络连接失败，是否进行网络设置？");
        alert.setButton(DialogInterface.BUTTON_NEGATIVE, "知道了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alert.setButton(DialogInterface.BUTTON_POSITIVE, "去设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent;
                // Above API 10 the generic settings screen is opened; older versions target the
                // wireless settings component by name.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                    intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
                } else {
                    intent = new Intent();
                    ComponentName component = new ComponentName("com.android.settings", "com.android.settings.WirelessSettings");
                    intent.setComponent(component);
                }
                mActivity.startActivity(intent);
                dialog.dismiss();
            }
        });
        // AlertDialog creates its buttons only when shown, so getButton must come after show() or
        // it returns null.
        alert.show();
        Button positiveButton = alert.getButton(DialogInterface.BUTTON_POSITIVE);
        Button negativeButton = alert.getButton(DialogInterface.BUTTON_NEGATIVE);
        negativeButton.setTextColor(ContextCompat.getColor(mActivity, R.color.colorPrimary));
        negativeButton.setTextSize(14);
        positiveButton.setTextColor(ContextCompat.getColor(mActivity, R.color.colorPrimary));
        positiveButton.setTextSize(14);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes mData, so the ListView must have no header rows for the index to line
        // up.
        if (NetUtil.checkNetworkState() != 0) {
            startActivity(WebX5Activity.getInstance(mActivity, mData.get(position).getUrl(), true));
        } else {
            showNoNetDialog();
        }
    }

    /**
     * Reloads the products, the features and the popup; only position 0 also scrolls to the top.
     * The profile, banner and notice count are not requested again.
     */
    public void ClickTab(int position) {
        if (position == 0) {
            if (mScrollView != null) {
                mScrollView.fullScroll(View.FOCUS_UP);
            }
        }
        if (NetUtil.checkNetworkState() != 0) {
            // The views are null-checked because an event can arrive while no view is bound.
            try {
                if (listEmptyInfo != null) {
                    listEmptyInfo.setText("加载中，请稍后…");
                }
                if (titleProBar != null) {
                    titleProBar.setVisibility(View.VISIBLE);
                }
                if (topTips != null) {
                    topTips.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The spinner is shown directly above rather than through checkProBar; the list
            // callback sets isList back to true and hides it once the other flags are also true.
            isList = false;
            requestDataforHome();
            requestDataforAjaxgetfeature();
            apipopup();
        } else {
            // Unlike the branch above, this one does not null-check the views.
            topTips.setVisibility(View.VISIBLE);
            listEmptyInfo.setText("网络不给力");
        }
    }

    //团队功能点击
    private final class GridOnItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The item's link_url is appended to the site's base address, so it is expected to be
            // a path beginning with "/".
            Intent intent = WebX5Activity.getInstance(mActivity, "https://m.brokerapp.example" + mTeamFuncData.get(position).getLink_url(), true);
            startActivity(intent);
        }
    }
}
