/*
 * Finds MsgTypeActivity's title text, back image and message list in the window's view tree and
 * assigns them to its fields; unbind sets the same fields back to null.
 */
package com.mellavo.jssclubee.activities.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mellavo.jssclubee.R;

/**
 * Binds the title bar and the message list.
 */
public class MsgTypeActivity_ViewBinding implements Unbinder {
    private MsgTypeActivity target;

    @UiThread
    public MsgTypeActivity_ViewBinding(MsgTypeActivity target) {
        // The decor view is the search root, so the activity's content must be set before binding.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MsgTypeActivity_ViewBinding(MsgTypeActivity target, View source) {
        this.target = target;

        // Throws if a view with this id is absent or is not a TextView.
        target.titleTxt = Utils.findRequiredViewAsType(source, R.id.titleTxt, "field 'titleTxt'", TextView.class);
        target.backImg = Utils.findRequiredViewAsType(source, R.id.backImg, "field 'backImg'", ImageView.class);
        target.msgList = Utils.findRequiredViewAsType(source, R.id.msgList, "field 'msgList'", ListView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MsgTypeActivity target = this.target;
        // Unbinding twice is rejected because the first call dropped target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleTxt = null;
        target.backImg = null;
        target.msgList = null;
    }
}
