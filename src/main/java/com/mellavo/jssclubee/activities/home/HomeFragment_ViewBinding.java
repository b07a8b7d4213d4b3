/*
 * Binds the home fragment's views, such as the toolbar, title bar, notice texts, sticky scroll
 * view, main list with its empty state, income totals, banner, team grid and pull-to-refresh
 * layout, to the fragment's fields from a root view the fragment passes in. Unlike the activity
 * bindings, there is no single-argument constructor, because a fragment has no window to search.
 * unbind nulls the same fields so the fragment keeps no views after its view is destroyed, and it
 * may run only once.
 */
package com.mellavo.jssclubee.activities.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mellavo.jssclubee.R;
import com.mellavo.jssclubee.view.NoScrollGridView;
import com.mellavo.jssclubee.view.StickyScrollView;
import com.mellavo.jssclubee.view.superbanner.SBanner;

public class HomeFragment_ViewBinding implements Unbinder {
  private HomeFragment target;

  @UiThread
  public HomeFragment_ViewBinding(HomeFragment target, View source) {
    this.target = target;

    // Every lookup is required; a missing id or wrong view class throws, naming the field in the
    // message.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.titleTxt = Utils.findRequiredViewAsType(source, R.id.titleTxt, "field 'titleTxt'", TextView.class);
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", RelativeLayout.class);
    target.titleProBar = Utils.findRequiredViewAsType(source, R.id.titleProBar, "field 'titleProBar'", ProgressBar.class);
    target.topTips = Utils.findRequiredViewAsType(source, R.id.topTips, "field 'topTips'", TextView.class);
    target.flagNoticeTxt = Utils.findRequiredViewAsType(source, R.id.flagNoticeTxt, "field 'flagNoticeTxt'", TextView.class);
    // The scroll view field is filled from the layout id mainLayout, so renaming that id in the
    // layout breaks this binding.
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.mainLayout, "field 'mScrollView'", StickyScrollView.class);
    target.funcImg = Utils.findRequiredViewAsType(source, R.id.funcImg, "field 'funcImg'", ImageView.class);
    target.mMainList = Utils.findRequiredViewAsType(source, R.id.mMainList, "field 'mMainList'", ListView.class);
    target.listEmptyInfo = Utils.findRequiredViewAsType(source, R.id.listEmptyInfo, "field 'listEmptyInfo'", TextView.class);
    target.brokerageSumTxt = Utils.findRequiredViewAsType(source, R.id.brokerageSumTxt, "field 'brokerageSumTxt'", TextView.class);
    target.brokerageTodayTxt = Utils.findRequiredViewAsType(source, R.id.brokerageTodayTxt, "field 'brokerageTodayTxt'", TextView.class);
    // These plain lookups only check that the view exists, since the fields are typed as View and
    // need no cast.
    target.myRewardLayout1 = Utils.findRequiredView(source, R.id.myRewardLayout1, "field 'myRewardLayout1'");
    target.myRewardLayout2 = Utils.findRequiredView(source, R.id.myRewardLayout2, "field 'myRewardLayout2'");
    target.mMainListEmpty = Utils.findRequiredViewAsType(source, R.id.mMainListEmpty, "field 'mMainListEmpty'", LinearLayout.class);
    target.incomelayout = Utils.findRequiredView(source, R.id.incomelayout, "field 'incomelayout'");
    target.incomeline = Utils.findRequiredView(source, R.id.incomeline, "field 'incomeline'");
    // The banner field comes from the lowercase id sbanner.
    target.mSBanner = Utils.findRequiredViewAsType(source, R.id.sbanner, "field 'mSBanner'", SBanner.class);
    target.teamGrid = Utils.findRequiredViewAsType(source, R.id.teamGrid, "field 'teamGrid'", NoScrollGridView.class);
    target.swipe_refresh = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'swipe_refresh'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeFragment target = this.target;
    // Guards against unbinding twice; the target is cleared before its fields so a repeat call
    // fails fast.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field releases the views; the fragment must not touch them after this point.
    target.mToolbar = null;
    target.titleTxt = null;
    target.titleBar = null;
    target.titleProBar = null;
    target.topTips = null;
    target.flagNoticeTxt = null;
    target.mScrollView = null;
    target.funcImg = null;
    target.mMainList = null;
    target.listEmptyInfo = null;
    target.brokerageSumTxt = null;
    target.brokerageTodayTxt = null;
    target.myRewardLayout1 = null;
    target.myRewardLayout2 = null;
    target.mMainListEmpty = null;
    target.incomelayout = null;
    target.incomeline = null;
    target.mSBanner = null;
    target.teamGrid = null;
    target.swipe_refresh = null;
  }
}
