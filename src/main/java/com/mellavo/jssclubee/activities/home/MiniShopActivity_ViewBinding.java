/*
 * Binds twenty-eight views of the mini shop screen to the activity's fields. These include the
 * sticky scroll view, toolbars, floating layout, shop list and its empty state, login, scan and
 * search buttons, profile name, number and avatar, style and sort headers with their icons, and
 * the back image. The one-argument constructor searches the window's decor view, and the
 * two-argument one searches any given root. unbind clears the same fields once, and a repeat call
 * throws.
 */
package com.mellavo.jssclubee.activities.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mellavo.jssclubee.R;
import com.mellavo.jssclubee.view.StickyScrollView;

public class MiniShopActivity_ViewBinding implements Unbinder {
  private MiniShopActivity target;

  @UiThread
  public MiniShopActivity_ViewBinding(MiniShopActivity target) {
    // Delegates with the decor view, the root of the whole window, so ids anywhere in the
    // activity's layout are found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MiniShopActivity_ViewBinding(MiniShopActivity target, View source) {
    this.target = target;

    // Each typed lookup is required and also checks the view's class; a missing or mismatched view
    // throws with the quoted field name.
    target.meScrollView = Utils.findRequiredViewAsType(source, R.id.meScrollView, "field 'meScrollView'", StickyScrollView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.image_view = Utils.findRequiredViewAsType(source, R.id.image_view, "field 'image_view'", LinearLayout.class);
    target.titleTxt = Utils.findRequiredViewAsType(source, R.id.titleTxt, "field 'titleTxt'", TextView.class);
    // The field mFloatLayout is filled from the id floatLayout and is typed only as View, so no
    // cast check applies.
    target.mFloatLayout = Utils.findRequiredView(source, R.id.floatLayout, "field 'mFloatLayout'");
    target.topLayoutToolBar = Utils.findRequiredViewAsType(source, R.id.topLayoutToolBar, "field 'topLayoutToolBar'", LinearLayout.class);
    target.midlLayoutToolBar = Utils.findRequiredViewAsType(source, R.id.midlLayoutToolBar, "field 'midlLayoutToolBar'", LinearLayout.class);
    target.rlayout = Utils.findRequiredViewAsType(source, R.id.rlayout, "field 'rlayout'", LinearLayout.class);
    target.mShopListEmpty = Utils.findRequiredViewAsType(source, R.id.mShopListEmpty, "field 'mShopListEmpty'", LinearLayout.class);
    target.mShopList = Utils.findRequiredViewAsType(source, R.id.mShopList, "field 'mShopList'", ListView.class);
    target.listEmptyInfo = Utils.findRequiredViewAsType(source, R.id.listEmptyInfo, "field 'listEmptyInfo'", TextView.class);
    target.loginWeixinBtn = Utils.findRequiredViewAsType(source, R.id.loginWeixinBtn, "field 'loginWeixinBtn'", Button.class);
    target.scanBtn = Utils.findRequiredViewAsType(source, R.id.scanBtn, "field 'scanBtn'", Button.class);
    target.searchBtn = Utils.findRequiredViewAsType(source, R.id.searchBtn, "field 'searchBtn'", Button.class);
    // titleBar is bound untyped here, so any view class with that id is accepted.
    target.titleBar = Utils.findRequiredView(source, R.id.titleBar, "field 'titleBar'");
    target.titleProBar = Utils.findRequiredViewAsType(source, R.id.titleProBar, "field 'titleProBar'", ProgressBar.class);
    target.nameTxt = Utils.findRequiredViewAsType(source, R.id.nameTxt, "field 'nameTxt'", TextView.class);
    target.numberTxt = Utils.findRequiredViewAsType(source, R.id.numberTxt, "field 'numberTxt'", TextView.class);
    target.funcImg = Utils.findRequiredViewAsType(source, R.id.funcImg, "field 'funcImg'", ImageView.class);
    target.avatarImg = Utils.findRequiredViewAsType(source, R.id.avatarImg, "field 'avatarImg'", ImageView.class);
    target.loginLayout = Utils.findRequiredView(source, R.id.loginLayout, "field 'loginLayout'");
    // The style and sort header texts come from ids title_style and title_sort but are stored in
    // fields prefixed with m.
    target.mTitle_style = Utils.findRequiredViewAsType(source, R.id.title_style, "field 'mTitle_style'", TextView.class);
    target.mTitle_sort = Utils.findRequiredViewAsType(source, R.id.title_sort, "field 'mTitle_sort'", TextView.class);
    target.img_style = Utils.findRequiredViewAsType(source, R.id.img_style, "field 'img_style'", ImageView.class);
    target.img_sort = Utils.findRequiredViewAsType(source, R.id.img_sort, "field 'img_sort'", ImageView.class);
    // The clickable style and sort containers are plain View lookups, so any layout type with
    // these ids works.
    target.styleLayout = Utils.findRequiredView(source, R.id.styleLayout, "field 'styleLayout'");
    target.sortLayout = Utils.findRequiredView(source, R.id.sortLayout, "field 'sortLayout'");
    target.backImg = Utils.findRequiredViewAsType(source, R.id.backImg, "field 'backImg'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MiniShopActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first makes a second unbind throw instead of silently passing.
    this.target = null;

    // Every field bound above is set back to null, so the activity holds no view references
    // afterwards.
    target.meScrollView = null;
    target.toolbar = null;
    target.image_view = null;
    target.titleTxt = null;
    target.mFloatLayout = null;
    target.topLayoutToolBar = null;
    target.midlLayoutToolBar = null;
    target.rlayout = null;
    target.mShopListEmpty = null;
    target.mShopList = null;
    target.listEmptyInfo = null;
    target.loginWeixinBtn = null;
    target.scanBtn = null;
    target.searchBtn = null;
    target.titleBar = null;
    target.titleProBar = null;
    target.nameTxt = null;
    target.numberTxt = null;
    target.funcImg = null;
    target.avatarImg = null;
    target.loginLayout = null;
    target.mTitle_style = null;
    target.mTitle_sort = null;
    target.img_style = null;
    target.img_sort = null;
    target.styleLayout = null;
    target.sortLayout = null;
    target.backImg = null;
  }
}
