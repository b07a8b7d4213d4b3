/*
 * Links LoginActivity's @BindView fields to the views with the same ids and clears them again on
 * unbind. The one-argument constructor searches the activity's window decor view;
 * findRequiredViewAsType throws when a view with that id is missing or of another type. titleBar
 * is found as a plain View, since its field type is View.
 */
package com.mellavo.jssclubee.activities.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mellavo.jssclubee.R;

/**
 * 登录界面
 **/

public class LoginActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields were set; nulled by unbind so a second unbind can be detected.
   */
  private LoginActivity target;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    // The decor view is the root of the whole window, so every view in the content layout can be
    // found from it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target, View source) {
    this.target = target;

    target.titleTxt = Utils.findRequiredViewAsType(source, R.id.titleTxt, "field 'titleTxt'", TextView.class);
    target.titleProBar = Utils.findRequiredViewAsType(source, R.id.titleProBar, "field 'titleProBar'", ProgressBar.class);
    target.backImg = Utils.findRequiredViewAsType(source, R.id.backImg, "field 'backImg'", ImageView.class);
    target.phoneNumberEdt = Utils.findRequiredViewAsType(source, R.id.phoneNumberEdt, "field 'phoneNumberEdt'", EditText.class);
    target.codeEdt = Utils.findRequiredViewAsType(source, R.id.codeEdt, "field 'codeEdt'", EditText.class);
    target.okBtn = Utils.findRequiredViewAsType(source, R.id.okBtn, "field 'okBtn'", Button.class);
    target.getCodeBtn = Utils.findRequiredViewAsType(source, R.id.getCodeBtn, "field 'getCodeBtn'", TextView.class);
    target.getVoiceCode = Utils.findRequiredViewAsType(source, R.id.getVoiceCode, "field 'getVoiceCode'", TextView.class);
    target.useragreementTxt = Utils.findRequiredViewAsType(source, R.id.useragreementTxt, "field 'useragreementTxt'", TextView.class);
    target.useragreementTxt1 = Utils.findRequiredViewAsType(source, R.id.useragreementTxt1, "field 'useragreementTxt1'", TextView.class);
    target.titleBar = Utils.findRequiredView(source, R.id.titleBar, "field 'titleBar'");
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    // unbind may run only once; a second call throws here instead of clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing each field drops the activity's references to its views after unbind.
    target.titleTxt = null;
    target.titleProBar = null;
    target.backImg = null;
    target.phoneNumberEdt = null;
    target.codeEdt = null;
    target.okBtn = null;
    target.getCodeBtn = null;
    target.getVoiceCode = null;
    target.useragreementTxt = null;
    target.useragreementTxt1 = null;
    target.titleBar = null;
  }
}
