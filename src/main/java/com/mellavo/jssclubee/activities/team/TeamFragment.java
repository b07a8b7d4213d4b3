/*
 * Shows the team dashboard by sending two independent GET requests on each load. One request fills
 * the header: the goal, four premium figures, the title with rank, the member count, the team name
 * and a circular logo. The other fills five ranking lists, each headed by the current user's own
 * row. Loads come from initData, a BusEvent of type CODE_REFRESH and ClickTab, and, for the header
 * only, from the result of the goal-editing page. Clicks on the four entry rows and the edit icon
 * open web pages only after a network check; when that check fails, a dialog offers the system
 * settings instead.
 */
package com.mellavo.jssclubee.activities.team;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.mellavo.jssclubee.JssApplication;
import com.mellavo.jssclubee.R;
import com.mellavo.jssclubee.activities.BaseLazyFragment;
import com.mellavo.jssclubee.activities.common.WebX5Activity;
import com.mellavo.jssclubee.adapter.TeamRankingAdapter;
import com.mellavo.jssclubee.bean.Rank;
import com.mellavo.jssclubee.bean.event.BusEvent;
import com.mellavo.jssclubee.utils.NetUtil;
import com.mellavo.jssclubee.utils.StringUtils;
import com.gyf.barlibrary.ImmersionBar;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 团队管理
 */
public class TeamFragment extends BaseLazyFragment {
    /**
     * BusEvent type that makes onEventMainThread reload both requests; events of any other type
     * are ignored.
     */
    private static final int CODE_REFRESH = 1;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    /**
     * The four layout rows here and team_edit below are the click targets registered in
     * setListener, and onClick dispatches on their ids.
     */
    @BindView(R.id.teamMemberLayout)
    View teamMemberLayout;
    @BindView(R.id.teamInviteLayout)
    View teamInviteLayout;
    @BindView(R.id.teamRewardLayout)
    View teamRewardLayout;
    @BindView(R.id.teamProblemLayout)
    View teamProblemLayout;

    @BindView(R.id.showTitleTxt)
    TextView showTitleTxt;
    @BindView(R.id.team_nameTxt)
    TextView team_nameTxt;
    @BindView(R.id.team_aimTxt)
    TextView team_aimTxt;

    /**
     * These four views show premium strings from the index response, each falling back to "0.00"
     * when its key is missing.
     */
    @BindView(R.id.team_effected_premiumTxt)
    TextView teamEffectedTxt;
    @BindView(R.id.team_effecting_premiumTxt)
    TextView teamEffectingTxt;
    @BindView(R.id.self_effected_premiumTxt)
    TextView selfEffectedTxt;
    @BindView(R.id.self_effecting_premiumTxt)
    TextView selfEffectingTxt;
    @BindView(R.id.teamMemberTxt)
    TextView teamMemberTxt;

    @BindView(R.id.team_logoImg)
    ImageView team_logoImg;
    @BindView(R.id.team_edit)
    ImageView team_edit;

    /**
     * The five lists and the five rank_title views pair by index: list N and title N are filled
     * from the same section of the rank response, in the order premium, policy, invite,
     * week_premium, sum_premium.
     */
    @BindView(R.id.rankingList0)
    ListView rankingList0;
    @BindView(R.id.rankingList1)
    ListView rankingList1;
    @BindView(R.id.rankingList2)
    ListView rankingList2;
    @BindView(R.id.rankingList3)
    ListView rankingList3;
    @BindView(R.id.rankingList4)
    ListView rankingList4;
    @BindView(R.id.rank_title0)
    TextView ranktitle0;
    @BindView(R.id.rank_title1)
    TextView ranktitle1;
    @BindView(R.id.rank_title2)
    TextView ranktitle2;
    @BindView(R.id.rank_title3)
    TextView ranktitle3;
    @BindView(R.id.rank_title4)
    TextView ranktitle4;

    /**
     * Layout holding every id bound in this class; the binder requires each one to be present.
     */
    @Override
    protected int setLayoutId() {
        return R.layout.fragement_index_team;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fits the bound toolbar to the status bar area using ImmersionBar.
        ImmersionBar.setTitleBar(getActivity(), toolbar);
    }

    @Override
    protected void initData() {
        // Both requests run independently and update different views, so their responses may
        // arrive in either order.
        requestDataforTeamajaxindex();
        ranklist();

    }

