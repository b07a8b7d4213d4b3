/*
 * Assigns TeamSettingsActivity's five view fields from views found by id under source, and sets
 * them back to null in unbind. findRequiredViewAsType throws IllegalStateException, naming the
 * field, when a view is missing or has another type.
 */
package com.mellavo.jssclubee.activities.team;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mellavo.jssclubee.R;

/**
 * Binds the title bar, the target input with its hint and the OK button.
 */
public class TeamSettingsActivity_ViewBinding implements Unbinder {
    private TeamSettingsActivity target;

    @UiThread
    public TeamSettingsActivity_ViewBinding(TeamSettingsActivity target) {
        // Using the decor view as source means the whole window is searched.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public TeamSettingsActivity_ViewBinding(TeamSettingsActivity target, View source) {
        this.target = target;

        target.titleTxt = Utils.findRequiredViewAsType(source, R.id.titleTxt, "field 'titleTxt'", TextView.class);
        target.backImg = Utils.findRequiredViewAsType(source, R.id.backImg, "field 'backImg'", ImageView.class);
        target.okBtn = Utils.findRequiredViewAsType(source, R.id.okBtn, "field 'okBtn'", Button.class);
        target.tv = Utils.findRequiredViewAsType(source, R.id.tv, "field 'tv'", TextView.class);
        // Field et is bound from id inbox, not from an id named after the field, so a rename on
        // either side must keep this line in step.
        target.et = Utils.findRequiredViewAsType(source, R.id.inbox, "field 'et'", EditText.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        TeamSettingsActivity target = this.target;
        // unbind may run only once: the first call nulls target, and any later call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleTxt = null;
        target.backImg = null;
        target.okBtn = null;
        target.tv = null;
        target.et = null;
    }
}
