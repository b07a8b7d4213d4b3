/*
 * Binds the web page screen's title, buttons, images, error text and progress web view to the
 * activity's fields, taking them from the window's decor view unless a source view is given.
 * unbind clears every bound field and may run once per binding.
 */
package com.mellavo.jssclubee.activities.common;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mellavo.jssclubee.R;
import com.mellavo.jssclubee.view.webview.ProgressWebView;

public class WebX5Activity_ViewBinding implements Unbinder {
  private WebX5Activity target;

  @UiThread
  public WebX5Activity_ViewBinding(WebX5Activity target) {
    // The decor view holds the whole window, so all ids are looked up from the activity's full
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WebX5Activity_ViewBinding(WebX5Activity target, View source) {
    this.target = target;

    // Each lookup is required: a missing id or a view of the wrong class throws, and the quoted
    // field name appears in the error.
    target.titleTxt = Utils.findRequiredViewAsType(source, R.id.titleTxt, "field 'titleTxt'", TextView.class);
    target.funcBtn = Utils.findRequiredViewAsType(source, R.id.funcBtn, "field 'funcBtn'", TextView.class);
    target.funcImg = Utils.findRequiredViewAsType(source, R.id.funcImg, "field 'funcImg'", ImageView.class);
    target.closeBtn = Utils.findRequiredViewAsType(source, R.id.closeBtn, "field 'closeBtn'", TextView.class);
    target.error_show = Utils.findRequiredViewAsType(source, R.id.error_show, "field 'error_show'", TextView.class);
    target.backImg = Utils.findRequiredViewAsType(source, R.id.backImg, "field 'backImg'", ImageView.class);
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.webview, "field 'mWebView'", ProgressWebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WebX5Activity target = this.target;
    // A second unbind throws because the target reference was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTxt = null;
    target.funcBtn = null;
    target.funcImg = null;
    target.closeBtn = null;
    target.error_show = null;
    target.backImg = null;
    target.mWebView = null;
  }
}
