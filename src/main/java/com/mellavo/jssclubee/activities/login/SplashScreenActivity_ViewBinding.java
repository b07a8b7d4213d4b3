/*
 * Binds SplashScreenActivity's splash image, version and server texts and skip button from the
 * window's view tree, and nulls those fields on unbind.
 */
package com.mellavo.jssclubee.activities.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mellavo.jssclubee.R;

/**
 * Binds the splash image, the version/server texts and the skip button.
 */
public class SplashScreenActivity_ViewBinding implements Unbinder {
    private SplashScreenActivity target;

    @UiThread
    public SplashScreenActivity_ViewBinding(SplashScreenActivity target) {
        // Searches from the decor view, so the activity's layout has to be set before this runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SplashScreenActivity_ViewBinding(SplashScreenActivity target, View source) {
        this.target = target;

        target.appscreen = Utils.findRequiredViewAsType(source, R.id.appscreen, "field 'appscreen'", ImageView.class);
        target.versionTxt = Utils.findRequiredViewAsType(source, R.id.versionTxt, "field 'versionTxt'", TextView.class);
        target.urlTxt = Utils.findRequiredViewAsType(source, R.id.urlTxt, "field 'urlTxt'", TextView.class);
        // Fails with an exception naming skipBtn if the view is missing or is not a Button.
        target.skipBtn = Utils.findRequiredViewAsType(source, R.id.skipBtn, "field 'skipBtn'", Button.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SplashScreenActivity target = this.target;
        // Throws on a repeated unbind, since target was cleared the first time.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.appscreen = null;
        target.versionTxt = null;
        target.urlTxt = null;
        target.skipBtn = null;
    }
}
