package com.mellavo.jssclubee;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.MessageQueue;
import android.os.SystemClock;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.mellavo.jssclubee.activities.BaseActivity;
import com.mellavo.jssclubee.activities.login.LoginActivity;
import com.mellavo.jssclubee.utils.AppUtil;

import com.zhy.http.okhttp.OkHttpUtils;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the Android host under Robolectric for the launcher and the tests: the stand-in server and
 * the setting that points the app at it, the runtime permissions a user grants, the main looper and
 * clock, the activities the app starts, and what a screen shows.
 */
public class Host {

    /**
     * The activities launched and not yet destroyed, with the app time they were first seen
     * finishing: a second later they are destroyed, as Android does once the next screen shows.
     */
    private static final Map<ActivityController<?>, Long> live = new HashMap<>();

    /**
     * Starts the stand-in server (once per JVM) and points the app's HTTP client at it. Called
     * before each test: it also clears what a new app process would not have, but Robolectric
     * keeps across tests (the app's last click time, its list of live activities, the event bus
     * and its subscribers, the file provider's roots, the image loader with the loads a test left
     * running, whose answers the cleared main looper would never hand over).
     */
    public static String startServer() throws Exception {
        live.clear();
        ReflectionHelpers.setStaticField(AppUtil.class, "lastClickTime", 0L);
        ReflectionHelpers.setStaticField(BaseActivity.class, "mActivities", new ArrayList<Activity>());
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        ReflectionHelpers.callStaticMethod(Glide.class, "tearDown");
        ReflectionHelpers.setField(RequestManagerRetriever.get(), "applicationManager", null);
        String url = StandInServer.start(0);
        System.setProperty("jss.server", url);
        return url;
    }

    /** Grants every permission the manifest asks for, as a user tapping "allow" would. */
    public static void grantPermissions() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        if (info.requestedPermissions != null) {
            shadowOf(app).grantPermissions(info.requestedPermissions);
        }
    }

    /**
     * Runs the main looper for ms of app time in steps of 50 ms; before each step it lets the
     * requests under way answer, so the app's clock does not run ahead of its network.
     */
    public static void run(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 50) {
            for (int wait = 0; wait < 1000 && OkHttpUtils.getOkHttpClient().dispatcher().runningCallsCount() > 0; wait++) {
                Thread.sleep(10);
            }
            Thread.sleep(2);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            long now = SystemClock.uptimeMillis();
            for (ActivityController<?> controller : new ArrayList<>(live.keySet())) {
                if (!controller.get().isFinishing()) {
                    continue;
                }
                if (live.get(controller) == 0) {
                    live.put(controller, now);
                } else if (now - live.get(controller) >= 1000) {
                    live.remove(controller);
                    controller.pause().stop().destroy();
                }
            }
        }
    }

    /**
     * Runs the app until the condition holds, at most 10 s of app time, giving work on threads of
     * its own (Glide, uCrop, downloads) real time as well; whether it holds.
     */
    public static boolean until(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(40);
            run(100);
        }
        return condition.getAsBoolean();
    }

    /** The screen a tap on the view opens: its class name, and its url when it has one. */
    public static String opens(Activity activity, int id) throws Exception {
        forgetStarted();
        activity.findViewById(id).performClick();
        Intent next = awaitStarted(100);
        String url = next.getStringExtra("url");
        return next.getComponent().getClassName() + (url == null ? "" : " " + url);
    }

    /** Forgets the activities the app has asked for so far, so the next one asked for is new. */
    public static void forgetStarted() {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
    }

    /** A phone number the stand-in has not seen: logging in with it makes a new user. */
    public static String newPhone() {
        return "135" + String.format("%08d", (System.nanoTime() / 1000) % 100000000);
    }

    /** Runs the looper until the app asks for a new activity, or null after ms of app time. */
    public static Intent awaitStarted(long ms) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        for (long t = 0; t <= ms; t += 50) {
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            run(50);
        }
        return null;
    }

    /**
     * Creates, starts and shows the activity an intent names, as Android would: its window has
     * focus before the answers to the requests it made while starting are handed to it (a barrier
     * holds them in the main queue meanwhile). Those answers wait for the next run.
     */
    @SuppressWarnings("unchecked")
    public static Activity show(Intent intent) throws Exception {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        MessageQueue queue = Looper.getMainLooper().getQueue();
        int barrier = ReflectionHelpers.callInstanceMethod(queue, "postSyncBarrier");
        try {
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup().windowFocusChanged(true);
            live.put(controller, 0L);
            return controller.get();
        } finally {
            ReflectionHelpers.callInstanceMethod(queue, "removeSyncBarrier", ReflectionHelpers.ClassParameter.from(int.class, barrier));
        }
    }

    /** Shows the activity an intent names and hands it the first answers to its requests. */
    public static Activity launch(Intent intent) throws Exception {
        Activity activity = show(intent);
        run(100);
        return activity;
    }

    /** The last line of the stand-in's log that matches, with its first group, or null. */
    public static String fromLog(String regex) {
        String found = null;
        for (String line : StandInServer.log()) {
            Matcher m = Pattern.compile(regex).matcher(line);
            if (m.find()) {
                found = m.group(1);
            }
        }
        return found;
    }

    /**
     * Logs in through the login screen as a user would: the phone, "get code", the image code
     * when the server asks for one (read off the picture, here the server's log), the SMS code the
     * phone receives, and "login". Returns the login screen.
     */
    public static Activity login(String phone) throws Exception {
        Activity login = launch(LoginActivity.getInstance(RuntimeEnvironment.getApplication(), -1));
        ((EditText) login.findViewById(R.id.phoneNumberEdt)).setText(phone);
        login.findViewById(R.id.getCodeBtn).performClick();
        run(600);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.findViewById(R.id.codeImgEdt) != null) {
            ((EditText) dialog.findViewById(R.id.codeImgEdt)).setText(fromLog("image code shown: (\\w+)"));
            dialog.findViewById(R.id.validateBtn).performClick();
            run(600);
        }
        ((EditText) login.findViewById(R.id.codeEdt)).setText(fromLog("SMS code for " + phone + ": (\\d+)"));
        run(600);
        login.findViewById(R.id.okBtn).performClick();
        run(600);
        return login;
    }

    /** The texts of the shown TextViews (buttons and edits included) under a view. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.isShown() && view instanceof TextView) {
            TextView tv = (TextView) view;
            CharSequence text = tv.getText().length() > 0 ? tv.getText() : tv.getHint();
            if (text != null && text.length() > 0) {
                out.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                out.addAll(texts(group.getChildAt(i)));
            }
        }
        return out;
    }

    /** The texts an activity shows, with those of the dialog on top of it. */
    public static List<String> texts(Activity activity) {
        List<String> out = texts(activity.getWindow().getDecorView());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            out.addAll(texts(dialog.getWindow().getDecorView()));
        }
        return out;
    }

    /** Taps the shown view with this text, in the dialog on top first, as a user would. */
    public static boolean tap(Activity activity, String text) throws InterruptedException {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View view = dialog != null && dialog.isShowing() ? find(dialog.getWindow().getDecorView(), text) : null;
        if (view == null) {
            view = find(activity.getWindow().getDecorView(), text);
        }
        boolean tapped = view != null && view.performClick();
        run(100);
        return tapped;
    }

    private static View find(View view, String text) {
        if (view.isShown() && view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Draws a view into a PNG file; in native graphics mode these are real pixels. */
    public static void screenshot(View view, File file) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
