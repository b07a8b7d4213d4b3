/*
 * Robolectric tests for the profile screen against the test server. They cover what the screen
 * shows for each account, the login-state event it posts on the default EventBus, logout when the
 * qualification call is refused, avatar and QR code uploads, and the rows that open web pages. The
 * test instance registers itself on the bus in setUp and collects each BusEvent. open clears that
 * list after logging in, so only events from the screen's own launch are checked. Photo flows are
 * played out by hand: the permission request and answer, the camera or album result, then uCrop's
 * real crop screen, whose result is fed back.
 */
package com.mellavo.jssclubee.activities.me;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.mellavo.jssclubee.Host;
import com.mellavo.jssclubee.JssApplication;
import com.mellavo.jssclubee.MainActivity;
import com.mellavo.jssclubee.R;
import com.mellavo.jssclubee.activities.common.WebX5Activity;
import com.mellavo.jssclubee.activities.login.LoginActivity;
import com.mellavo.jssclubee.bean.event.BusEvent;
import com.mellavo.jssclubee.utils.AppUtil;
import com.mellavo.jssclubee.utils.SpUtil;
import com.yalantis.ucrop.UCrop;
import com.zhy.http.okhttp.OkHttpUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.OkHttpClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = UserInfoActivityTest.MediaBitmaps.class)
public class UserInfoActivityTest {

    /** Android's own MediaStore.Images.Media.getBitmap: Robolectric's hands back a blank 100x100 picture. */
    @Implements(MediaStore.Images.Media.class)
    public static class MediaBitmaps {
        @Implementation
        protected static Bitmap getBitmap(ContentResolver cr, Uri url) throws IOException {
            // Try-with-resources closes the stream after decoding. decodeStream returns null for
            // data that is not an image, and that null is passed on.
            try (InputStream in = cr.openInputStream(url)) {
                return BitmapFactory.decodeStream(in);
            }
        }
    }

    /**
     * Filled by onEvent in the order events arrive, so index 0 is the first event posted since the
     * list was last cleared.
     */
    private final List<BusEvent> events = new ArrayList<>();
    private Activity info;

    @Before
    public void setUp() throws Exception {
        Host.startServer();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // Unregistering keeps this test instance from receiving events posted by later tests on
        // the shared default bus.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(BusEvent event) {
        events.add(event);
    }

    private void open(String phone) throws Exception {
        Host.login(phone);
        events.clear();
        info = Host.launch(UserInfoActivity.getInstance(RuntimeEnvironment.getApplication()));
        Host.run(1000);
    }

    private String text(int id) {
        return ((TextView) info.findViewById(id)).getText().toString();
    }

    /** A field of the user the app kept from its last user-info call. */
    private static String user(String key) throws Exception {
        // Parses the stored user JSON on each call, so it reflects the latest saved user after an
        // upload or a delete.
        return new JSONObject(AppUtil.getUserString()).getString(key);
    }

    private int qrIcon() {
        // Returns the drawable resource the QR image was built from, which tells the add icon from
        // the icon shown once a code exists.
        return shadowOf(((ImageView) info.findViewById(R.id.qrCodeImg)).getDrawable()).getCreatedFromResId();
    }


    private static boolean glided(ImageView view) {
        // A GlideDrawable shows that Glide has delivered an image into the view.
        return view.getDrawable() instanceof GlideDrawable;
    }

    /** Taps the item with this id on the bottom menu shown; returns the menu's texts. */
    private List<String> menu(int id) throws InterruptedException {
        // The popup is read from the screen's private mPop field, since a PopupWindow is not part
        // of the activity's view tree.
        PopupWindow pop = ReflectionHelpers.getField(info, "mPop");
        assertTrue(pop.isShowing());
        List<String> texts = Host.texts(pop.getContentView());
        pop.getContentView().findViewById(id).performClick();
        Host.run(100);
        return texts;
    }

    /** Plays the system's permission dialog: the request, then the user's answer. */
    private void answerPermission(String permission, boolean allow) throws Exception {
        ShadowActivity.PermissionsRequest request = shadowOf(info).getLastRequestedPermission();
        // Exactly one permission must have been requested, and it must be the one the caller
        // expects.
        assertEquals(Arrays.asList(permission), Arrays.asList(request.requestedPermissions));
        // Requesting permissions starts the system's request screen for a result. Taking that
        // record off keeps later reads on the camera, album or crop request.
        shadowOf(info).getNextStartedActivityForResult();
        if (allow) {
            // Granting before the answer is delivered means any permission check inside the
            // callback agrees with the answer.
            Host.grantPermissions();
        }
        info.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        Host.run(100);
    }

    /** A 300x200 photo, as a camera or an album writes one. */
    private static void photo(OutputStream out) throws Exception {
        Bitmap b = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        // One flat colour lets the uploaded image be checked by a single pixel. JPEG is lossy, so
        // that pixel can come back slightly off this value.
        b.eraseColor(0xff3366cc);
        b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
    }

