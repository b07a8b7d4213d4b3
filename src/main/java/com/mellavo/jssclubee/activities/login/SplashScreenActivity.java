/*
 * Runs the launch screen: it may show a time-limited advertisement image fetched from the server,
 * then checks for a newer app build and, if one applies, offers to download and install it before
 * moving on. Unless there is no network, two asynchronous POST requests run in sequence: the
 * advertisement request, then, after the storage permission check, the update check. Their
 * callbacks share isCanSkip, mDelaymillis, adUrl and the update details. A SkipCount timer drives
 * the countdown, but it navigates only after an update-step outcome sets isCanSkip.
 * DownloadAsyncTask writes the archive to external storage and hands it to installApp, whose
 * failures and install results loop back into checkPermissionForUpdate.
 */
package com.mellavo.jssclubee.activities.login;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.text.format.Formatter;
import android.text.method.ScrollingMovementMethod;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.mellavo.jssclubee.JssApplication;
import com.mellavo.jssclubee.MainActivity;
import com.mellavo.jssclubee.R;
import com.mellavo.jssclubee.activities.BaseActivity;
import com.mellavo.jssclubee.activities.common.WebX5Activity;
import com.mellavo.jssclubee.config.AppConfig;
import com.mellavo.jssclubee.utils.AppUtil;
import com.mellavo.jssclubee.utils.DateUtil;
import com.mellavo.jssclubee.utils.NetUtil;
import com.mellavo.jssclubee.utils.Slog;
import com.mellavo.jssclubee.utils.SpUtil;
import com.mellavo.jssclubee.utils.StringUtils;
import com.gyf.barlibrary.BarHide;
import com.gyf.barlibrary.ImmersionBar;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Splash启动页
 */
public class SplashScreenActivity extends BaseActivity {

    @BindView(R.id.appscreen)
    ImageView appscreen;
    @BindView(R.id.versionTxt)
    TextView versionTxt;
    @BindView(R.id.urlTxt)
    TextView urlTxt;
    /**
     * Hidden at start and shown only when an advertisement is active; SkipCount rewrites its text
     * on every tick.
     */
    @BindView(R.id.skipBtn)
    Button skipBtn;

    /**
     * Length of each SkipCount countdown: 1000 ms by default, raised to 5000 ms once an
     * advertisement within its date range is shown, and reused by every later countdown.
     */
    private long mDelaymillis = 1000;//延时跳转
    private static final int INSTALL_TOKEN = 1; //安装Apk
    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    private static int REQUEST_PERMISSION = 110;
    /**
     * Download directory under the external storage root; when missing it is created with mkdir,
     * which makes one level only.
     */
    private static final String FILE_PATH = Environment.getExternalStorageDirectory() + "/AutoUpdate/";
    /**
     * A single fixed target file, so each download overwrites the previous archive.
     */
    private static final String FILE_NAME = FILE_PATH + "AutoUpdate.apk";

    /**
     * Link from the advertisement; while it stays empty, a tap on the image does nothing.
     */
    private String adUrl = "";

    private String mUpdateUrl = "";     //下载链接
    private String mUpdateContent = ""; //更新内容
    private int version_code = 0;       //版本号
    private String version_name = "1.0";//版本名
    private String mTitle = "应用更新"; //标题
    /**
     * Update-check endpoint used by requestDataforUpgrading.
     */
    private String mCheckUrl = "https://m.insurance-app.example/api/proupgrading/index";
    private long mSize = 0;             //APK大小
    /**
     * Gate for every way off the splash except the no-network path: the skip button, the image tap
     * and the timer's finish. Only update-step outcomes set it true (a refused permission, a check
     * result or a dialog choice), never the advertisement request.
     */
    private boolean isCanSkip = false;  //是否可以跳转
    private ProgressDialog progressDialog;//进度条
    private DownloadAsyncTask asyncTask;
    /**
     * Current countdown; SkipCount's constructor cancels whatever this still refers to before the
     * new timer is assigned here.
     */
    private SkipCount skipCounter;
    /**
     * Last focus state from onWindowFocusChanged, used to decide whether the update dialog can be
     * shown right away.
     */
    private boolean isHasFocus;
    /**
     * -1 means nothing is waiting; any other value is the update type to show once focus returns.
     */
    private int mPendingUpdateType = -1;//无焦点时待显示的更新类型

