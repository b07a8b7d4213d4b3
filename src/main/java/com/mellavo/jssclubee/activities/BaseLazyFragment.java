/*
 * Base class for fragments that put off their setup until they are first shown. The view must
 * exist (isPrepared) and the user-visible hint must be true before initData, initView and
 * setListener run, and they run once per created view. Both onActivityCreated and
 * setUserVisibleHint lead into onVisible, because a pager may set the hint before or after the
 * view exists. The status bar is set up again on every visible pass, and onDestroyView resets the
 * flags so that a recreated view loads again.
 */
package com.mellavo.jssclubee.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.gyf.barlibrary.ImmersionBar;
import com.mellavo.jssclubee.utils.T;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * 懒加载 Fragment 基类：视图创建后，第一次对用户可见时才依次调用 initData、initView、setListener；
 * 每次可见时设置沉浸式状态栏。
 */
public abstract class BaseLazyFragment extends Fragment implements View.OnClickListener {

    protected Activity mActivity;
    protected ImmersionBar mImmersionBar;
    private Unbinder mUnbinder;
    // 视图已创建
    private boolean isPrepared;
    // 当前视图已加载过数据
    private boolean isLoaded;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context is cast to Activity; the toast helper and the subclasses use it.
        mActivity = (Activity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(setLayoutId(), container, false);
        mUnbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Marks the view as ready and tries to load now. A fragment outside a pager keeps the
        // default hint of true, so it loads here.
        isPrepared = true;
        onVisible();
    }

    /**
     * FragmentPagerAdapter 切换页面时调用
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // In a pager this can arrive before onCreateView, while isPrepared is still false. In that
        // case it does nothing, and the load waits for onActivityCreated.
        onVisible();
    }

    private void onVisible() {
        // Example: page two of a pager gets hint false, is created and returns here. When the user
        // swipes to it, the hint turns true and the page loads. Swiping away and back only runs
        // initImmersionBar again.
        if (!isPrepared || !getUserVisibleHint()) {
            return;
        }
        initImmersionBar();
        if (!isLoaded) {
            isLoaded = true;
            initData();
            initView();
            setListener();
        }
    }

    protected abstract int setLayoutId();

    protected abstract void initData();

    protected abstract void initView();

    protected abstract void setListener();

    /**
     * 初始化沉浸式
     */
    protected void initImmersionBar() {
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.init();
    }

    protected void setOnClick(View... views) {
        for (View view : views) {
            view.setOnClickListener(this);
        }
    }

    protected void showToastShort(String msg) {
        T.showToast(mActivity, msg, Toast.LENGTH_SHORT);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // 视图重建后重新加载
        isPrepared = false;
        // Resetting isLoaded makes the next visible pass run the setup again against the recreated
        // views, which onCreateView binds afresh.
        isLoaded = false;
        mUnbinder.unbind();
    }
}
