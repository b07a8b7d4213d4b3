/*
 * Shows a list of company names fetched from the server, grouped and sorted by the uppercase first
 * letter of each name's spelling, and posts the tapped name back to the server. initView checks
 * the network and starts the GET request. Its callback fills mDatas and calls setUI, which tags
 * and sorts the entries into mAllLists and binds them to the RecyclerView with sticky headers and
 * a letter side bar. Tapping a row sends that row's name in a POST, and on status 0 the screen
 * finishes with RESULT_OK.
 */
package com.mellavo.jssclubee.activities.me;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import com.mellavo.jssclubee.R;
import com.mellavo.jssclubee.activities.BaseActivity;
import com.mellavo.jssclubee.adapter.CompanyAdapter;
import com.mellavo.jssclubee.bean.Company;
import com.mellavo.jssclubee.interf.RecyclerItemClickListener;
import com.mellavo.jssclubee.utils.NetUtil;
import com.mellavo.jssclubee.utils.Sign;
import com.mellavo.jssclubee.utils.StringUtils;
import com.mellavo.jssclubee.utils.pinyin.CharacterParser;
import com.mellavo.jssclubee.utils.pinyin.PinyinComparator;
import com.mellavo.jssclubee.view.sortlist.SideBar;
import com.mellavo.jssclubee.view.sortlist.StickyRecyclerHeadersDecoration;
import com.gyf.barlibrary.ImmersionBar;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectCompanyActivity extends BaseActivity implements RecyclerItemClickListener {

    @BindView(R.id.backImg)
    ImageView backImg;
    @BindView(R.id.titleProBar)
    ProgressBar titleProBar;
    @BindView(R.id.contact_sidebar)
    SideBar mSideBar;
    @BindView(R.id.contact_dialog)
    TextView mUserDialog;
    @BindView(R.id.emptyInfo)
    TextView emptyInfo;
    @BindView(R.id.contact_member)
    RecyclerView mRecyclerView;

    @BindView(R.id.titleTxt)
    TextView titleTxt;

    /**
     * Holds the tagged entries in the order they were added; seperateLists sorts it in place
     * before copying it into mAllLists.
     */
    private  List<Company> mCompanys = new ArrayList<>();
    /**
     * The adapter is built over this list and onItemClick indexes it, so adapter positions map
     * straight into it.
     */
    private  List<Company> mAllLists = new ArrayList<>();
    /*用于存放从服务器获取的company信息*/
    private List<Company> mDatas = new ArrayList<>();

    /**
     * 汉字转换成拼音的类 CharacterParser
     */
    private CharacterParser characterParser;
    /**
     * 根据拼音来排列RecyclerView里面的数据类
     */
    private PinyinComparator pinyinComparator;

    private CompanyAdapter mAdapter;
    private StickyRecyclerHeadersDecoration headersDecor;


    @Override
    protected int setLayoutId() {
        return R.layout.activity_me_select_company;
    }

    @Override
    protected void initData() {
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();
    }

    @Override
    protected void initView() {
        ImmersionBar.with(this).statusBarColor(R.color.colorPrimary).fitsSystemWindows(true).init();
        mSideBar.setTextView(mUserDialog);

        titleTxt.setText("保险公司");
        backImg.setVisibility(View.VISIBLE);

        // When checkNetworkState returns 0, no request is made and only the message is shown, so
        // the list stays empty.
        if(NetUtil.checkNetworkState() != 0){
            titleProBar.setVisibility(View.VISIBLE);
            requestDataforAjaxcompanylist();
            emptyInfo.setVisibility(View.GONE);
        }else {
            emptyInfo.setVisibility(View.VISIBLE);
            emptyInfo.setText("网络不给力");
        }
    }

    @Override
    protected void setListener() {
        setOnClick(backImg);
    }

    private void requestDataforAjaxcompanylist(){
        OkHttpUtils.get().url("https://m.insurer.example/account/center/ajaxcompanylist").build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                titleProBar.setVisibility(View.GONE);
                emptyInfo.setVisibility(View.VISIBLE);
                emptyInfo.setText("网络不给力");
            }

            @Override
            public void onResponse(String response, int id) {
                titleProBar.setVisibility(View.GONE);
                // An empty body hides the spinner and returns without touching emptyInfo, which
                // was hidden before the request, so neither a list nor a message is shown.
                if(StringUtils.isEmpty(response)) {
                    return;
                }
                try{
                    JSONObject object = new JSONObject(response);
                    // Only status 0 is parsed; any other status shows the server's statusInfo text
                    // and skips setUI.
                    if(object.optInt("status") == 0){
                        JSONArray array = object.optJSONArray("data");
                        if(array != null && array.length()>0){
                            for(int i=0; i<array.length(); i++){
                                JSONObject item = array.optJSONObject(i);
                                // Each element of data is an object whose "list" value is read as
                                // a string and reparsed as a JSON array of names. If "list" is
                                // absent, optString yields an empty string and new JSONArray
                                // throws; the catch below prints it and setUI is never reached.
                                // For example, data [{"list":["A","B"]},{"list":["C"]}] gives
                                // three Company entries named A, B and C.
                                String companies = item.optString("list");
                                JSONArray companiesArr = new JSONArray(companies);
                                if(companiesArr.length() >0 ){
                                    for(int j=0; j<companiesArr.length(); j++){
                                        Company comp = new Company();
                                        comp.setUsername(companiesArr.optString(j));
                                        mDatas.add(comp);
                                    }
                                }
                            }
                        }
                        // Runs even when data is missing or empty, so setUI can show its error
                        // text.
                        setUI();
                    }else{
                        showToastLong(object.optString("statusInfo"));
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Builds the list UI from mDatas. The adapter is created on the first call and only notified
     * on later calls, because it already wraps mAllLists.
     */
    private void setUI(){
        if(mDatas != null && mDatas.size() > 0){
            emptyInfo.setVisibility(View.GONE);
        }else {
            emptyInfo.setVisibility(View.VISIBLE);
            emptyInfo.setText("抱歉，加载出错");
        }

        mSideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // Only the first character of the touched side-bar label is used; -1 means no
                // entry has that letter, so the list does not move.
                int position = mAdapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    mRecyclerView.getLayoutManager().scrollToPosition(position);
                }
            }
        });
        seperateLists(mDatas);

        if(mAdapter == null){
            mAdapter = new CompanyAdapter(mContext, mAllLists, this);
            LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            mRecyclerView.setLayoutManager(manager);
            mRecyclerView.setAdapter(mAdapter);

            headersDecor = new StickyRecyclerHeadersDecoration(mAdapter);
            mRecyclerView.addItemDecoration(headersDecor);

            // invalidateHeaders runs on every full data change, such as notifyDataSetChanged in
            // the else branch, so the sticky headers are recomputed for the new rows.
            mAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    headersDecor.invalidateHeaders();
                }
            });
        }else {
            mAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Tags each entry with its section letter and appends it to mCompanys. It then sorts mCompanys
     * with pinyinComparator and appends the sorted result to mAllLists. A null or empty list
     * changes nothing.
     */
    private void seperateLists(List<Company> list){
        if(list != null && list.size() > 0){
            Company comp;
            for(int i=0; i < list.size(); i++){
                comp = list.get(i);
                comp.setUsername(list.get(i).getUsername());
                String pinyin = characterParser.getSelling(list.get(i).getUsername());
                // substring(0, 1) needs a non-empty spelling from getSelling; an empty one throws
                // StringIndexOutOfBoundsException. A spelling starting with "b" gives "B", while
                // one starting with "3" or any other non-letter gives "#".
                String sortString = pinyin.substring(0, 1).toUpperCase();
                // 正则表达式，判断首字母是否是英文字母
                if (sortString.matches("[A-Z]")) {
                    comp.setSortLetters(sortString.toUpperCase());
                } else {
                    comp.setSortLetters("#");
                }
                mCompanys.add(comp);
            }
                // 根据a-z进行排序源数据
            Collections.sort(mCompanys, pinyinComparator);
            mAllLists.addAll(mCompanys);
        }
    }

    /**
     * The RESULT_OK set in requestDataforAjaxmodifyinfo reaches the caller only if this intent is
     * started for a result.
     */
    public static Intent getInstance(Context context){
        Intent intent = new Intent(context, SelectCompanyActivity.class);
        return intent;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.backImg:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(View v, int position) {
        titleProBar.setVisibility(View.VISIBLE);
        // position indexes mAllLists, the list the adapter was built on, so the name sent is the
        // one shown in the tapped row; either callback hides the spinner again.
        requestDataforAjaxmodifyinfo(mAllLists.get(position).getUsername());
    }

    private void requestDataforAjaxmodifyinfo(String comp){
        HashMap<String, String> params = new HashMap<>();
        params.put("name", "company");
        params.put("data", comp);
        // The map returned by Sign.getSign replaces the original and is what gets posted, so any
        // fields it adds or changes go with the request.
        params = Sign.getSign(params);

        OkHttpUtils.post().url("https://m.insurer.example/account/center/ajaxmodifyinfo").params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                titleProBar.setVisibility(View.GONE);
            }

            @Override
            public void onResponse(String response, int id) {
                titleProBar.setVisibility(View.GONE);
                // After an empty body or a network error the screen stays open with no message, so
                // another row can be tapped.
                if(StringUtils.isEmpty(response))
                    return;

                try{
                    JSONObject object = new JSONObject(response);
                    // statusInfo is shown for every reply that parses, whether it reports success
                    // or not.
                    showToastLong(object.optString("statusInfo"));
                    if(object.optInt("status") == 0){
                        // Returns the intent that started this screen with RESULT_OK; the chosen
                        // name is not added to it.
                        setResult(Activity.RESULT_OK,getIntent());
                        finish();
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
        });
    }
}