    /** Plays the album: hands back the picked picture. */
    private void pickFromAlbum() throws Exception {
        ShadowActivity.IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
        // The started intent carries the pick intent in EXTRA_INTENT, as a chooser does.
        assertEquals(Intent.ACTION_PICK, ((Intent) pick.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        File picked = new File(info.getCacheDir(), "album.jpg");
        photo(new FileOutputStream(picked));
        // The result hands back a file URI for the written photo as the picked picture.
        shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
    }

    /** Runs uCrop's own screen on the app's crop request, taps its crop button, hands its result back. */
    private void crop() throws Exception {
        ShadowActivity.IntentForResult request = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(UCrop.REQUEST_CROP, request.requestCode);
        // Launches uCrop's real activity from the app's own request intent, so the crop runs on
        // the actual image.
        Activity crop = Host.launch(request.intent);
        Object image = ReflectionHelpers.getField(crop, "mGestureCropImageView");
        // Waits until uCrop's crop view reports its bitmap laid out, so the crop button acts on a
        // loaded image.
        assertTrue(Host.until(() -> ReflectionHelpers.getField(image, "mBitmapLaidOut")));
        shadowOf(crop).clickMenuItem(com.yalantis.ucrop.R.id.menu_crop);
        assertTrue(Host.until(crop::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        shadowOf(info).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(crop).getResultIntent());
        Host.run(1500);
    }

    @Test
    public void profileShowsTheUserAndTellsTheAppItIsLoggedIn() throws Exception {
        open("13800138000");
        assertEquals(Arrays.asList("个人资料", "头像", "姓名", "张伟", "手机号", "13800138000", "保险公司", "平安人寿",
                "工号", "PA20180001", "资格认证", "已认证", "微信二维码", "如何获取微信二维码？"), Host.texts(info));
        assertEquals(R.drawable.ic_add_qr, qrIcon());
        // The first event posted on open has type 2 and its login field set.
        assertEquals(2, events.get(0).getType());
        assertTrue((boolean) ReflectionHelpers.getField(events.get(0), "login"));
        assertTrue(Host.until(() -> glided((ImageView) info.findViewById(R.id.avatarImg))));
        Host.screenshot(info.getWindow().getDecorView(), new File("target/screens/userinfo.png"));

        // The second account has no work number, a qualification still under review and a QR code,
        // so the QR icon is not the add icon.
        open("13900139000");
        assertEquals("", text(R.id.worknumberTxt));
        assertEquals("审核中", text(R.id.qualificationTxt));
        assertEquals(R.drawable.ic_qr_icon, qrIcon());
    }

    @Test
    public void profileShowsTheUserWhenTheQualificationCallFails() throws Exception {
        OkHttpClient client = OkHttpUtils.getOkHttpClient();
        // Fails only the qualification status call, with an IOException, and passes every other
        // request to the server. The rest of the profile must still appear.
        OkHttpUtils.initClient(client.newBuilder().addInterceptor(chain -> {
            if (chain.request().url().encodedPath().endsWith("/ajaxgetidentstatus")) {
                throw new IOException("connection reset");
            }
            return chain.proceed(chain.request());
        }).build());
        open("13800138000");
        assertEquals("张伟", text(R.id.nameTxt));
        assertEquals("平安人寿", text(R.id.companyTxt));
    }

    @Test
    public void refusedQualificationCallLogsTheAppOut() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Host.login("13800138000");
        Host.launch(MainActivity.getInstance(app));
        Host.run(1000);
        // the server no longer knows the session
        JssApplication.cookieJar.clear();
        // Clearing the started-activity record lets the next read find the login screen started by
        // the refusal, not the main screen launched above.
        Host.forgetStarted();
        events.clear();
        info = Host.launch(UserInfoActivity.getInstance(app));
        Host.run(1000);
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals(2, events.get(0).getType());
        assertFalse((boolean) ReflectionHelpers.getField(events.get(0), "login"));
        // The default is true, so this passes only if false was stored.
        assertFalse((boolean) SpUtil.get("isLogin", true));
        // No user fields are filled after the refusal.
        assertEquals("", text(R.id.nameTxt));
    }

    @Test
    public void avatarFromTheCameraIsCroppedSquareAndUploaded() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Registers a camera activity for ACTION_IMAGE_CAPTURE so the capture intent resolves.
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(camera);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(camera, capture);
        open(Host.newPhone());

        info.findViewById(R.id.avatarLayout).performClick();
        assertEquals(Arrays.asList("拍照", "从相册选取", "取消"), menu(R.id.menuBtn1));
        // The first answer is a refusal. The screen then shows a dialog asking for the camera
        // permission to be turned on by hand, and that dialog is dismissed before the second try.
        answerPermission(android.Manifest.permission.CAMERA, false);
        assertTrue(Host.texts(info).contains("请手动打开摄像头权限"));
        ShadowDialog.getLatestDialog().dismiss();

        info.findViewById(R.id.avatarLayout).performClick();
        menu(R.id.menuBtn1);
        // This time the permission is granted, so the camera intent is started next.
        answerPermission(android.Manifest.permission.CAMERA, true);
        ShadowActivity.IntentForResult shot = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        // The camera writes to the URI the app put in EXTRA_OUTPUT and returns no data, so the
        // result intent is null.
        photo(app.getContentResolver().openOutputStream((Uri) shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)));
        shadowOf(info).receiveResult(shot.intent, Activity.RESULT_OK, null);
        crop();

        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        // The uploaded file is read back from external storage. Equal sides show the crop turned
        // the 300x200 photo into a square.
        Bitmap sent = BitmapFactory.decodeFile(new File(Environment.getExternalStorageDirectory(), "Mellavo/head_image.jpg").getPath());
        assertEquals(sent.getWidth(), sent.getHeight());
        // The centre pixel after the JPEG round trip: the painted 0xff3366cc comes back as
        // ff3266cc.
        assertEquals("ff3266cc", Integer.toHexString(sent.getPixel(sent.getWidth() / 2, sent.getHeight() / 2)));
        // The saved URL names the upload: digits, the field name headimgurl, digits, then .png.
        assertTrue(user("headimgurl").matches("http:.+/upload/\\d+_headimgurl_\\d+\\.png"));
        assertTrue(Host.until(() -> glided((ImageView) info.findViewById(R.id.avatarImg))));
    }

