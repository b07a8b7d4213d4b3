/*
 * Checks that the about screen's window holds only three texts, in this order: its title, the app
 * name, and "v" followed by BuildConfig.VERSION_NAME. It also checks that the back icon finishes
 * the screen.
 */
package com.mellavo.jssclubee.activities.me;

import android.app.Activity;

import com.mellavo.jssclubee.BuildConfig;
import com.mellavo.jssclubee.Host;
import com.mellavo.jssclubee.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Test
    public void showsAppNameAndVersion() throws Exception {
        Activity about = Host.launch(AboutActivity.getInstance(RuntimeEnvironment.getApplication()));
        assertEquals(Arrays.asList("关于我们", about.getString(R.string.app_name), "v" + BuildConfig.VERSION_NAME),
                Host.texts(about.getWindow().getDecorView()));
        about.findViewById(R.id.backImg).performClick();
        assertTrue(about.isFinishing());
    }
}
