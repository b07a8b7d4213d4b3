/*
 * Base class for the app's activities. onCreate inflates the layout from setLayoutId, binds the
 * views, records the activity in a static list and applies the default status bar colour. It then
 * calls initData, initView and setListener in that order, so initView can use data read in
 * initData and listeners attach to views that are already set up. The static list lets finishAll
 * close every live activity, and each activity removes itself in onDestroy.
 */
package com.mellavo.jssclubee.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import com.gyf.barlibrary.ImmersionBar;
import com.mellavo.jssclubee.R;
import com.mellavo.jssclubee.utils.T;

import java.util.ArrayList;
import java.util.List;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Activity 基类：setContentView(setLayoutId()) 并绑定视图后，依次调用 initData、initView、setListener。
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    // 所有存活的 Activity
    private static List<Activity> mActivities = new ArrayList<>();

    protected Context mContext;
    private Unbinder mUnbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(setLayoutId());
        // Binding must follow setContentView, because ButterKnife finds the views in the layout
        // that was just set.
        mUnbinder = ButterKnife.bind(this);
        mContext = this;
        // The activity stays in the list until onDestroy, so finishAll also reaches activities
        // further back in the stack.
        mActivities.add(this);
        // 子类可在 initView 中重新设置状态栏
        initImmersionBar();
        initData();
        initView();
        setListener();
    }

    protected abstract int setLayoutId();

    protected abstract void initData();

    protected abstract void initView();

    protected abstract void setListener();

    /**
     * 初始化沉浸式
     */
    protected void initImmersionBar() {
        ImmersionBar.with(this).statusBarColor(R.color.colorPrimary).init();
    }

    /**
     * Every view given here routes to this activity's onClick, which subclasses switch on by view
     * id.
     */
    protected void setOnClick(View... views) {
        for (View view : views) {
            view.setOnClickListener(this);
        }
    }

    protected void showToastShort(String msg) {
        T.showToast(mContext, msg, Toast.LENGTH_SHORT);
    }

    protected void showToastLong(String msg) {
        T.showToast(mContext, msg, Toast.LENGTH_LONG);
    }

    /**
     * 退出应用
     */
    protected void exitApp() {
        finishAll();
    }

    /**
     * 关闭所有 Activity
     */
    public static void finishAll() {
        // Iterates over a copy so that activities removing themselves from the list cannot disturb
        // the loop; activities already finishing are skipped.
        for (Activity activity : new ArrayList<>(mActivities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the bound view fields, so views must not be used after this point.
        mUnbinder.unbind();
        mActivities.remove(this);
    }
}
