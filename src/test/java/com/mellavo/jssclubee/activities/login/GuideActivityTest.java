/*
 * Checks the guide pager. Its last-page button records the guide as seen, then opens login, or
 * main when logged in; when the guide was opened from an ad, the ad page is started too. next
 * returns the class name of the next started activity, waiting up to 500 ms.
 */
package com.mellavo.jssclubee.activities.login;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.mellavo.jssclubee.Host;
import com.mellavo.jssclubee.MainActivity;
import com.mellavo.jssclubee.R;
import com.mellavo.jssclubee.activities.common.WebX5Activity;
import com.mellavo.jssclubee.utils.SpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private static String next() throws Exception {
        return Host.awaitStarted(500).getComponent().getClassName();
    }

    @Test
    public void lastPageButtonMarksTheGuideSeenAndOpensLogin() throws Exception {
        Activity guide = Host.launch(GuideActivity.getInstance(context, true));
        ViewPager pages = guide.findViewById(R.id.guidePages);
        ViewGroup dots = guide.findViewById(R.id.viewGroup);
        // Two pages with one dot each; showing the last page hides the dots.
        assertEquals(2, pages.getAdapter().getCount());
        assertEquals(2, dots.getChildCount());
        pages.setCurrentItem(1);
        assertEquals(View.GONE, dots.getVisibility());

        guide.findViewById(R.id.btn_close_guide).performClick();
        // The button stores false under isFirstRun_23, the same key the splash tests preset to
        // skip the guide.
        assertEquals(false, SpUtil.get("isFirstRun_23", true));
        assertEquals(LoginActivity.class.getName(), next());
    }

    @Test
    public void loggedInItOpensMainAndFromAnAdTheAdPageOnTop() throws Exception {
        SpUtil.put("isLogin", true);
        Activity guide = Host.launch(GuideActivity.getInstance(context, "http://127.0.0.1/ad"));
        guide.findViewById(R.id.btn_close_guide).performClick();
        // The ad page is started before main.
        assertEquals(WebX5Activity.class.getName(), next());
        assertEquals(MainActivity.class.getName(), next());
    }
}
