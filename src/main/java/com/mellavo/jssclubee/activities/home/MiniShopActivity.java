/*
 * Screen for the user's own shop. One GET request loads a product list plus category and sort
 * options; the products are then filtered and sorted on the device. A logged-in user can also
 * share the shop to WeChat or QQ, copy its link or show a QR code. The response fills mData,
 * mCategory and mSort, and each pick in the two drop-down popups reruns setFilter, which rebuilds
 * currentData from mData and installs a new MiniShopAdapter. refreshUI reads login state from the
 * "isLogin" preference and fetches share data into mShareShop, and the share menu opens only once
 * that object is set. StickyScrollView scrolling drives showTitleBg, which tints the toolbar and
 * moves the filter bar between two containers.
 */
package com.mellavo.jssclubee.activities.home;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.ColorUtils;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.mellavo.jssclubee.JssApplication;
import com.mellavo.jssclubee.R;
import com.mellavo.jssclubee.activities.BaseActivity;
import com.mellavo.jssclubee.activities.common.WebX5Activity;
import com.mellavo.jssclubee.activities.login.LoginActivity;
import com.mellavo.jssclubee.activities.me.UserInfoActivity;
import com.mellavo.jssclubee.adapter.DropAdapter;
import com.mellavo.jssclubee.adapter.MiniShopAdapter;
import com.mellavo.jssclubee.bean.ShareShop;
import com.mellavo.jssclubee.bean.ShopItem;
import com.mellavo.jssclubee.bean.ShopProduct;
import com.mellavo.jssclubee.bean.UserData;
import com.mellavo.jssclubee.utils.AppUtil;
import com.mellavo.jssclubee.utils.NetUtil;
import com.mellavo.jssclubee.utils.SpUtil;
import com.mellavo.jssclubee.utils.StringUtils;
import com.mellavo.jssclubee.view.BottomPushPop;
import com.mellavo.jssclubee.view.StickyScrollView;
import com.gyf.barlibrary.ImmersionBar;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微店页面
 */