    @Override
    protected void initView() {
        // Guarded because EventBus rejects a second registration of the same subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Subscribe
    public void onEventMainThread(BusEvent event) {
        // A null event is skipped, and only CODE_REFRESH leads to a reload.
        if (event != null) {
            switch (event.getType()) {
                case CODE_REFRESH:
                    initData();
                    break;
            }
        }
    }

    /**
     * The tab index is not used; every call reloads both the header and the rankings.
     */
    public void ClickTab(int tabIndex) {
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initView; after this no BusEvent reaches the fragment.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Backing lists for the five ranking adapters, kept as fields and cleared before each refill
     * so a repeated load does not append to earlier results.
     */
    private List<Rank> mData0 = new ArrayList<>();
    private List<Rank> mData1 = new ArrayList<>();
    private List<Rank> mData2 = new ArrayList<>();
    private List<Rank> mData3 = new ArrayList<>();
    private List<Rank> mData4 = new ArrayList<>();
    /**
     * Each adapter is replaced by a new instance over its list on every successful rank response.
     */
    private TeamRankingAdapter mAdapter0;
    private TeamRankingAdapter mAdapter1;
    private TeamRankingAdapter mAdapter2;
    private TeamRankingAdapter mAdapter3;
    private TeamRankingAdapter mAdapter4;

    /**
     * Fetches all five rankings in one request with ranktype=all. For a non-empty body with status
     * 0, each section supplies a self object, which becomes the first row, followed by its rank
     * entries in order. A new adapter and the section's rank_title are then set. An error callback
     * or a non-zero status leaves the lists and views as they were. For example, a premium section
     * with three rank entries yields four rows, with self first.
     */
    private void ranklist() {
        HashMap<String, String> params = new HashMap<>();
        params.put("ranktype", "all");
        OkHttpUtils
                .get()
                .url("https://m.club.example/team/statistics/ajaxranklist").params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (!StringUtils.isEmpty(response)) {
                            try {
                                JSONObject json = new JSONObject(response);
                                int status = json.optInt("status");
                                if (status == 0) {
                                    //0代表成功
                                    if (mData0 != null) {
                                        mData0.clear();
                                    }
                                    if (mData1 != null) {
                                        mData1.clear();
                                    }
                                    if (mData2 != null) {
                                        mData2.clear();
                                    }
                                    if (mData3 != null) {
                                        mData3.clear();
                                    }
                                    if (mData4 != null) {
                                        mData4.clear();
                                    }
                                    // data is read as a string and reparsed, so a missing data key
                                    // gives an empty string, which JSONObject rejects with a
                                    // JSONException.
                                    String dataString = json.optString("data");
                                    JSONObject data = new JSONObject(dataString);

                                    //保费排名
                                    JSONObject premium = new JSONObject(data.optString("premium"));
                                    // getRankByJson parses the self JSON and overrides its name
                                    // with the fixed label, so row 0 is always the current user.
                                    mData0.add(getRankByJson(premium.optString("self"), "我"));
                                    JSONArray array0 = premium.optJSONArray("rank");
                                    for (int i = 0; i < array0.length(); i++) {
                                        // Each element is turned back into a JSON string so
                                        // getRankByJson can parse it with Gson; list entries keep
                                        // their own names.
                                        mData0.add(getRankByJson(array0.optJSONObject(i).toString()));
                                    }
                                    // A fresh adapter is set rather than notifying the old one, so
                                    // the list redraws from the refilled data.
                                    mAdapter0 = new TeamRankingAdapter(mActivity, mData0);
                                    rankingList0.setAdapter(mAdapter0);
                                    ranktitle0.setText(premium.optString("rank_title"));


                                    //保单数排名
                                    JSONObject policy = new JSONObject(data.optString("policy"));
                                    mData1.add(getRankByJson(policy.optString("self"), "我"));
                                    JSONArray array1 = policy.optJSONArray("rank");
                                    for (int i = 0; i < array1.length(); i++) {
                                        mData1.add(getRankByJson(array1.optJSONObject(i).toString()));
                                    }
                                    mAdapter1 = new TeamRankingAdapter(mActivity, mData1);
                                    rankingList1.setAdapter(mAdapter1);
                                    ranktitle1.setText(policy.optString("rank_title"));

                                    //孵化排名
                                    JSONObject invite = new JSONObject(data.optString("invite"));
                                    mData2.add(getRankByJson(invite.optString("self"), "我"));
                                    JSONArray array2 = invite.optJSONArray("rank");
                                    for (int i = 0; i < array2.length(); i++) {
                                        mData2.add(getRankByJson(array2.optJSONObject(i).toString()));
                                    }
                                    mAdapter2 = new TeamRankingAdapter(mActivity, mData2);
                                    rankingList2.setAdapter(mAdapter2);
                                    ranktitle2.setText(invite.optString("rank_title"));

                                    //周保费排名
                                    JSONObject weekPremium = new JSONObject(data.optString("week_premium"));
                                    mData3.add(getRankByJson(weekPremium.optString("self"), "我"));
                                    JSONArray array3 = weekPremium.optJSONArray("rank");
                                    for (int i = 0; i < array3.length(); i++) {
                                        mData3.add(getRankByJson(array3.optJSONObject(i).toString()));
                                    }
                                    mAdapter3 = new TeamRankingAdapter(mActivity, mData3);
                                    rankingList3.setAdapter(mAdapter3);
                                    ranktitle3.setText(weekPremium.optString("rank_title"));

                                    //累计保费排名
                                    JSONObject sumPremium = new JSONObject(data.optString("sum_premium"));
                                    mData4.add(getRankByJson(sumPremium.optString("self"), "我"));
                                    JSONArray array4 = sumPremium.optJSONArray("rank");
                                    for (int i = 0; i < array4.length(); i++) {
                                        mData4.add(getRankByJson(array4.optJSONObject(i).toString()));
                                    }
                                    mAdapter4 = new TeamRankingAdapter(mActivity, mData4);
                                    rankingList4.setAdapter(mAdapter4);
                                    ranktitle4.setText(sumPremium.optString("rank_title"));

                                }
                            } catch (JSONException e) {
                                // A parse failure is only logged: sections already processed stay
                                // shown, and the sections after the failing one are not updated.
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * Parses jsons[0] into a Rank with the application's shared Gson; when a second string is
     * passed, it replaces the name. Self rows are passed two arguments, and list entries are
     * passed one. For example, getRankByJson(selfJson, "我") returns the self Rank named "我".
     */
    private Rank getRankByJson(String... jsons) {
        Rank rank = JssApplication.gson.fromJson(jsons[0], Rank.class);
        if (jsons.length > 1) {
            rank.setName(jsons[1]);
        }
        return rank;
    }


    /**
     * Holds the goal from the last index response; it is "0" when the key is missing.
     */
    private String team_aim;

    /**
     * Loads the header summary. For a non-empty body with status 0, it sets the views in source
     * order, so a JSONException part way through leaves the earlier views updated and the later
     * ones unchanged. onActivityResult also calls it on its own after the goal page returns.
     */
    private void requestDataforTeamajaxindex() {
        OkHttpUtils
                .get()
                .url("https://m.club.example/team/index/ajaxindex")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (!StringUtils.isEmpty(response)) {
                            try {
                                JSONObject json = new JSONObject(response);
                                int status = json.optInt("status");
                                if (status == 0) {
                                    //0代表成功
                                    String dataString = json.optString("data");
                                    JSONObject data = new JSONObject(dataString);

                                    //目标
                                    team_aim = data.optString("team_aim", "0");
                                    team_aimTxt.setText("" + team_aim);

                                    //编辑图标
                                    int user_rank_level = data.optInt("user_rank_level");
                                    // Only rank level 1 shows the edit icon. Any other level,
                                    // including a missing key (optInt gives 0), makes it
                                    // INVISIBLE, so the icon keeps its space in the layout.
                                    if (1 == user_rank_level) {//编辑按钮是否显示
                                        team_edit.setVisibility(View.VISIBLE);
                                    } else {
                                        team_edit.setVisibility(View.INVISIBLE);
                                    }

                                    //团队效能保费
                                    String team_effected_premium = data.optString("team_effected_premium", "0.00");
                                    teamEffectedTxt.setText("" + team_effected_premium);

                                    //团队在途保费
                                    String team_effecting_premium = data.optString("team_effecting_premium", "0.00");
                                    teamEffectingTxt.setText("" + team_effecting_premium);

                                    //个人效能保费
                                    String self_effected_premium = data.optString("self_effected_premium", "0.00");
                                    selfEffectedTxt.setText("" + self_effected_premium);

                                    //个人在途保费
                                    String self_effecting_premium = data.optString("self_effecting_premium", "0.00");
                                    selfEffectingTxt.setText("" + self_effecting_premium);

                                    //等级
                                    String showname = data.optString("showname");
                                    String user_rank = data.optString("user_rank");
                                    // Shown as showname(user_rank); for example, "A" and "B"
                                    // display "A(B)". Missing keys become empty strings, which
                                    // gives "()".
                                    showTitleTxt.setText(showname + "(" + user_rank + ")");

                                    //几个成员
                                    String team_member_count = data.optString("team_member_count");
                                    // The count is placed in parentheses after the fixed label;
                                    // for example, 12 shows the label followed by (12).
                                    teamMemberTxt.setText("团队成员(" + team_member_count + ")");

                                    //Json team_info
                                    // A user in no team gets none: no team name, and the logo
                                    // keeps its placeholder.
                                    JSONObject team_info = new JSONObject(data.optString("team_info", "{}"));

                                    //team_name
                                    String team_name = team_info.optString("team_name");
                                    team_nameTxt.setText("" + team_name);

                                    //team_logo

                                    String team_logo = team_info.optString("team_logo");
                                    // Loads through the application context, so the request
                                    // follows the application's lifecycle rather than this
                                    // fragment's. The placeholder shows while loading, and the
                                    // overridden setResource replaces the plain center-cropped
                                    // bitmap with a circular drawable.
                                    Glide.with(JssApplication.app)
                                            .load(team_logo)
                                            .asBitmap()
                                            .dontAnimate()
                                            .placeholder(R.drawable.ic_team_head)
                                            .centerCrop()
                                            .into(new BitmapImageViewTarget(team_logoImg) {
                                                @Override
                                                protected void setResource(Bitmap resource) {
                                                    RoundedBitmapDrawable circularBitmapDrawable =
                                                            RoundedBitmapDrawableFactory.create(mActivity.getResources(), resource);
                                                    // setCircular makes the corner radius half of the
                                                    // bitmap's smaller side, which turns the square crop
                                                    // into a circle.
                                                    circularBitmapDrawable.setCircular(true);
                                                    team_logoImg.setImageDrawable(circularBitmapDrawable);
                                                }
                                            });
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    @Override
    protected void setListener() {
        // All five targets are routed to onClick below through the base class's setOnClick.
        setOnClick(teamMemberLayout);//团队成员
        setOnClick(teamInviteLayout);//团队孵化
        setOnClick(teamRewardLayout);//团队奖励
        setOnClick(teamProblemLayout);//常见问题
        setOnClick(team_edit);//修改目标
    }

    @Override
    public void onClick(View v) {
        // Checked before dispatch for every target: when checkNetworkState returns 0, the dialog
        // is shown and no page opens.
        if (NetUtil.checkNetworkState() == 0) {
            showNoNetDialog();
            return;
        }
        switch (v.getId()) {
            case R.id.teamMemberLayout://团队成员
                startActivity(WebX5Activity.getInstance(mActivity, "https://m.club.example/team/index/member"));
                break;
            case R.id.teamInviteLayout://团队孵化
                startActivity(WebX5Activity.getInstance(mActivity, "https://m.club.example/team/incubation/index"));
                break;
            case R.id.teamRewardLayout://团队奖励
                startActivity(WebX5Activity.getInstance(mActivity, "https://m.club.example/team/index/myinvite"));
                break;
            case R.id.teamProblemLayout://常见问题
                startActivity(WebX5Activity.getInstance(mActivity, "https://m.club.example/prohtml/teamquestion"));
                break;
            case R.id.team_edit://修改目标
                // Only the goal editor is started for a result, with request code 1, which
                // onActivityResult matches to refresh the header.
                startActivityForResult(WebX5Activity.getInstance(mActivity, "https://m.club.example/team/index/changepremium"), 1);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked, so the header reloads whenever the goal page returns; the
        // rankings are not reloaded.
        if (requestCode == 1) {
            requestDataforTeamajaxindex();
        }
    }

    /**
     * Builds a dialog that cannot be cancelled by back or an outside touch, so its two buttons are
     * the only way out. Sizes are given in dp and converted with the screen density; for example,
     * at density 2.0 the 25dp side padding becomes 50px and the maximum message height becomes
     * 500px.
     */
    private void showNoNetDialog() {
        AlertDialog alertDialog = new AlertDialog.Builder(mActivity)
                .create();
        alertDialog.setTitle("提示");
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        float scale = mActivity.getResources().getDisplayMetrics().density;
        TextView txt = new TextView(mActivity);
        txt.setTextColor(ContextCompat.getColor(mActivity, R.color.c_81));
        txt.setTextSize(16);
        txt.setMaxHeight((int) (250 * scale));
        alertDialog.setView(txt, (int) (25 * scale), (int) (15 * scale), (int) (25 * scale), 0);
        txt.setText("抱歉，网络连接失败，是否进行网络设置？");
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "知道了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "去设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = null;
                // Above API 10 the general settings screen opens; on older versions the wireless
                // settings activity is targeted by class name.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                    intent = new Intent(Settings.ACTION_SETTINGS);
                } else {
                    intent = new Intent();
                    intent.setClassName("com.android.settings", "com.android.settings.WirelessSettings");
                }
                // Started from the hosting activity, after which the dialog is dismissed
                // explicitly.
                mActivity.startActivity(intent);
                dialog.dismiss();
            }
        });
        // AlertDialog creates its buttons only during show(), so their color and size are set
        // afterwards; getButton called before show would return null.
        alertDialog.show();
        Button positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        Button negativeButton = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        positiveButton.setTextColor(ContextCompat.getColor(mActivity, R.color.colorPrimary));
        positiveButton.setTextSize(14);
        negativeButton.setTextColor(ContextCompat.getColor(mActivity, R.color.colorPrimary));
        negativeButton.setTextSize(14);
    }
}
