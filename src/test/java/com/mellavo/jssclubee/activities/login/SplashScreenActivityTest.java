package com.mellavo.jssclubee.activities.login;

import android.view.View;

import com.mellavo.jssclubee.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

    @Test
    public void launcherActivityShowsItsScreen() {
        SplashScreenActivity activity = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        View splash = activity.findViewById(R.id.appscreen);
        assertTrue(splash.isShown());
        assertEquals(View.GONE, activity.findViewById(R.id.skipBtn).getVisibility());
    }
}