    @Test
    public void qrCodeIsAddedViewedReplacedAndDeleted() throws Exception {
        open(Host.newPhone());
        info.findViewById(R.id.qrCodeLayout).performClick();
        // Without a QR code the menu offers only the album and cancel.
        assertEquals(Arrays.asList("从相册选取", "取消"), menu(R.id.menuBtn1));
        answerPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE, false);
        assertTrue(Host.texts(info).contains("请手动打开相册权限"));
        ShadowDialog.getLatestDialog().dismiss();

        info.findViewById(R.id.qrCodeLayout).performClick();
        menu(R.id.menuBtn1);
        answerPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE, true);
        pickFromAlbum();
        crop();
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        String first = user("wxqrcodeurl");
        assertTrue(first.matches("http:.+/upload/\\d+_wxqrcodeurl_\\d+\\.png"));
        assertEquals(R.drawable.ic_qr_icon, qrIcon());

        info.findViewById(R.id.qrCodeLayout).performClick();
        // With a code the menu gains view and delete. menuBtn1 now opens the viewer dialog,
        // menuBtn2 the album and menuBtn3 delete.
        assertEquals(Arrays.asList("查看", "从相册选取", "删除", "取消"), menu(R.id.menuBtn1));
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(Host.texts(shown.getWindow().getDecorView()).contains("查看二维码"));
        assertTrue(Host.until(() -> glided((ImageView) shown.findViewById(R.id.qrCodeImg))));
        Host.screenshot(shown.getWindow().getDecorView(), new File("target/screens/userinfo_qr.png"));
        shown.findViewById(R.id.closeBtn).performClick();
        assertFalse(shown.isShowing());

        info.findViewById(R.id.qrCodeLayout).performClick();
        menu(R.id.menuBtn2);
        pickFromAlbum();
        crop();
        // A replacement upload gets a new URL.
        assertNotEquals(first, user("wxqrcodeurl"));

        info.findViewById(R.id.qrCodeLayout).performClick();
        menu(R.id.menuBtn3);
        assertTrue(Host.texts(info).contains("确认要删除当前二维码？"));
        assertTrue(Host.tap(info, "确定"));
        Host.run(1000);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // Deleting stores an empty URL and brings back the add icon.
        assertEquals("", user("wxqrcodeurl"));
        assertEquals(R.drawable.ic_add_qr, qrIcon());
    }

    @Test
    public void howToAndQualificationRowsOpenTheirPages() throws Exception {
        open("13800138000");
        info.findViewById(R.id.howgetLayout).performClick();
        // Each started intent is read right after its own tap, so the two are not mixed up.
        Intent howTo = Host.awaitStarted(100);
        info.findViewById(R.id.qualificationLayout).performClick();
        Intent ident = Host.awaitStarted(100);
        assertEquals(WebX5Activity.class.getName(), howTo.getComponent().getClassName());
        assertEquals("https://m.club.example/prohtml/getqrcode", howTo.getStringExtra("url"));
        assertEquals(WebX5Activity.class.getName(), ident.getComponent().getClassName());
        assertEquals("https://m.club.example/account/ident/index", ident.getStringExtra("url"));
    }
}
