package com.mellavo.jssclubee;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.mellavo.jssclubee.activities.login.SplashScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/**
 * The start command (see README): starts the stand-in server and the app's launcher activity as
 * Android would, follows each activity the app starts, and for each screen prints the activity's
 * name and texts and writes a screenshot under target/screens. Where the app rests, it taps the
 * next text of the system property "taps" (comma-separated), as a user would; it ends when the app
 * rests and no tap is left.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {

    @Test
    public void start() throws Exception {
        System.out.println("stand-in server: " + Host.startServer());
        Host.grantPermissions();
        Intent intent = new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), SplashScreenActivity.class.getName());
        String[] taps = System.getProperty("taps", "").split(",");
        int screen = 0;
        int tap = 0;
        Activity activity = Host.launch(intent);
        while (activity != null && screen < 20) {
            screen++;
            Host.run(500);
            String name = activity.getClass().getSimpleName();
            System.out.println("screen " + screen + ": " + activity.getClass().getName());
            System.out.println("  shows: " + Host.texts(activity));
            Host.screenshot(activity.getWindow().getDecorView(), new File("target/screens/" + screen + "-" + name + ".png"));
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                Host.screenshot(dialog.getWindow().getDecorView(), new File("target/screens/" + screen + "-" + name + "-dialog.png"));
            }
            Intent next = Host.awaitStarted(15000);
            if (next == null && tap < taps.length && !taps[tap].isEmpty()) {
                System.out.println("  tap: " + taps[tap] + (Host.tap(activity, taps[tap++]) ? "" : " (not shown)"));
                next = Host.awaitStarted(15000);
                if (next == null) {
                    continue;
                }
            }
            if (next == null) {
                break;
            }
            activity = Host.launch(next);
        }
        System.out.println("the app rests on screen " + screen);
    }
}
