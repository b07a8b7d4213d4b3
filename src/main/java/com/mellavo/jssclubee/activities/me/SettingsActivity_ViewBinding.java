/*
 * Finds the settings screen's views by resource id inside a view tree and stores them in the
 * activity's fields, then sets those same sixteen fields back to null when unbound. A binding
 * keeps its activity in target from construction until unbind. Unbind may run only once, and after
 * it the activity's view fields are null and must not be read.
 */
package com.mellavo.jssclubee.activities.me;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mellavo.jssclubee.R;

public class SettingsActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; a null value means unbind has already run, and
   * the check in unbind relies on this.
   */
  private SettingsActivity target;

  @UiThread
  public SettingsActivity_ViewBinding(SettingsActivity target) {
    // Searches from the window's decor view, so it only finds these views once the activity's
    // content view has been set; if called earlier, the first lookup throws.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingsActivity_ViewBinding(SettingsActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from source or the view is not of the given class,
    // and the error names the field from the description string, so a constructor that returns has
    // filled every field.
    target.titleTxt = Utils.findRequiredViewAsType(source, R.id.titleTxt, "field 'titleTxt'", TextView.class);
    target.backImg = Utils.findRequiredViewAsType(source, R.id.backImg, "field 'backImg'", ImageView.class);
    target.titleProBar = Utils.findRequiredViewAsType(source, R.id.titleProBar, "field 'titleProBar'", ProgressBar.class);
    target.switchBtn = Utils.findRequiredViewAsType(source, R.id.switchBtn, "field 'switchBtn'", SwitchCompat.class);
    target.userInfoBtn = Utils.findRequiredViewAsType(source, R.id.userInfoBtn, "field 'userInfoBtn'", TextView.class);
    target.logoutBtn = Utils.findRequiredViewAsType(source, R.id.logoutBtn, "field 'logoutBtn'", TextView.class);
    target.loginLayout1 = Utils.findRequiredViewAsType(source, R.id.loginLayout1, "field 'loginLayout1'", LinearLayout.class);
    target.loginLayout2 = Utils.findRequiredViewAsType(source, R.id.loginLayout2, "field 'loginLayout2'", LinearLayout.class);
    target.feedbackItem = Utils.findRequiredViewAsType(source, R.id.feedbackItem, "field 'feedbackItem'", TextView.class);
    target.clearCacheItem = Utils.findRequiredViewAsType(source, R.id.clearCacheItem, "field 'clearCacheItem'", LinearLayout.class);
    target.clearCacheSize = Utils.findRequiredViewAsType(source, R.id.clearCacheSize, "field 'clearCacheSize'", TextView.class);
    target.updateTxt = Utils.findRequiredViewAsType(source, R.id.updateTxt, "field 'updateTxt'", TextView.class);
    target.aboutItem = Utils.findRequiredViewAsType(source, R.id.aboutItem, "field 'aboutItem'", TextView.class);
    target.pwdInfo = Utils.findRequiredViewAsType(source, R.id.pwdInfo, "field 'pwdInfo'", TextView.class);
    target.updateItem = Utils.findRequiredViewAsType(source, R.id.updateItem, "field 'updateItem'", LinearLayout.class);
    // findRequiredView does no class check, so pwdLayout is held as a plain View and any view
    // class at this id is accepted.
    target.pwdLayout = Utils.findRequiredView(source, R.id.pwdLayout, "field 'pwdLayout'");
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingsActivity target = this.target;
    // Calling unbind a second time throws instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the activity reference first means this binding no longer keeps the activity alive,
    // even if the binding object itself is retained.
    this.target = null;

    // Setting the fields to null releases the views, so the activity no longer holds its old view
    // tree; code that reads these fields after unbind gets null.
    target.titleTxt = null;
    target.backImg = null;
    target.titleProBar = null;
    target.switchBtn = null;
    target.userInfoBtn = null;
    target.logoutBtn = null;
    target.loginLayout1 = null;
    target.loginLayout2 = null;
    target.feedbackItem = null;
    target.clearCacheItem = null;
    target.clearCacheSize = null;
    target.updateTxt = null;
    target.aboutItem = null;
    target.pwdInfo = null;
    target.updateItem = null;
    target.pwdLayout = null;
  }
}
