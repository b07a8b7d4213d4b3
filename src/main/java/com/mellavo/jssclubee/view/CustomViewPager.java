/*
 * ViewPager subclass that only forwards its two constructors and adds no behaviour of its own.
 */
package com.mellavo.jssclubee.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 首页的主 ViewPager（首页、团队、我的三个页面）
 */
public class CustomViewPager extends ViewPager {

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
