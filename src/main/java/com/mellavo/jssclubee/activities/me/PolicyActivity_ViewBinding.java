/*
 * Assigns PolicyActivity's four view fields from views found by id inside source, and clears them
 * again in unbind. findRequiredViewAsType throws IllegalStateException, naming the field, when an
 * id is missing or its view has another type.
 */
package com.mellavo.jssclubee.activities.me;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mellavo.jssclubee.R;

/**
 * Binds the title bar and the download message.
 */
public class PolicyActivity_ViewBinding implements Unbinder {
    /**
     * Null after unbind, which is how a second unbind is detected and made to throw.
     */
    private PolicyActivity target;

    @UiThread
    public PolicyActivity_ViewBinding(PolicyActivity target) {
        // Uses the window's decor view as source, so the ids are searched across the whole window.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PolicyActivity_ViewBinding(PolicyActivity target, View source) {
        this.target = target;

        target.titleTxt = Utils.findRequiredViewAsType(source, R.id.titleTxt, "field 'titleTxt'", TextView.class);
        target.backImg = Utils.findRequiredViewAsType(source, R.id.backImg, "field 'backImg'", ImageView.class);
        target.titleProBar = Utils.findRequiredViewAsType(source, R.id.titleProBar, "field 'titleProBar'", ProgressBar.class);
        target.infoTxt = Utils.findRequiredViewAsType(source, R.id.infoTxt, "field 'infoTxt'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PolicyActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleTxt = null;
        target.backImg = null;
        target.titleProBar = null;
        target.infoTxt = null;
    }
}