    @Override
    protected int setLayoutId() {
        // A 32-bit surface format with dithering is set on the window here, which reduces colour
        // banding in the full-screen image.
        getWindow().setFormat(PixelFormat.RGBA_8888);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER);
        return R.layout.activity_login_splash;
    }

    @Override
    protected void initData() {
        // Screen size is read only to be logged.
        Display display = getWindowManager().getDefaultDisplay();
        final int screenWidth = display.getWidth(); // 屏幕宽（像素，如：480px）
        final int screenHeight = display.getHeight(); // 屏幕高（像素，如：800p）
        Slog.e("屏幕当前分辨率", screenHeight + "x" + screenWidth);

        // Stays hidden until an active advertisement is found.
        skipBtn.setVisibility(View.GONE);

        isTmp();
        if(!AppUtil.isOnLineServer()){//内部测试包显示服务器
            versionTxt.setText("【内部测试包】v" + AppUtil.getVerName(mContext));
            urlTxt.setText("https://m.insurance-app.example");
        }

         // 有网络 获取广告图 & 检查更新
        if (NetUtil.checkNetworkState() == 0){
            // Without a network neither request runs, so the splash moves on at once, bypassing
            // both the isCanSkip gate and the countdown.
            showToastLong("网络连接失败，请检查网络状态");
            gotoNextActivity();
            return;
        }
        requestAppscreen();
    }

    //当前时间是否早于 2018-02-04 20:00:00
    private boolean isTmp(){
        // The current time is formatted and parsed back so it carries whole seconds only, like the
        // fixed moment; compareTo is negative only when now is earlier, the one case that returns
        // true. Equal times, later times and a parse failure all return false.
        boolean flag = false;
        Date d1;
        Date current = new Date();
        SimpleDateFormat sdf =   new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String newCurent = sdf.format(current);
        try {
            d1 = sdf.parse("2018-02-04 20:00:00");
            current = sdf.parse(newCurent);
            int result = current.compareTo(d1);
            Slog.e("result:"+result);
            if (result ==0 ) {
            } else if (result<0) {
                flag = true;
            } else {
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return flag;
    }

    @Override
    protected void initView() {
        // Hides both the status and navigation bars for the full-screen splash.
        ImmersionBar.with(this).hideBar(BarHide.FLAG_HIDE_BAR).init(); //隐藏系统栏

    }


    @Override
    protected void setListener() {
        // The image and the skip button are the two views whose ids onClick handles.
        setOnClick(appscreen);
        setOnClick(skipBtn);
    }

    private void gotoNextActivity() {
        // Picks one destination: the guide when guides are enabled and this version code has no
        // recorded first run (the flag defaults to true); otherwise the main screen when the
        // stored login flag is set, else the login screen. Example: with guides on, version code
        // 11 and no stored isFirstRun_11, the guide opens.
        startActivity((AppConfig.isShowGuide
                && (boolean) SpUtil.get("isFirstRun_" + AppUtil.getVerCode(JssApplication.app), true))
                ? GuideActivity.getInstance(mContext, true)
                : (boolean) SpUtil.get("isLogin", false) ? MainActivity.getInstance(mContext) : LoginActivity.getInstance(mContext,0));
        // The splash is finished so that back from the next screen does not return to it.
        finish();
    }

    private void gotoNextActivities() {

        // Same guide test as gotoNextActivity, but here the guide receives the advertisement link.
        if (AppConfig.isShowGuide
                && (boolean) SpUtil.get("isFirstRun_" + AppUtil.getVerCode(JssApplication.app), true)) {
            startActivity(GuideActivity.getInstance(mContext, adUrl));
        } else {
            // startActivities puts the last intent on top, so the advertisement page opens above
            // the main or login screen and back from it lands there.
            startActivities( new Intent[]{(boolean) SpUtil.get("isLogin", false) ? MainActivity.getInstance(mContext) : LoginActivity.getInstance(mContext,0),WebX5Activity.getInstance(mContext, adUrl)});
        }
        finish();
    }

    /**
     * 获取最新广告信息
     */
    private void requestAppscreen() {

        // The advertisement request never sets isCanSkip; it only decides the countdown length and
        // then starts the update step.
        OkHttpUtils.post().url("https://m.insurance-app.example/app/main/appscreen")
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // On failure no countdown starts here; the update step starts one when it releases
                // the splash.
                checkPermissionForUpdate();
            }

            @Override
            public void onResponse(String response, int id) {

                if (!StringUtils.isEmpty(response)) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // Status 0 means success; any other status shows the server's message and
                        // falls through to the countdown.
                        if (jsonObject.optInt("status") == 0) {
                            String rst = jsonObject.optString("data");
                            // A data value of [] means no advertisement; anything else is parsed
                            // as an object, and a parse failure lands in the catch below with the
                            // defaults kept.
                            if(!rst.equals("[]")){
                                JSONObject object = new JSONObject(rst);
                                // Only an advertisement whose begin and end dates pass
                                // DateUtil.checkTimes is shown, and only then is the wait
                                // lengthened and the skip button made visible.
                                if(DateUtil.checkTimes(object.optString("begin_date"),object.optString("end_date"))){
                                    mDelaymillis = 5000;
                                    //获取广告
                                    Glide.with(JssApplication.app)
                                            .load(object.optString("img_url")).dontAnimate().into(appscreen);
                                    adUrl = object.optString("href");
                                    skipBtn.setVisibility(View.VISIBLE);
                                }
                            }

                        } else {
                            showToastLong(jsonObject.optString("statusInfo"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The countdown starts now while isCanSkip is still false, so it shows the
                // remaining seconds but cannot navigate; the update step later replaces it with a
                // fresh one of the same length.
                skipCounter = new SkipCount(mDelaymillis, 1000);
                skipCounter.start();
                // Called after the countdown starts, so the splash advances only once the update
                // step finishes.
                checkPermissionForUpdate();
            }
        });

    }

    private void checkPermissionForUpdate() {
        // The archive is saved under the external storage root, so without this permission the
        // update check waits for onRequestPermissionsResult.
        if (PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_PERMISSION);
            showToastLong("请允许权限进行下载安装");
        } else {
            requestDataforUpgrading();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for other request codes, or results with no permissions, are ignored.
        if (requestCode == REQUEST_PERMISSION && permissions.length > 0) {
            if (permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Granting the permission resumes the flow at the update check.
                    requestDataforUpgrading();
                } else {
                    showToastLong("您没有授权，安装不了咯");
                    // No update can be installed without it: release the splash as with no update.
                    isCanSkip = true;
                    skipCounter = new SkipCount(mDelaymillis, 1000);
                    skipCounter.start();
                }
            }
        }
    }


    @Override
    public void onWindowFocusChanged( boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        isHasFocus = hasFocus;
        // The pending type is shown once and reset to -1, so later focus changes do not reopen the
        // dialog.
        if (hasFocus && mPendingUpdateType != -1) {
            showUpdateDialog(mPendingUpdateType);
            mPendingUpdateType = -1;
        }
    }

    /**
     * 是否有新版本
     */
    private void requestDataforUpgrading() {
        // Every outcome except a newer, not-ignored version sets isCanSkip and restarts the
        // countdown with mDelaymillis, so the splash moves on when that countdown ends.
        OkHttpUtils.post().url(mCheckUrl)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                isCanSkip = true;
                skipCounter = new SkipCount(mDelaymillis, 1000);
                skipCounter.start();
            }

            @Override
            public void onResponse(String response, int id) {

                if (!StringUtils.isEmpty(response)) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.optInt("status") == 0) {
                            String rst = jsonObject.optString("data");
                            // A data value that is not a JSON object throws JSONException, handled
                            // below by releasing the splash.
                            JSONObject object = new JSONObject(rst);
                            // optInt and optLong give 0 for missing keys; type 2 makes the update
                            // mandatory in showUpdateDialog.
                            int type = object.optInt("type");                //2 时不可忽略
                            version_code = object.optInt("version_code");
                            version_name = object.optString("version_name");
                            mSize = object.optLong("size");
                            mTitle = object.optString("title");
                            mUpdateContent = object.optString("desc");      //升级说明
                            mUpdateUrl = object.optString("apk_url");

                            // The dialog applies only when the server version is newer than the
                            // installed one and has not been stored as ignored. Example: installed
                            // 11, server 12 and IgnoreVersion "12" skips the dialog, while
                            // IgnoreVersion "11" shows it.
                            if (!((String) SpUtil.get("IgnoreVersion", "")).equals("" + version_code)
                                    && AppUtil.getVerCode(JssApplication.app) < version_code) {
                                // The dialog is shown while the window has focus, else once it
                                // gains it. Either way the skip button is hidden and the countdown
                                // cancelled, so the splash waits for an update choice.
                                if (isHasFocus) {
                                    showUpdateDialog(type);
                                } else {
                                    mPendingUpdateType = type;
                                }
                                skipBtn.setVisibility(View.GONE);
                                if(skipCounter!= null){
                                    skipCounter.cancel();
                                }
                            } else {
                                isCanSkip = true;//下一页
                                 skipCounter = new SkipCount(mDelaymillis, 1000);
                                 skipCounter.start();
                            }
                        } else {
                           isCanSkip = true;//下一页
                             skipCounter = new SkipCount(mDelaymillis, 1000);
                            skipCounter.start();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        isCanSkip = true;   //解析异常 下一页
                        skipCounter = new SkipCount(mDelaymillis, 1000);
                        skipCounter.start();
                    }
                } else {
                    isCanSkip = true; //返回为空 下一步
                    skipCounter = new SkipCount(mDelaymillis, 1000);
                    skipCounter.start();
                }
            }
        });
    }

    /**
     * type 为 2 时不显示“忽略该版”和“以后再说”，只能立即更新
     */
    private void showUpdateDialog(final int type) {
        // setCancelable(false) keeps back from dismissing the dialog, so only its buttons close
        // it.
        final AlertDialog updateDialog = new AlertDialog.Builder(this).create();
        updateDialog.setTitle(mTitle);
        updateDialog.setCancelable(false);  //使用Alert 按钮外消不掉
        updateDialog.setCanceledOnTouchOutside(false);
        // Sizes are given in dp and converted with the display density. Example: at density 3.0
        // the text is capped at 750 px high, padded 75 px left and right and 45 px on top, and
        // longer content scrolls inside the TextView.
        float density = mContext.getResources().getDisplayMetrics().density;
        TextView textView = new TextView(mContext);
        textView.setMovementMethod(new ScrollingMovementMethod());
        textView.setVerticalScrollBarEnabled(true);
        textView.setTextColor(ContextCompat.getColor(mContext, R.color.c_81));
        textView.setTextSize(16);
        textView.setMaxHeight((int) (250 * density));
        updateDialog.setView(textView, (int) (25 * density), (int) (15 * density), (int) (25 * density), 0);

        // formatShortFileSize turns the byte count from the server into a short readable size; a
        // missing size was read as 0.
        String sizeStr = Formatter.formatShortFileSize(mContext, mSize);
        textView.setText(String.format("最新版本：%1$s\n新版本大小：%2$s\n\n更新内容\n%3$s", version_name, sizeStr, mUpdateContent));
        // For type 2 the neutral and negative buttons are never set, leaving only the positive
        // button.
        if (type != 2) {
            updateDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "忽略该版", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            isCanSkip = true;     //下一页
                            // The ignored version code is stored as text and compared as text in
                            // requestDataforUpgrading, so only that exact version stays silent and
                            // a later one asks again.
                            SpUtil.put("IgnoreVersion", "" + version_code);
                            updateDialog.dismiss();
                            skipCounter = new SkipCount(mDelaymillis, 1000);
                            skipCounter.start();
                        }
                    }
            );

            updateDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "以后再说", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            isCanSkip = true;     //下一页
                            updateDialog.dismiss();
                            skipCounter = new SkipCount(mDelaymillis, 1000);
                            skipCounter.start();
                        }
                    }
            );
        }

        updateDialog.setButton(AlertDialog.BUTTON_POSITIVE, "立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The download starts before this dialog is dismissed; isCanSkip stays
                        // false, so the splash waits until installApp's outcome leads back through
                        // the update check.
                        showDownloadDialog();
                        updateDialog.dismiss();
                    }
                }
        );
        // The buttons are fetched only after show(), because the dialog creates its button views
        // then.
        updateDialog.show();

        Button neutralButton = updateDialog.getButton(AlertDialog.BUTTON_NEUTRAL);
        Button positiveButton = updateDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        Button negativeButton = updateDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        neutralButton.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
        neutralButton.setTextSize(14);
        negativeButton.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
        negativeButton.setTextSize(14);
        positiveButton.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
        positiveButton.setTextSize(14);
    }

    /**
     * 进度条下载框
     */
    public void showDownloadDialog() {
        // Each call creates a new dialog and task, replacing the references held in these fields.
        progressDialog = new ProgressDialog(mContext);
        progressDialog.setTitle("正在下载...");
        progressDialog.setCanceledOnTouchOutside(true);
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // An AsyncTask instance can run only once, so every download needs a fresh one.
        asyncTask = new DownloadAsyncTask();
        asyncTask.execute();
    }

    /**
     * 异步下载AutoUpdate
     */
    private class DownloadAsyncTask extends AsyncTask<Void, Integer, Integer> {

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before the background download begins.
            progressDialog.show();
        }

        @Override
        protected Integer doInBackground(Void... voids) {
            InputStream is = null;
            FileOutputStream fos = null;
            HttpURLConnection connection = null;
            long fileSize;
            try {
                // Opens the download link from the update response; any failure here or while
                // reading goes to the catch and ends with a null result.
                connection = (HttpURLConnection) new URL(mUpdateUrl).openConnection();
                is = connection.getInputStream();
                // getContentLength is -1 when the server declares no length, and then no progress
                // is published.
                fileSize = connection.getContentLength();
                File fileDirs = new File(FILE_PATH);
                if (!fileDirs.exists()) fileDirs.mkdir();
                File autoUpdateFile = new File(FILE_NAME);
                fos = new FileOutputStream(autoUpdateFile);
                byte[] buffer = new byte[1024 * 1024];
                long totalLen = 0;
                while (true) {
                    int length = is.read(buffer);
                    if (length == -1) break;
                    fos.write(buffer, 0, length);
                    totalLen += length;
                    // Progress is a whole percentage. Example: 5,000,000 of 20,000,000 bytes gives
                    // 0.25 * 100 = 25.
                    if (fileSize > 0) publishProgress((int) (((float) (totalLen) / fileSize) * 100));
                    // Stops once the declared length has been read, even if the stream has not yet
                    // signalled its end; without a declared length (-1) it reads to the end.
                    if (fileSize > 0 && totalLen >= fileSize) break;
                }
                fos.flush();
                // 1 marks success; the finally block still closes the streams and the connection
                // before returning.
                return 1;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Each resource is closed in its own try, so a failure closing one does not skip
                // the others.
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (null != is) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (null != connection) {
                    connection.disconnect();
                }
            }
            // Reached only after an exception; a file already opened at FILE_NAME keeps whatever
            // was written.
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // ProgressDialog's maximum is left at its default of 100, matching the percentage.
            progressDialog.setProgress(values[0]);
        }

        @Override
        protected void onPostExecute(Integer result) {
            progressDialog.dismiss();
            // Runs after success and failure alike; installApp checks that the file exists and
            // that its signature matches, and else offers the update again.
            installApp();
        }

    }

    /**
     * 安装apk
     */
    private void installApp() {
        File file = new File(FILE_NAME);
        // A failed download or a refused archive says so and checks again, so the update dialog
        // comes back (as after a cancelled install) instead of leaving the splash waiting.
        if (!file.exists()) {
            showToastShort("下载失败，请稍后重试");
            checkPermissionForUpdate();
            return;
        }
        if (!hasSameSignature(file)) {
            showToastLong("安装包校验失败");
            checkPermissionForUpdate();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri contentUri = FileProvider.getUriForFile(mContext, "com.mellavo.jssclubee.provider", file);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Started for a result so that onActivityResult runs when the installer returns.
        this.startActivityForResult(intent,INSTALL_TOKEN);
    }

    /**
     * 下载的apk与当前应用包名、签名一致
     */
    private boolean hasSameSignature(File file) {
        // GET_SIGNATURES asks for the signing certificates of both the archive and the installed
        // app.
        PackageManager pm = getPackageManager();
        PackageInfo archiveInfo = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        // A missing, unreadable or unsigned archive, or one for another package, is refused before
        // the installed info is read.
        if (archiveInfo == null || archiveInfo.signatures == null || archiveInfo.signatures.length == 0
                || !getPackageName().equals(archiveInfo.packageName)) {
            return false;
        }
        try {
            PackageInfo installedInfo = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            // Arrays.equals compares element by element, so the archive must carry the same
            // certificates in the same order.
            return Arrays.equals(installedInfo.signatures, archiveInfo.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every return from the installer, whatever the request code or result, reruns the update
        // step, which shows the dialog again while the installed version is still older.
        checkPermissionForUpdate();
    }

    @Override
    public void onClick(View v) {
        // Both actions require isCanSkip, so taps made before the update step releases the splash
        // are ignored.
        switch (v.getId()) {
            case R.id.skipBtn:
                if(isCanSkip){
                    gotoNextActivity();
                }
                break;
            case R.id.appscreen:
                // The image opens the advertisement only when a stored link starts with http.
                if (isCanSkip && !StringUtils.isEmpty(adUrl) && adUrl.startsWith("http")) {
                    gotoNextActivities();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // After super handles back, the timer is cancelled so its onFinish cannot start another
        // screen.
        super.onBackPressed();
        if(skipCounter!= null){
            skipCounter.cancel();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A download still running is cancelled; a cancelled AsyncTask does not call
        // onPostExecute, so installApp is not reached after the activity is gone.
        if (null != asyncTask && asyncTask.getStatus() != AsyncTask.Status.FINISHED) {
            asyncTask.cancel(true);
        }
        if(skipCounter!= null){
            skipCounter.cancel();
        }
    }

    /**
     * Countdown shown on the skip button that, when it ends, moves the splash on if the update
     * step allowed it.
     */
    class SkipCount extends CountDownTimer {

        public SkipCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            // Each new countdown replaces the running one, so none outlives the splash.
            if (skipCounter != null) {
                skipCounter.cancel();
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Shows whole seconds left, rounded down. Example: 4999 ms shows "4 跳过".
            skipBtn.setText((millisUntilFinished /1000) + " 跳过");
        }

        @Override
        public void onFinish() {
            skipBtn.setText("正在跳转");
            // The splash moves on only after the update check has released it, and only once: the
            // timer may still run out after a tap has moved the splash on; otherwise the timer
            // just stops showing "正在跳转".
            if(isCanSkip && !isFinishing()){
                gotoNextActivity();
            }
        }
    }
}
