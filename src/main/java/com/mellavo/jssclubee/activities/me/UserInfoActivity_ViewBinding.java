/*
 * Finds the user-info screen's views by resource id inside a view tree and stores them in eighteen
 * fields of the activity, then sets the same eighteen fields to null in unbind. The constructor
 * must run after the layout exists, because every lookup is required and throws if its view is
 * absent. The binding holds target until its single allowed unbind call, and a second call throws.
 */
package com.mellavo.jssclubee.activities.me;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mellavo.jssclubee.R;
import com.mellavo.jssclubee.view.clip.CircleImageView;

public class UserInfoActivity_ViewBinding implements Unbinder {
  /**
   * Non-null between construction and unbind; unbind reads a null value as proof that it already
   * ran.
   */
  private UserInfoActivity target;

  @UiThread
  public UserInfoActivity_ViewBinding(UserInfoActivity target) {
    // Searches from the window's decor view, so the activity must have set its content view first,
    // or the first required lookup fails.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserInfoActivity_ViewBinding(UserInfoActivity target, View source) {
    this.target = target;

    target.titleTxt = Utils.findRequiredViewAsType(source, R.id.titleTxt, "field 'titleTxt'", TextView.class);
    target.titleProBar = Utils.findRequiredViewAsType(source, R.id.titleProBar, "field 'titleProBar'", ProgressBar.class);
    target.backImg = Utils.findRequiredViewAsType(source, R.id.backImg, "field 'backImg'", ImageView.class);
    // The class check means the view at avatarImg must be a CircleImageView; a plain ImageView at
    // that id makes construction throw.
    target.avatarImg = Utils.findRequiredViewAsType(source, R.id.avatarImg, "field 'avatarImg'", CircleImageView.class);
    target.qrCodeImg = Utils.findRequiredViewAsType(source, R.id.qrCodeImg, "field 'qrCodeImg'", ImageView.class);
    // These six rows are fetched without a class check and stored as plain View, so changing their
    // layout type in the XML does not break binding.
    target.avatarLayout = Utils.findRequiredView(source, R.id.avatarLayout, "field 'avatarLayout'");
    target.nameLayout = Utils.findRequiredView(source, R.id.nameLayout, "field 'nameLayout'");
    target.phoneLayout = Utils.findRequiredView(source, R.id.phoneLayout, "field 'phoneLayout'");
    target.companyLayout = Utils.findRequiredView(source, R.id.companyLayout, "field 'companyLayout'");
    target.qrCodeLayout = Utils.findRequiredView(source, R.id.qrCodeLayout, "field 'qrCodeLayout'");
    target.howgetLayout = Utils.findRequiredView(source, R.id.howgetLayout, "field 'howgetLayout'");
    target.nameTxt = Utils.findRequiredViewAsType(source, R.id.nameTxt, "field 'nameTxt'", TextView.class);
    target.phoneTxt = Utils.findRequiredViewAsType(source, R.id.phoneTxt, "field 'phoneTxt'", TextView.class);
    target.companyTxt = Utils.findRequiredViewAsType(source, R.id.companyTxt, "field 'companyTxt'", TextView.class);
    target.qualificationTxt = Utils.findRequiredViewAsType(source, R.id.qualificationTxt, "field 'qualificationTxt'", TextView.class);
    // Unlike the rows above, qualificationLayout and worknumberlayout are checked, so both must
    // stay RelativeLayout in the layout file or binding fails.
    target.qualificationLayout = Utils.findRequiredViewAsType(source, R.id.qualificationLayout, "field 'qualificationLayout'", RelativeLayout.class);
    target.worknumberTxt = Utils.findRequiredViewAsType(source, R.id.worknumberTxt, "field 'worknumberTxt'", TextView.class);
    target.worknumberlayout = Utils.findRequiredViewAsType(source, R.id.worknumberlayout, "field 'worknumberlayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserInfoActivity target = this.target;
    // Guards against a double unbind, which would otherwise have nothing left to clear.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropped before the fields are cleared, so the binding no longer keeps the activity alive.
    this.target = null;

    // Clears every bound field so the activity stops holding its old view tree; any later code
    // that reads these fields must handle null.
    target.titleTxt = null;
    target.titleProBar = null;
    target.backImg = null;
    target.avatarImg = null;
    target.qrCodeImg = null;
    target.avatarLayout = null;
    target.nameLayout = null;
    target.phoneLayout = null;
    target.companyLayout = null;
    target.qrCodeLayout = null;
    target.howgetLayout = null;
    target.nameTxt = null;
    target.phoneTxt = null;
    target.companyTxt = null;
    target.qualificationTxt = null;
    target.qualificationLayout = null;
    target.worknumberTxt = null;
    target.worknumberlayout = null;
  }
}