public class MiniShopActivity extends BaseActivity implements StickyScrollView.OnScrollListener {
    /**
     * Request code for the login, profile and share-triggered screens; onActivityResult re-runs
     * refreshUI whenever a result comes back under this code, whatever its result code.
     */
    private static final int CODE_REFRESH = 1;
    /**
     * Last on-screen Y of rlayout, written on every scroll; 0 until the first scroll, which
     * showTitleBg treats as the fully transparent state.
     */
    private int mLocationY = 0;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.mShopList)
    ListView mShopList;
    @BindView(R.id.meScrollView)
    StickyScrollView meScrollView;
    @BindView(R.id.mShopListEmpty)
    LinearLayout mShopListEmpty;
    @BindView(R.id.titleBar)
    View titleBar;
    @BindView(R.id.img_style)
    ImageView img_style;
    @BindView(R.id.title_style)
    TextView mTitle_style;
    @BindView(R.id.img_sort)
    ImageView img_sort;
    @BindView(R.id.title_sort)
    TextView mTitle_sort;
    @BindView(R.id.floatLayout)
    View mFloatLayout;
    @BindView(R.id.topLayoutToolBar)
    LinearLayout topLayoutToolBar;
    @BindView(R.id.midlLayoutToolBar)
    LinearLayout midlLayoutToolBar;
    @BindView(R.id.rlayout)
    LinearLayout rlayout;
    @BindView(R.id.styleLayout)
    View styleLayout;
    @BindView(R.id.sortLayout)
    View sortLayout;
    @BindView(R.id.backImg)
    ImageView backImg;
    @BindView(R.id.funcImg)
    ImageView funcImg;
    @BindView(R.id.titleTxt)
    TextView titleTxt;
    @BindView(R.id.searchBtn)
    Button searchBtn;
    @BindView(R.id.scanBtn)
    Button scanBtn;
    @BindView(R.id.listEmptyInfo)
    TextView listEmptyInfo;
    @BindView(R.id.titleProBar)
    ProgressBar titleProBar;
    @BindView(R.id.loginLayout)
    View loginLayout;
    @BindView(R.id.nameTxt)
    TextView nameTxt;
    @BindView(R.id.numberTxt)
    TextView numberTxt;
    @BindView(R.id.avatarImg)
    ImageView avatarImg;
    @BindView(R.id.loginWeixinBtn)
    Button loginWeixinBtn;
    @BindView(R.id.image_view)
    LinearLayout image_view;
    //登陆用户
    private UserData mUser = null;
    /**
     * Category popup; it is built in onStartViewLeft, which only runs after a successful
     * store-info response, so styleLayout shows it only when mCategory is non-empty.
     */
    private PopupWindow leftPop;
    private PopupWindow rightPop;
    /**
     * Selected positions in mCategory and mSort; position 0 in either means no filtering or no
     * re-sorting in setFilter.
     */
    private int index_left = 0;
    private int index_right = 0;
    /**
     * Share title, description, image and store URL; it stays null until requestDataforShareindex
     * succeeds with status 0, and funcImg opens the share menu only when it is non-null.
     */
    private ShareShop mShareShop = null;
    /**
     * Share menu currently shown; MenuListener dismisses it before acting on a choice.
     */
    private BottomPushPop mPop;
    private Tencent mTencent;
    private IUiListener tencentSharedListener;
    /**
     * WeChat API handle, created and registered once in initView; GetImageTask uses it to check
     * for the client and to send the share request.
     */
    private IWXAPI mIWXAPI;
    private int requestCode;
    private Bundle params;
    /**
     * mData holds every product from the last non-empty response. currentData is the filtered and
     * sorted subset that backs the adapter, and item clicks index into it by position.
     */
    private List<ShopProduct> mData=new ArrayList<>();
    private List<ShopProduct> currentData=new ArrayList<>();//adapter的数据源
    //筛选分类
    private List<ShopItem> mCategory = new ArrayList<>();
    //分类排序
    private List<ShopItem> mSort = new ArrayList<>();
    private DropAdapter categoryAdapter;
    private DropAdapter sortAdapter;
    private MiniShopAdapter mAdapter;
    /**
     * One rotation animation shared by both arrow icons, so the fill-after flag toggled on open
     * and on dismiss is common to img_style and img_sort.
     */
    private Animation rotate;
    /**
     * One Dialog reused for both the QR-code view and the upload prompt; each call swaps its
     * content layout.
     */
    private Dialog showImgDialog=null;
    /**
     * Builds the explicit intent that callers use to open this screen.
     */
    public static Intent getInstance(Context ctx) {
        Intent intent = new Intent(ctx, MiniShopActivity.class);
        return intent;
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_home_shop;
    }

    @Override
    protected void initView() {
        // Pads the toolbar for the immersive status bar set up in initImmersionBar.
        ImmersionBar.setTitleBar(this, toolbar);
        // The null checks keep the WeChat and QQ clients from being created again if initView runs
        // more than once on this instance.
        if (mIWXAPI == null) {
            mIWXAPI = WXAPIFactory.createWXAPI(JssApplication.app, "YOUR_WX_APP_ID", false);
            mIWXAPI.registerApp("YOUR_WX_APP_ID");
        }
        if (mTencent == null) {
            mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
        }
        // The linear interpolator makes the arrow turn at a constant speed instead of easing in
        // and out.
        rotate=AnimationUtils.loadAnimation(mContext, R.anim.rotate);
        rotate.setInterpolator(new LinearInterpolator());
        funcImg.setVisibility(View.VISIBLE);
        backImg.setVisibility(View.VISIBLE);
        funcImg.setImageResource(R.drawable.ic_share);
        // While currentData is empty the list shows mShopListEmpty, whose listEmptyInfo text
        // refreshUI, setFilter and the request error path keep updating.
        mShopList.setEmptyView(mShopListEmpty);
        // Keeps the list from taking focus inside the enclosing scroll view.
        mShopList.setFocusable(false);
        titleTxt.setText("我的微店");
        //标题栏自适应透明度
        showTitleBg();
        refreshUI();
    }

    @Override
    protected void initData() {
        // Hidden again in both the error and the response callback of the store-info request.
        titleProBar.setVisibility(View.VISIBLE);
        requestDataforAjaxstoreinfo();
    }

    @Override
    protected void setListener() {
        // Every view registered here is handled by an id case in onClick, which first checks the
        // network.
        setOnClick(backImg);
        setOnClick(loginWeixinBtn);
        setOnClick(loginLayout);
        setOnClick(avatarImg);
        setOnClick(funcImg);
        setOnClick(searchBtn);
        setOnClick(scanBtn);
        setOnClick(styleLayout);
        setOnClick(sortLayout);
        meScrollView.setOnScrollListener(this);
        mShopList.setOnItemClickListener(onItemClickListener);
    }

    /**
     * 左侧弹窗
     */
    public void onStartViewLeft() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_pop_list, null);
        leftPop = new PopupWindow(view);
        leftPop.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        leftPop.setWidth(WindowManager.LayoutParams.FILL_PARENT);
        // A background drawable is set so that outside touches dismiss the popup together with
        // setOutsideTouchable.
        leftPop.setBackgroundDrawable(new BitmapDrawable());
        leftPop.setOutsideTouchable(true);
        leftPop.setFocusable(true);
        leftPop.setOnDismissListener(new PopupWindow.OnDismissListener(){

            @Override
            public void onDismiss() {
                rotate.setFillAfter(!rotate.getFillAfter());
                img_style.startAnimation(rotate);
            }
        });
        ListView lv = (ListView) view.findViewById(R.id.pop_lv);
        // The adapter wraps mCategory itself, so later clear-and-refill of that list is reflected
        // only once the popup is rebuilt with a new adapter.
        categoryAdapter = new DropAdapter(mContext, mCategory, "index_left");
        lv.setAdapter(categoryAdapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mTitle_style.setText(mCategory.get(position).getName());
                leftPop.dismiss();
                index_left = position;
                SpUtil.put("index_left", index_left);
                setFilter(index_left,index_right);
            }
        });
    }

    /**
     * 右侧弹窗
     */
    public void onStartViewRight() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_pop_list, null);
        rightPop = new PopupWindow(view);
        rightPop.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        rightPop.setWidth(WindowManager.LayoutParams.FILL_PARENT);
        rightPop.setBackgroundDrawable(new BitmapDrawable());
        rightPop.setOutsideTouchable(true);
        rightPop.setFocusable(true);
        rightPop.setOnDismissListener(new PopupWindow.OnDismissListener(){

            @Override
            public void onDismiss() {
                rotate.setFillAfter(!rotate.getFillAfter());
                img_sort.startAnimation(rotate);
            }
        });
        ListView lv = (ListView) view.findViewById(R.id.pop_lv);
        sortAdapter = new DropAdapter(mContext, mSort, "index_right");
        lv.setAdapter(sortAdapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mTitle_sort.setText(mSort.get(position).getName());
                rightPop.dismiss();
                index_right = position;
                SpUtil.put("index_right", index_right);
                setFilter(index_left,index_right);
            }
        });
    }

    /**
     * 请求微店首页信息
     */
    private void requestDataforAjaxstoreinfo() {
        String url = "https://m.shop.example/store/product/list";
        OkHttpUtils.get().url(url).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                titleProBar.setVisibility(View.GONE);
                // On network failure the list stays empty and the empty view shows this message.
                listEmptyInfo.setText("加载数据失败");
            }

            @Override
            public void onResponse(String response, int id) {
                titleProBar.setVisibility(View.GONE);
                if (!StringUtils.isEmpty(response)) {
                    JSONObject json;
                    try {
                        json = new JSONObject(response);
                        int status = json.optInt("status");
                        if (status == 0) {
                            String body = json.optString("data");
                            JSONObject data = new JSONObject(body);
                            JSONArray array = data.optJSONArray("product_list");
                            if (array != null && array.length() > 0) {
                                // mData and currentData receive the same parsed objects, so after
                                // a load the displayed list is the full list in server order.
                                if (mData != null) {
                                    mData.clear();
                                }
                                if (currentData != null) {
                                    currentData.clear();
                                }
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject obj = array.optJSONObject(i);
                                    ShopProduct structure = JssApplication.gson.fromJson(obj.toString(), ShopProduct.class);
                                    mData.add(structure);
                                    currentData.add(structure);
                                }
                            }
                            JSONArray category = data.optJSONArray("category_list");
                            if (category != null && category.length() > 0) {
                                if (mCategory != null) {
                                    mCategory.clear();
                                }
                                for (int i = 0; i < category.length(); i++) {
                                    JSONObject obj = category.optJSONObject(i);
                                    ShopItem shopItem = JssApplication.gson.fromJson(obj.toString(), ShopItem.class);
                                    mCategory.add(shopItem);
                                }
                            }
                            JSONArray sort = data.optJSONArray("sort_type");
                            if (sort != null && sort.length() > 0) {
                                if (mSort != null) {
                                    mSort.clear();
                                }

                                for (int i = 0; i < sort.length(); i++) {
                                    JSONObject obj = sort.optJSONObject(i);
                                    ShopItem shopItem = JssApplication.gson.fromJson(obj.toString(), ShopItem.class);
                                    mSort.add(shopItem);
                                }
                            }
                            // The adapter gets currentData itself, which setFilter later clears
                            // and refills before installing its own adapter.
                            mAdapter = new MiniShopAdapter(mContext, currentData);
                            mShopList.setAdapter(mAdapter);
                            // A shop that has never had categories or sort entries keeps the
                            // layout's titles.
                            if (mCategory.size() > 0) {
                                mTitle_style.setText(mCategory.get(0).getName());
                            }
                            if (mSort.size() > 0) {
                                mTitle_sort.setText(mSort.get(0).getName());
                            }
                            // Both stored selections return to the first entry, matching the
                            // titles just set from index 0.
                            SpUtil.put("index_right",0);
                            SpUtil.put("index_left",0);
                            onStartViewLeft();
                            onStartViewRight();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 请求微店分享信息
     */
    private void requestDataforShareindex() {
        // Runs only from refreshUI's logged-in branch, where the stored user JSON has just been
        // parsed successfully.
        mUser = JssApplication.gson.fromJson(AppUtil.getUserString(), UserData.class);
        String url = "https://m.shop.example/store/share/index?agent_code=" + mUser.getAgent_code();
        OkHttpUtils.get().url(url).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                if (!StringUtils.isEmpty(response)) {
                    JSONObject json;
                    try {
                        json = new JSONObject(response);
                        int status = json.optInt("status");
                        if (status == 0) {
                            String data = json.optString("data");
                            mShareShop = JssApplication.gson.fromJson(data, ShareShop.class);
                        } else if (status != 502) {
                            showToastLong(json.optString("statusInfo"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
    /**
     * 分类筛选
     */
    private void setFilter(int index_left,int index_right){
        if (currentData != null) {
            currentData.clear();
        }
        for (ShopProduct structure : mData) {
            if (index_left == 0){
                currentData.add(structure);
            }else {
                if(structure.getCategories().contains(mCategory.get(index_left).getId())){
                    currentData.add(structure);
                }
            }
        }
        // Index 0 leaves the filtered products in their server order.
        if (index_right == 0){

        }else if (index_right == 1){
            currentData = salesSort(currentData);
        }else if (index_right == 2){
            currentData = rateSort(currentData);
        }
        // With items present the empty view is hidden anyway; with none it reports that nothing
        // matches the filter.
        if (currentData.size() > 0) {
            listEmptyInfo.setText("加载中，请稍后…");
        } else {
            listEmptyInfo.setText("暂无符合条件产品");
        }
        mAdapter = new MiniShopAdapter(mContext, currentData);
        mShopList.setAdapter(mAdapter);
        // A list of fewer than 3 products gets a transparent toolbar and the filter bar back in
        // the middle container. The parent check avoids adding a view that already has a parent,
        // which addView rejects.
        if (currentData.size() < 3 && mFloatLayout.getParent()!=midlLayoutToolBar){
            toolbar.setBackgroundColor(ColorUtils.blendARGB(Color.TRANSPARENT, ContextCompat.getColor(mContext, R.color.colorPrimary), 0f));
            topLayoutToolBar.removeView(mFloatLayout);
            midlLayoutToolBar.addView(mFloatLayout);
        }
    }

    /**
     * 销量排序
     */
    private List salesSort(List list) { // 冒泡排序
        for (int i = 0; i < list.size(); i++) {
            boolean flag = false;
            for (int j = list.size() - 2; j >= i; j--) { // 一次循环找到数据中最大数
                // Sales values are compared as integers, so equal values are never swapped and
                // keep their relative order.
                if (Integer.valueOf(((ShopProduct) list.get(j + 1)).getProduct_sales_volume()) > Integer.valueOf(((ShopProduct) list.get(j)).getProduct_sales_volume())) {
                    ShopProduct temp = ((ShopProduct) list.get(j + 1));
                    list.set(j + 1, list.get(j));
                    list.set(j, temp);
                    flag = true;
                }
            }
            if (!flag) {
                break;
            }

        }
        return list;
    }
    /**
     * 返利率排序
     */
    private List rateSort(List list) { // 冒泡排序
        for (int i = 0; i < list.size(); i++) {
            boolean flag = false;
            for (int j = list.size() - 2; j >= i; j--) { // 一次循环找到数据中最大数
                if (Double.valueOf(((ShopProduct) list.get(j + 1)).getRate()) > Double.valueOf(((ShopProduct) list.get(j)).getRate())) {
                    ShopProduct temp = ((ShopProduct) list.get(j + 1));
                    list.set(j + 1, list.get(j));
                    list.set(j, temp);
                    flag = true;
                }
            }
            if (!flag) {
                break;
            }

        }
        return list;
    }
    /**
     * 刷新界面
     */
    private void refreshUI() {
        if (NetUtil.checkNetworkState() != 0) {
            listEmptyInfo.setText("加载中，请稍后…");
        } else {
            listEmptyInfo.setText("网络不给力");
        }
        if ((Boolean) SpUtil.get("isLogin", false)) {
            String json = AppUtil.getUserString();
            mUser = JssApplication.gson.fromJson(json, UserData.class);
            loginLayout.setVisibility(View.VISIBLE);
            loginWeixinBtn.setVisibility(View.GONE);
            String name = mUser.getStorename();
            if (name != null && !name.equals("")) {
                nameTxt.setText(name);
            } else {
                nameTxt.setText("~");
            }
            numberTxt.setText(mUser.getMobile());
            String imageUrl = mUser.getHeadimgurl();
            Glide.with(JssApplication.app)
                    .load(imageUrl)
                    .asBitmap()
                    .dontAnimate()
                    .placeholder(R.drawable.ic_avatar)
                    .centerCrop()
                    .into(new BitmapImageViewTarget(avatarImg) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            // The image arrives asynchronously, so the login flag is read again; a
                            // user who logged out meanwhile gets the default avatar instead of the
                            // loaded one.
                            if ((Boolean) SpUtil.get("isLogin", false)) {
                                RoundedBitmapDrawable circularBitmapDrawable =
                                        RoundedBitmapDrawableFactory.create(MiniShopActivity.this.mContext.getResources(), resource);
                                circularBitmapDrawable.setCircular(true);
                                avatarImg.setImageDrawable(circularBitmapDrawable);
                            } else {
                                avatarImg.setImageDrawable(null);
                                avatarImg.setImageResource(R.drawable.ic_avatar);
                            }
                        }
                    });
            requestDataforShareindex();
        } else {
            loginLayout.setVisibility(View.GONE);
            loginWeixinBtn.setVisibility(View.VISIBLE);
            nameTxt.setText("");
            numberTxt.setText("");
            avatarImg.setImageResource(R.drawable.ic_avatar);
        }
    }

    /**
     * 初始化沉浸式
     */
    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // Applies the library's default immersive bar setup after the base class's own setup.
        ImmersionBar.with(this).init();
    }

    @Override
    public void onScroll(int scrollY) {
        int[] location = new int[2];
        rlayout.getLocationOnScreen(location);
        mLocationY = location[1];
        showTitleBg();
    }

    /**
     * 透明度控制
     */
    private void showTitleBg() {
        if (mLocationY == 0) {
            toolbar.setBackgroundColor(ColorUtils.blendARGB(Color.TRANSPARENT, ContextCompat.getColor(mContext, R.color.colorPrimary), 0f));
        } else if (mLocationY> -455) {
            toolbar.setBackgroundColor(ColorUtils.blendARGB(Color.TRANSPARENT, ContextCompat.getColor(mContext, R.color.colorPrimary), 0.5f));
            if (mFloatLayout.getParent() != midlLayoutToolBar) {
                topLayoutToolBar.removeView(mFloatLayout);
                midlLayoutToolBar.addView(mFloatLayout);
            }

        } else {
            toolbar.setBackgroundColor(ColorUtils.blendARGB(Color.TRANSPARENT, ContextCompat.getColor(mContext, R.color.colorPrimary), 1f));
            if (mFloatLayout.getParent() != topLayoutToolBar) {
                midlLayoutToolBar.removeView(mFloatLayout);
                topLayoutToolBar.addView(mFloatLayout);
            }
        }
    }

    @Override
    public void onClick(View v) {
        //判断网络
        if (NetUtil.checkNetworkState() == 0) {
            showNoNetDialog();
            return;
        }
        Intent intent;
        switch (v.getId()) {
            case R.id.backImg:
                finish();
                break;
            case R.id.loginWeixinBtn:
                intent = LoginActivity.getInstance(mContext);
                startActivityForResult(intent, CODE_REFRESH);
                break;
            case R.id.loginLayout:
            case R.id.avatarImg:
                // The login or profile screen returns under CODE_REFRESH so the header is rebuilt
                // when it closes.
                requestCode = CODE_REFRESH;
                if ((Boolean) SpUtil.get("isLogin", false)) {
                    intent = UserInfoActivity.getInstance(mContext);
                } else {
                    intent = LoginActivity.getInstance(mContext);
                }
                startActivityForResult(intent, requestCode);
                break;
            case R.id.searchBtn:
                intent = WebX5Activity.getInstance(mContext, "https://m.shop.example/store/searchpolicy/index");
                startActivity(intent);
                break;
            case R.id.scanBtn:
                if ((Boolean) SpUtil.get("isLogin", false)) {
                    // A logged-in user without a QR code URL is sent to the upload prompt instead
                    // of the QR dialog.
                    if (StringUtils.isEmpty(mUser.getWxqrcodeurl())) {
                        showUploadDialog();
                    } else {
                        showQRImageDialog();
                    }
                } else {
                    intent = LoginActivity.getInstance(mContext);
                    startActivityForResult(intent, CODE_REFRESH);
                }
                break;
            case R.id.styleLayout:
                // The size check keeps the popup from opening before the store data has filled
                // mCategory, which is also when leftPop is first built.
                if (mCategory!=null&&mCategory.size()>0){
                    leftPop.showAsDropDown(v);
                    // Flipping fill-after here and again in onDismiss keeps the arrow's open and
                    // closed animations alternating.
                    rotate.setFillAfter(!rotate.getFillAfter());
                    img_style.startAnimation(rotate);
                }
                break;
            case R.id.sortLayout:
                if (mSort!=null&&mSort.size()>0){
                rightPop.showAsDropDown(v);
                rotate.setFillAfter(!rotate.getFillAfter());
                img_sort.startAnimation(rotate);
            }
                break;
            case R.id.funcImg:
                //判断登陆状态
                if ((Boolean) SpUtil.get("isLogin", false) && mShareShop != null) {
                    mPop = new BottomPopShared(mContext);
                    mPop.show(this);
                } else {
                    startActivityForResult(LoginActivity.getInstance(mContext), CODE_REFRESH);
                }
                break;
        }
    }

    /**
     * 无网络弹窗
     */
    private void showNoNetDialog() {
        android.support.v7.app.AlertDialog mDialog = new android.support.v7.app.AlertDialog.Builder(mContext).create();
        mDialog.setTitle("提示");
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
        //密度
        float density = mContext.getResources().getDisplayMetrics().density;
        TextView content = new TextView(mContext);
        content.setTextColor(ContextCompat.getColor(mContext, R.color.c_81));
        content.setTextSize(16);
        content.setMaxHeight((int) (250f * density));
        int paddingLeft = (int) (25f * density);
        int paddingRight = (int) (25f * density);
        int paddingTop = (int) (15f * density);
        mDialog.setView(content, paddingLeft, paddingTop, paddingRight, 0);
        content.setText("抱歉，网络连接失败，是否进行网络设置？");
        mDialog.setButton(Dialog.BUTTON_NEGATIVE, "知道了",
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        mDialog.setButton(Dialog.BUTTON_POSITIVE, "去设置",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent;
                        // Newer releases open the general settings screen; API 10 and below target
                        // the wireless settings activity by class name.
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                            intent = new Intent(Settings.ACTION_SETTINGS);
                        } else {
                            intent = new Intent();
                            intent.setClassName("com.android.settings",
                                    "com.android.settings.WirelessSettings");
                        }
                        MiniShopActivity.this.mContext.startActivity(intent);
                        dialog.dismiss();
                    }
                });
        mDialog.show();
        // AlertDialog buttons only exist once the dialog is shown, so they are styled after
        // show().
        Button positiveButton = mDialog.getButton(Dialog.BUTTON_POSITIVE);
        Button negativeButton = mDialog.getButton(Dialog.BUTTON_NEGATIVE);
        negativeButton.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
        negativeButton.setTextSize(14);
        positiveButton.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
        positiveButton.setTextSize(14);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any return under CODE_REFRESH, whether completed or cancelled, rebuilds the header from
        // the current login state.
        if (requestCode == CODE_REFRESH) {
            refreshUI();
        }
    }
    /**
     * 显示图片
     */
    private void showQRImageDialog() {
        if (showImgDialog == null) {
            showImgDialog = new Dialog(mContext, R.style.ShowImageDialog);
        }
        showImgDialog.setContentView(R.layout.dialog_show_image);
        showImgDialog.show();
        TextView dialogTitle = (TextView) showImgDialog.findViewById(R.id.dialogTitle);
        ImageView closeBtn = (ImageView) showImgDialog.findViewById(R.id.closeBtn);
        ImageView qrCodeImg = (ImageView) showImgDialog.findViewById(R.id.qrCodeImg);
        dialogTitle.setText("微信扫描二维码跟我联系");
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showImgDialog.dismiss();
            }
        });
        Glide.with(JssApplication.app).load(mUser.getWxqrcodeurl()).dontAnimate().into(qrCodeImg);
    }
    /**
     * 显示上传窗口
     */
    private void showUploadDialog() {
        if (showImgDialog == null) {
            showImgDialog = new Dialog(mContext, R.style.ShowImageDialog);
        }
        showImgDialog.setContentView(R.layout.dialog_show_upload);
        showImgDialog.show();
        ImageView closeBtn = (ImageView) showImgDialog.findViewById(R.id.closeBtn);
        Button gotoUploadBtn = (Button) showImgDialog.findViewById(R.id.gotoUploadBtn);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showImgDialog.dismiss();
            }
        });
        gotoUploadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showImgDialog.dismiss();
                startActivity(UserInfoActivity.getInstance(mContext));
            }
        });
    }
    /**
     * 跳转QQ分享
     */
    public void share2Qq() {
        params = new Bundle();
        // 分享类型
        params.putInt("req_type", 1);
        // 标题,必填字段
        params.putString("title", mShareShop.getShare_title());
        // 概要
        params.putString("summary", mShareShop.getShare_desc());
        // 跳转
        params.putString("targetUrl", mShareShop.getStore_url());
        // 图片
        params.putString("imageUrl", mShareShop.getShare_img());
        // 应用名
        params.putString("appName", mContext.getResources().getString(R.string.app_name));
        params.putString("cflag", "其他附加功能");

        tencentSharedListener = new BaseUiListener();
        mTencent.shareToQQ(this, params, tencentSharedListener);
    }

    /**
     * QQ分享回调
     */
    private class BaseUiListener implements IUiListener {

        @Override
        public void onComplete(Object o) {
            showToastShort("分享成功");
        }

        @Override
        public void onError(UiError uiError) {
            showToastLong("分享失败, code:" + uiError.errorCode + ", msg:"
                    + uiError.errorMessage + ", detail:" + uiError.errorDetail);
        }

        @Override
        public void onCancel() {
            showToastShort("分享已取消");
        }
    }

    /**
     * 分享弹窗
     */
    private class BottomPopShared extends BottomPushPop<Void> {
        public BottomPopShared(Context context) {
            super(context, null);
        }

        @Override
        protected View generateCustomView(Void parent) {
            View customView = View.inflate(context, R.layout.menu_bottom_shared, null);
            // 微信好友
            customView.findViewById(R.id.btmBtnWeixin).setOnClickListener(new MenuListener());
            // 微信朋友圈
            customView.findViewById(R.id.btmBtnWeixinQuan).setOnClickListener(new MenuListener());
            // QQ好友
            customView.findViewById(R.id.btmBtnQQ).setOnClickListener(new MenuListener());
            // 二维码
            customView.findViewById(R.id.btmBtnQRCode).setOnClickListener(new MenuListener());
            // 复制链接
            customView.findViewById(R.id.btmBtnLink).setOnClickListener(new MenuListener());
            return customView;
        }
    }

    /**
     * Closes the share menu first, then acts on the chosen entry: a WeChat chat or Moments share,
     * a QQ share, the QR dialog, or copying the store URL to the clipboard.
     */
    private final class MenuListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            mPop.dismiss();
            switch (v.getId()) {
                case R.id.btmBtnWeixin:// 微信
                    share2weixin(SendMessageToWX.Req.WXSceneSession);
                    break;
                case R.id.btmBtnWeixinQuan:// 朋友圈
                    share2weixin(SendMessageToWX.Req.WXSceneTimeline);
                    break;
                case R.id.btmBtnQQ:// QQ好友
                    share2Qq();
                    break;
                case R.id.btmBtnQRCode:// 二维码
                    showQRImageDialog();
                    break;
                case R.id.btmBtnLink:// 链接
                    ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setText(mShareShop.getStore_url());
                    showToastShort("已复制链接到剪切板");
                    break;
            }
        }
    }

    /**
     * Downloads the share image in the background before sending, and passes the WeChat scene
     * through so onPostExecute targets chat or Moments.
     */
    private void share2weixin(int type) {
        new GetImageTask(type).execute(mShareShop.getShare_img());
    }


    /**
     * Fetches the share thumbnail off the main thread and then posts the webpage share to WeChat
     * on the main thread. flag holds the scene constant from SendMessageToWX.Req.
     */
    class GetImageTask extends AsyncTask<String, Void, Bitmap> {
        InputStream imageStream = null;
        private int flag=0;
        public GetImageTask(int flag) {
            this.flag=flag;
        }

        @Override
        protected Bitmap doInBackground(String... args) {
            URL imageUrl = null;
            HttpURLConnection conn = null;
            Bitmap bitmap = null;
            try {
                // A malformed URL leaves imageUrl null and the share goes ahead without a
                // thumbnail.
                imageUrl = new URL(args[0]);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            // 地址无效时不带缩略图分享
            if (imageUrl == null) {
                return null;
            }
            try {
                conn = (HttpURLConnection) imageUrl.openConnection();
                conn.setDoInput(true);
                conn.connect();
                imageStream = conn.getInputStream();
                bitmap = BitmapFactory.decodeStream(imageStream);
                imageStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // The stream and connection are released here whether decoding succeeded or threw.
                try {
                    if (imageStream != null) {
                        imageStream.close();
                    }
                    if (conn != null) {
                        conn.disconnect();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return bitmap;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // The client check comes after the download, so a missing WeChat app is reported only
            // once the image request has finished.
            if (!mIWXAPI.isWXAppInstalled()) {
                showToastShort("您还未安装微信客户端");
                return;
            }
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = mShareShop.getStore_url();
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = mShareShop.getShare_title();
            msg.description = mShareShop.getShare_desc();
            if (bitmap != null) {
                msg.setThumbImage(bitmap);
            }
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The current time in milliseconds gives each request a distinct transaction string.
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            req.scene = flag;
            mIWXAPI.sendReq(req);
        }
    }

    /**
     * Opens the tapped product's URL in the web view screen. The position indexes currentData,
     * which matches the current adapter because setFilter and the store-info load always install a
     * new adapter over it after changing it. Without a network the no-network dialog is shown
     * instead.
     */
    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (NetUtil.checkNetworkState() != 0) {
                Intent intent = WebX5Activity.getInstance(mContext, currentData.get(position).getUrl(), true);
                startActivity(intent);
            } else {
                showNoNetDialog();
            }
        }
    };


}
