/*
 * Shows a paging image carousel with page dots and an optional caption, built in code as a
 * FrameLayout holding a ViewPager, a bottom-left TextView and a bottom-centred row of dots.
 * setData replaces the pages, rebuilds the dots, jumps to page 0 and restarts auto play. Each page
 * is an ImageView that the SBannerAdapter fills, and clicks go to OnItemClickListener. Auto play
 * posts mAutoPlayTask on a Handler; touching the banner or detaching it stops auto play, and
 * lifting the finger restarts it, while switchToPoint keeps the dots and caption in step with the
 * page.
 */
package com.mellavo.jssclubee.view.superbanner;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellavo.jssclubee.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 自动轮播的图片 banner。图片由 SBannerAdapter.loadBanner 加载到每页的 ImageView 上，
 * 点击某页回调 OnItemClickListener；多于一张时每 3 秒翻到下一张，按住时暂停。
 */
public class SBanner extends FrameLayout {

    /**
     * Milliseconds between automatic page turns.
     */
    private static final int AUTO_PLAY_INTERVAL = 3000;

    private ViewPager mViewPager;
    private LinearLayout mPointLayout;
    private TextView mTipTxt;
    /**
     * Only the size of this list is read here; the adapter loads each page's content by position.
     * setData replaces it and never leaves it null.
     */
    private List<?> mModels = new ArrayList<>();
    private List<String> mTips;
    private SBannerAdapter mAdapter;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Created on the thread that builds the view, so the auto-play task runs there.
     */
    private Handler mHandler = new Handler();

    private Runnable mAutoPlayTask = new Runnable() {
        @Override
        public void run() {
            // The page index wraps with modulo: with 3 pages, page 2 goes to (2+1)%3 = 0. With one
            // page or none, the task neither turns the page nor reposts itself, which ends the
            // loop.
            int count = mModels.size();
            if (count > 1) {
                mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % count);
                // The task reposts itself, so one start keeps the pages turning until
                // removeCallbacks is called.
                mHandler.postDelayed(this, AUTO_PLAY_INTERVAL);
            }
        }
    };

    public SBanner(Context context) {
        this(context, null);
    }

    public SBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        int dp8 = dp2px(8);
        mViewPager = new ViewPager(context);
        mViewPager.setAdapter(new BannerPagerAdapter());
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                switchToPoint(position);
            }
        });
        // The ViewPager is added first, so the caption and dots added after it draw on top of the
        // pages.
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mTipTxt = new TextView(context);
        mTipTxt.setTextColor(Color.WHITE);
        mTipTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mTipTxt.setSingleLine(true);
        mTipTxt.setVisibility(GONE);
        LayoutParams tipParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.LEFT);
        tipParams.setMargins(dp8, 0, 0, dp8);
        addView(mTipTxt, tipParams);

        mPointLayout = new LinearLayout(context);
        mPointLayout.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams pointParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        pointParams.bottomMargin = dp8;
        addView(mPointLayout, pointParams);
    }

    /**
     * @param models 每页的数据，页数即它的大小
     * @param tips   每页的文字，null 为不显示
     */
    public void setData(List<?> models, List<String> tips) {
        // A null list becomes an empty one, so getCount and the auto-play checks can read its size
        // safely.
        mModels = models == null ? new ArrayList<Object>() : models;
        mTips = tips;
        mPointLayout.removeAllViews();
        // Dots are made only for two or more pages; a single page shows none.
        if (mModels.size() > 1) {
            for (int i = 0; i < mModels.size(); i++) {
                ImageView point = new ImageView(getContext());
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.setMargins(dp2px(4), 0, dp2px(4), 0);
                mPointLayout.addView(point, lp);
            }
        }
        // getItemPosition returns POSITION_NONE, so this rebuilds every page for the new data.
        mViewPager.getAdapter().notifyDataSetChanged();
        mViewPager.setCurrentItem(0, false);
        // This is called directly because setCurrentItem does not fire onPageSelected when the
        // pager is already on page 0, and the dots and caption would keep their old state.
        switchToPoint(0);
        startAutoPlay();
    }

    /**
     * 设置加载每页图片的 adapter，已有的页会重新加载
     */
    public void setmAdapter(SBannerAdapter adapter) {
        mAdapter = adapter;
        // The existing pages are recreated, so each one calls loadBanner on the new adapter.
        mViewPager.getAdapter().notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void startAutoPlay() {
        // Any pending task is removed first, so repeated calls never stack several loops.
        stopAutoPlay();
        if (mModels.size() > 1) {
            mHandler.postDelayed(mAutoPlayTask, AUTO_PLAY_INTERVAL);
        }
    }

    public void stopAutoPlay() {
        mHandler.removeCallbacks(mAutoPlayTask);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 手指按住时暂停轮播，抬起后继续
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                stopAutoPlay();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                startAutoPlay();
                break;
        }
        // The event is always passed on, so swiping and page clicks keep working.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // This removes the pending post, so the task does not keep turning pages after the view
        // leaves the window.
        stopAutoPlay();
    }

    private void switchToPoint(int position) {
        for (int i = 0; i < mPointLayout.getChildCount(); i++) {
            // Dot indexes match page indexes; with no dots (one page) the loop does nothing.
            mPointLayout.getChildAt(i).setBackgroundResource(i == position ? R.drawable.ic_dot_point : R.drawable.ic_dot_circle);
        }
        // A page past the end of the caption list hides the caption instead of throwing.
        if (mTips != null && position < mTips.size()) {
            mTipTxt.setText(mTips.get(position));
            mTipTxt.setVisibility(VISIBLE);
        } else {
            mTipTxt.setVisibility(GONE);
        }
    }

    private int dp2px(float dp) {
        // The dp value is scaled by screen density and truncated to an int: 8dp at density 2.0
        // gives 16px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    private class BannerPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mModels.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView view = new ImageView(getContext());
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        // position is the index captured when the page was created; because data
                        // changes rebuild every page, it matches the current list.
                        mOnItemClickListener.onItemClick(SBanner.this, position);
                    }
                }
            });
            // With no adapter set, the page stays blank until setmAdapter recreates it.
            if (mAdapter != null) {
                mAdapter.loadBanner(SBanner.this, view, position);
            }
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // object is the view that instantiateItem returned, which matches the identity check
            // in isViewFromObject.
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // 数据或 adapter 变化时让所有页重建
            return POSITION_NONE;
        }
    }

    /**
     * 把第 position 页的图片加载到 view（一个 ImageView）上
     */
    public interface SBannerAdapter {
        void loadBanner(SBanner banner, View view, int position);
    }

    public interface OnItemClickListener {
        void onItemClick(SBanner banner, int position);
    }
}
