/*
 * Looks up each view the me screen needs from a root view and stores it in the matching field of a
 * MeFragment, then clears those same fields on unbind. The constructor does all lookups in one
 * pass against the supplied source view. A missing id, or for the typed lookups a view of the
 * wrong class, makes Butter Knife's Utils throw, so a layout change that drops or retypes one of
 * these ids fails here rather than at first use. unbind must come after construction and only
 * once, since the cleared target is how it detects a repeat call.
 */
package com.mellavo.jssclubee.activities.me;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mellavo.jssclubee.R;
import com.mellavo.jssclubee.view.StickyScrollView;

/**
 * Implements Butter Knife's Unbinder so the owner can keep this object and release every bound
 * view with a single unbind call.
 */
public class MeFragment_ViewBinding implements Unbinder {
    /**
     * The fragment whose fields are filled; set by the constructor and reset to null by unbind,
     * which also makes it the already-unbound flag.
     */
    private MeFragment target;

    /**
     * Must run on the UI thread. There is no one-argument form, so the caller must pass the root
     * view to search; ids are resolved only inside source, so a view outside that subtree counts
     * as missing.
     */
    @UiThread
    public MeFragment_ViewBinding(MeFragment target, View source) {
        this.target = target;

        // Typed lookups like this one cast the found view to the given class; the quoted field
        // text is used only in the exception message, to name the field that failed.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        // Untyped lookups return a plain View, so these fields accept whatever view class the
        // layout uses for the id.
        target.kefuView = Utils.findRequiredView(source, R.id.kefuView, "field 'kefuView'");
        target.loginView = Utils.findRequiredView(source, R.id.loginView, "field 'loginView'");
        target.topLayout = Utils.findRequiredViewAsType(source, R.id.topLayout, "field 'topLayout'", RelativeLayout.class);
        // StickyScrollView is this app's own view class, so the layout entry for meScrollView must
        // use that class or the cast throws.
        target.meScrollView = Utils.findRequiredViewAsType(source, R.id.meScrollView, "field 'meScrollView'", StickyScrollView.class);
        target.titleTxt = Utils.findRequiredViewAsType(source, R.id.titleTxt, "field 'titleTxt'", TextView.class);
        target.workTime = Utils.findRequiredViewAsType(source, R.id.workTime, "field 'workTime'", TextView.class);
        target.myServiceItemLayout = Utils.findRequiredView(source, R.id.myServiceItemLayout, "field 'myServiceItemLayout'");
        target.myBalanceLayout = Utils.findRequiredView(source, R.id.myBalanceLayout, "field 'myBalanceLayout'");
        target.myRewardLayout = Utils.findRequiredView(source, R.id.myRewardLayout, "field 'myRewardLayout'");
        target.voucherLayout = Utils.findRequiredView(source, R.id.voucherLayout, "field 'voucherLayout'");
        target.loginBtn = Utils.findRequiredViewAsType(source, R.id.loginBtn, "field 'loginBtn'", Button.class);
        target.myOrderItemLayout1 = Utils.findRequiredView(source, R.id.myOrderItemLayout1, "field 'myOrderItemLayout1'");
        target.myOrderItemLayout2 = Utils.findRequiredView(source, R.id.myOrderItemLayout2, "field 'myOrderItemLayout2'");
        target.myOrderItemLayout22 = Utils.findRequiredView(source, R.id.myOrderItemLayout22, "field 'myOrderItemLayout22'");
        target.myGroupOrderItemLayout = Utils.findRequiredView(source, R.id.myGroupOrderItemLayout, "field 'myGroupOrderItemLayout'");
        target.settingItemBtn = Utils.findRequiredView(source, R.id.settingItemBtn, "field 'settingItemBtn'");
        target.roleItemBtn = Utils.findRequiredViewAsType(source, R.id.roleItemBtn, "field 'roleItemBtn'", TextView.class);
        target.helpItemBtn = Utils.findRequiredViewAsType(source, R.id.helpItemBtn, "field 'helpItemBtn'", TextView.class);
        target.questionItemBtn = Utils.findRequiredViewAsType(source, R.id.questionItemBtn, "field 'questionItemBtn'", TextView.class);
        target.capionItemBtn = Utils.findRequiredViewAsType(source, R.id.capionItemBtn, "field 'capionItemBtn'", TextView.class);
        target.avatarImg = Utils.findRequiredViewAsType(source, R.id.avatarImg, "field 'avatarImg'", ImageView.class);
        target.versionTxt = Utils.findRequiredViewAsType(source, R.id.versionTxt, "field 'versionTxt'", TextView.class);
        target.urlTxt = Utils.findRequiredViewAsType(source, R.id.urlTxt, "field 'urlTxt'", TextView.class);
        target.nameTxt = Utils.findRequiredViewAsType(source, R.id.nameTxt, "field 'nameTxt'", TextView.class);
        target.mobileTxt = Utils.findRequiredViewAsType(source, R.id.mobileTxt, "field 'mobileTxt'", TextView.class);
        target.balanceTxt = Utils.findRequiredViewAsType(source, R.id.balanceTxt, "field 'balanceTxt'", TextView.class);
        target.brokerageMonthTxt = Utils.findRequiredViewAsType(source, R.id.brokerageMonthTxt, "field 'brokerageMonthTxt'", TextView.class);
        target.incometicketCountTxt = Utils.findRequiredViewAsType(source, R.id.incometicketCountTxt, "field 'incometicketCountTxt'", TextView.class);
        target.loginLayout = Utils.findRequiredView(source, R.id.loginLayout, "field 'loginLayout'");
        target.myAllOrderItemLayout = Utils.findRequiredView(source, R.id.myAllOrderItemLayout, "field 'myAllOrderItemLayout'");
        target.myAllOrderItemLayout1 = Utils.findRequiredView(source, R.id.myAllOrderItemLayout1, "field 'myAllOrderItemLayout1'");
        target.myAllOrderItemLayout2 = Utils.findRequiredView(source, R.id.myAllOrderItemLayout2, "field 'myAllOrderItemLayout2'");
        target.myAllOrderItemLayout3 = Utils.findRequiredView(source, R.id.myAllOrderItemLayout3, "field 'myAllOrderItemLayout3'");
        target.countTxt = Utils.findRequiredViewAsType(source, R.id.countTxt, "field 'countTxt'", TextView.class);
        target.countTxt3 = Utils.findRequiredViewAsType(source, R.id.countTxt3, "field 'countTxt3'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MeFragment target = this.target;
        // A second call finds target already null and throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing the stored reference first is what lets the check above catch a repeat call.
        this.target = null;

        // Every field the constructor set is nulled here so the fragment keeps no views after
        // unbinding; a field added to the constructor needs a matching line below.
        target.toolbar = null;
        target.kefuView = null;
        target.loginView = null;
        target.topLayout = null;
        target.meScrollView = null;
        target.titleTxt = null;
        target.workTime = null;
        target.myServiceItemLayout = null;
        target.myBalanceLayout = null;
        target.myRewardLayout = null;
        target.voucherLayout = null;
        target.loginBtn = null;
        target.myOrderItemLayout1 = null;
        target.myOrderItemLayout2 = null;
        target.myOrderItemLayout22 = null;
        target.myGroupOrderItemLayout = null;
        target.settingItemBtn = null;
        target.roleItemBtn = null;
        target.helpItemBtn = null;
        target.questionItemBtn = null;
        target.capionItemBtn = null;
        target.avatarImg = null;
        target.versionTxt = null;
        target.urlTxt = null;
        target.nameTxt = null;
        target.mobileTxt = null;
        target.balanceTxt = null;
        target.brokerageMonthTxt = null;
        target.incometicketCountTxt = null;
        target.loginLayout = null;
        target.myAllOrderItemLayout = null;
        target.myAllOrderItemLayout1 = null;
        target.myAllOrderItemLayout2 = null;
        target.myAllOrderItemLayout3 = null;
        target.countTxt = null;
        target.countTxt3 = null;
    }
}
