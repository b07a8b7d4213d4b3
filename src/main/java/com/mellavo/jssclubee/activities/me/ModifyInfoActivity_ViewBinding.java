/*
 * Binds the five views the edit screen uses into its fields and clears them again on unbind; a
 * missing id or a view of the wrong class makes the constructor throw.
 */
package com.mellavo.jssclubee.activities.me;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mellavo.jssclubee.R;

public class ModifyInfoActivity_ViewBinding implements Unbinder {
    private ModifyInfoActivity target;

    /**
     * For an activity the search root is the window's decor view, so the content view must already
     * be set before this runs.
     */
    @UiThread
    public ModifyInfoActivity_ViewBinding(ModifyInfoActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * The two-argument form lets a caller choose a different root view to search.
     */
    @UiThread
    public ModifyInfoActivity_ViewBinding(ModifyInfoActivity target, View source) {
        this.target = target;

        target.titleTxt = Utils.findRequiredViewAsType(source, R.id.titleTxt, "field 'titleTxt'", TextView.class);
        target.titleProBar = Utils.findRequiredViewAsType(source, R.id.titleProBar, "field 'titleProBar'", ProgressBar.class);
        target.funcBtn = Utils.findRequiredViewAsType(source, R.id.funcBtn, "field 'funcBtn'", TextView.class);
        target.backImg = Utils.findRequiredViewAsType(source, R.id.backImg, "field 'backImg'", ImageView.class);
        target.infoEdt = Utils.findRequiredViewAsType(source, R.id.infoEdt, "field 'infoEdt'", EditText.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ModifyInfoActivity target = this.target;
        // A repeat unbind throws, since target was nulled by the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleTxt = null;
        target.titleProBar = null;
        target.funcBtn = null;
        target.backImg = null;
        target.infoEdt = null;
    }
}
