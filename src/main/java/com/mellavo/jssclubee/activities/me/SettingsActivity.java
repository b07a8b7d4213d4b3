/*
 * Settings screen that shows account-only rows when the stored login flag is set, refreshes the
 * stored user from the server, shows cache size and checks for a newer app version. Each resume
 * runs onResume, then the user-info request when logged in, then refreshUI, then
 * checkPermissionForUpdate, then requestDataforUpgrading, so the version check normally runs
 * silently every time. A tap on the update row sets isClick, so the same path reports its result
 * by toast and opens the update dialog. That dialog leads to showDownloadDialog, whose AsyncTask
 * writes the package to external storage; installApp then compares its signer set with the
 * installed app's before starting the installer. Logout clears stored user data, posts a bus event
 * and finishes every activity.
 */
package com.mellavo.jssclubee.activities.me;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.text.format.Formatter;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.mellavo.jssclubee.JssApplication;
import com.mellavo.jssclubee.R;
import com.mellavo.jssclubee.activities.BaseActivity;
import com.mellavo.jssclubee.activities.common.WebX5Activity;
import com.mellavo.jssclubee.bean.UserData;
import com.mellavo.jssclubee.bean.event.BusEvent;
import com.mellavo.jssclubee.utils.AppUtil;
import com.mellavo.jssclubee.utils.DataCleanMgr;
import com.mellavo.jssclubee.utils.SpUtil;
import com.mellavo.jssclubee.utils.StringUtils;
import com.mellavo.jssclubee.utils.T;
import com.gyf.barlibrary.ImmersionBar;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置
 */
public class SettingsActivity extends BaseActivity {

    @BindView(R.id.backImg)
    ImageView backImg;
    @BindView(R.id.titleTxt)
    TextView titleTxt;
    @BindView(R.id.titleProBar)
    ProgressBar titleProBar;

    //登录显示的布局
    @BindView(R.id.loginLayout1)
    LinearLayout loginLayout1;
    @BindView(R.id.loginLayout2)
    LinearLayout loginLayout2;

    //我的详情,反馈,清除缓存,更新,关于我们,退出
    @BindView(R.id.userInfoBtn)
    TextView userInfoBtn;
    @BindView(R.id.feedbackItem)
    TextView feedbackItem;
    @BindView(R.id.clearCacheItem)
    LinearLayout clearCacheItem;
    @BindView(R.id.updateItem)
    LinearLayout updateItem;
    @BindView(R.id.aboutItem)
    TextView aboutItem;
    @BindView(R.id.logoutBtn)
    TextView logoutBtn;
    /**
     * Mirrors the stored isShowAd flag; each change is saved and broadcast as a type-3 BusEvent.
     */
    @BindView(R.id.switchBtn)
    SwitchCompat switchBtn;

    /**
     * Filled from DataCleanMgr.getTotalCacheSize on each refreshUI, and set to a fixed zero text
     * right after clearing.
     */
    @BindView(R.id.clearCacheSize)
    TextView clearCacheSize;

    /**
     * Gets the NEW badge when the server's version code is higher than the installed one; nothing
     * in this class clears it again.
     */
    @BindView(R.id.updateTxt)
    TextView updateTxt;

    /**
     * Opens the set-password or reset-password web page, depending on whether mUser reports a
     * payment password.
     */
    @BindView(R.id.pwdLayout)
    View pwdLayout;
    @BindView(R.id.pwdInfo)
    TextView pwdInfo;

    /**
     * Parsed from AppUtil's stored user string in refreshUI, only while logged in and only when
     * that string is non-empty; otherwise the last parsed value is kept. Both the password row
     * label and the URL picked in onClick read it.
     */
    private UserData mUser = null;

    //判断是否需要更新
    private String mUpdateUrl = "";
    private String mUpdateContent = "";
    /**
     * Along with mSize, mTitle, mUpdateContent and mUpdateUrl, these are overwritten by each check
     * that returns status 0 and are read later by showUpdateDialog and the download task.
     */
    private int version_code = 0;
    private String version_name = "1.0";

    /**
     * Default dialog title, replaced by the server's title once a check succeeds.
     */
    private String mTitle = "应用更新";
    private String mCheckUrl = "https://m.app.example/api/proupgrading/index"; //检测更新
    /**
     * Package size treated as bytes by Formatter.formatShortFileSize in the dialog; it stays 0
     * until a check succeeds.
     */
    private long mSize = 0;

    //新版应用下载
    private static int REQUEST_PERMISSION = 110;
    /**
     * Created anew in showDownloadDialog before the task starts; onPreExecute, onProgressUpdate
     * and onPostExecute all use this field, so it must be assigned before execute.
     */
    private ProgressDialog progressDialog;//注意销毁
    private static final int INSTALL_TOKEN = 1;
    /**
     * Folder under the external storage root; writing here is why the update check is gated on
     * WRITE_EXTERNAL_STORAGE.
     */
    private static final String FILE_PATH = Environment.getExternalStorageDirectory() + "/AutoUpdate/";
    /**
     * Single fixed target, so each download overwrites the previous file, and installApp reads the
     * package back from this path.
     */
    private static final String FILE_NAME = FILE_PATH + "AutoUpdate.apk";

    /**
     * True only between a tap on the update row and the next onResume; it decides whether check
     * results are shown or kept silent.
     */
    private boolean isClick = false;
    private boolean isPermissionDenied = false;//拒绝后不在每次 onResume 时再请求
    @Override
    protected int setLayoutId() {
        return R.layout.activity_me_settings;
    }

    @Override
    protected void initView() {
        ImmersionBar.with(this)
                .statusBarColor(R.color.colorPrimary)
                .fitsSystemWindows(true)
                .init();

        titleTxt.setText("设置");
        backImg.setVisibility(View.VISIBLE);
        // Checked by default; for a logged-in user refreshUI then replaces this with the stored
        // isShowAd value.
        switchBtn.setChecked(true);

    }

    @Override
    protected void initData() {


    }

    @Override
    protected void setListener() {
        setOnClick(backImg);
        setOnClick(userInfoBtn);
        setOnClick(feedbackItem);
        setOnClick(clearCacheItem);
        setOnClick(updateItem);
        setOnClick(aboutItem);
        setOnClick(logoutBtn);
        setOnClick(pwdLayout);
        // Each change saves the flag, posts a type-3 BusEvent carrying the state in its login
        // field, and reruns refreshUI, which also repeats the update check.
        switchBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                SpUtil.put("isShowAd", isChecked);
                BusEvent event = new BusEvent();
                event.setType(3);
                event.setLogin(isChecked);
                EventBus.getDefault().post(event);
                refreshUI();
            }
        });

    }


    @Override
    protected void onResume() {
        super.onResume();
        // refreshUI is the only code here that hides the bar again, so any path that skips
        // refreshUI leaves it showing.
        titleProBar.setVisibility(View.VISIBLE);
        // Resetting the flag makes the automatic check started by this resume silent.
        isClick = false;
        // Logged-in users fetch their profile first, so refreshUI parses the freshly saved user
        // string.
        if ((boolean) SpUtil.get("isLogin", false)) {
            requestDataforAjaxuserinfo();
        } else {
            refreshUI();
        }
    }

    /**
     * GET of the current user's profile. On status 0 the data string is saved through AppUtil and
     * refreshUI runs. A non-zero status shows the server's statusInfo; that case, an empty body
     * and unparsable JSON all skip refreshUI.
     */
    private void requestDataforAjaxuserinfo() {
        OkHttpUtils
                .get()
                .url("https://m.app.example/account/center/ajaxuserinfo")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Offline the stored user still shows, and the bar, cache size and update
                        // check go on as when logged out.
                        refreshUI();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (!StringUtils.isEmpty(response)) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // Status 0 means success for this request, the version check and
                                // logout alike.
                                if (jsonObject.optInt("status") == 0) {
                                    String str = jsonObject.optString("data");
                                    AppUtil.saveUserString(str);
                                    refreshUI();
                                    return;
                                }
                                showToastLong(jsonObject.optString("statusInfo"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * Syncs the screen with stored state and always ends by starting the update check, so each
     * call also sends a version request whenever storage permission is held.
     */
    private void refreshUI() {

        if ((boolean) SpUtil.get("isLogin", false)) {
            loginLayout1.setVisibility(View.VISIBLE);
            loginLayout2.setVisibility(View.VISIBLE);
            // An empty stored string leaves any earlier mUser in place instead of clearing it.
            if (!AppUtil.getUserString().equals("")) {
                mUser = JssApplication.gson.fromJson(AppUtil.getUserString(), UserData.class);
            }
            // Example: is_set_payword true gives the modify label; false or no parsed user gives
            // the set label, matching the URL chosen in onClick.
            if (mUser != null && mUser.isSet_payword()) {
                pwdInfo.setText("修改");
            } else {
                pwdInfo.setText("设置");
            }
            if ((boolean) SpUtil.get("isShowAd", false)) {
                switchBtn.setChecked(true);
            } else {
                switchBtn.setChecked(false);
            }

        } else {
            loginLayout1.setVisibility(View.GONE);
            loginLayout2.setVisibility(View.GONE);
        }

        titleProBar.setVisibility(View.GONE);

        // A failed size lookup is only logged, and the previous text remains.
        try {
            clearCacheSize.setText(DataCleanMgr.getTotalCacheSize(mContext));
        } catch (Exception e) {
            e.printStackTrace();
        }

        //检查更新
        checkPermissionForUpdate();

    }

    /**
     * 检查存储权限
     */
    private void checkPermissionForUpdate() {

        // Without storage write permission the check is deferred. The version request then starts
        // from onRequestPermissionsResult once the permission is granted. Once refused, it is asked
        // again only on a tap, not on each resume (closing the request resumes this screen).
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            //没有权限
            if (isClick || !isPermissionDenied) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_PERMISSION);
                showToastLong("请允许权限进行下载安装");
            }
        } else {
            //有权限
            requestDataforUpgrading();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first entry is read, since the request asks for this single permission.
        if (requestCode == REQUEST_PERMISSION && permissions.length > 0 && permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //去下载最新版本
                requestDataforUpgrading();
            } else {
                //没有权限
                isPermissionDenied = true;
                // The denial flag set just above stops the automatic request on later resumes.
                showToastLong("您没有授权，安装不了咯");
            }
        }

    }

    /**
     * 请求服务器检测当前app是否为最新版本
     */
    private void requestDataforUpgrading() {
        // POST with no parameters. Every outcome other than a higher server version (equal or
        // lower code, non-zero status, empty body, bad JSON) ends in checkUpdate, which speaks
        // only after a tap.
        OkHttpUtils.post().url(mCheckUrl)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A failed check is not "up to date", and stays silent unless tapped.
                        if (isClick) {
                            showToastShort("检查更新失败，请稍后重试");
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (!StringUtils.isEmpty(response)) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                if (jsonObject.optInt("status") == 0) {
                                    String data = jsonObject.optString("data");
                                    // data is read as a string and parsed again; optString turns a
                                    // nested object into its JSON text, so this works whether the
                                    // server sends an object or an encoded string.
                                    JSONObject json = new JSONObject(data);
                                    // Passed to showUpdateDialog, where 2 means a forced update.
                                    int type = json.optInt("type");
                                    version_code = json.optInt("version_code");
                                    version_name = json.optString("version_name");
                                    mSize = json.optLong("size");
                                    mTitle = json.optString("title");
                                    mUpdateContent = json.optString("desc");
                                    mUpdateUrl = json.optString("apk_url");
                                    //判断版本
                                    if (AppUtil.getVerCode(JssApplication.app) < version_code) {
                                        //提示更新
                                        updateTxt.setText("NEW");
                                        // Example: installed code 5 and server code 6 set the
                                        // badge on every resume but open the dialog only on a tap;
                                        // server code 5 goes to checkUpdate instead.
                                        if (isClick) {
                                            showUpdateDialog(type);
                                        }
                                    } else {
                                        checkUpdate();
                                    }

                                } else {
                                    checkUpdate();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                checkUpdate();
                            }
                        } else {
                            checkUpdate();
                        }
                    }
                });

    }

    /**
     * Shows the up-to-date message only after a tap, so automatic checks stay quiet.
     */
    private void checkUpdate() {
        if (isClick) {
            showToastShort("当前为最新版本");
        }

    }

    /**
     * Intent factory used by callers to open this screen.
     */
    public static Intent getInstance(Context context) {
        return new Intent(context, SettingsActivity.class);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.pwdLayout:
                String url;
                // Uses the same mUser test as refreshUI, so the page opened matches the label
                // shown.
                if (mUser!=null&&mUser.isSet_payword()){
                    url = "https://m.app.example/account/center/resetpayword";
                }else {
                    url = "https://m.app.example/account/center/setpayword";
                }
                startActivity(WebX5Activity.getInstance(mContext,url));

                break;
            case R.id.logoutBtn://安全退出
                showLogoutDialog();
                break;
            case R.id.aboutItem://关于我们
                startActivity(AboutActivity.getInstance(mContext));

                break;
            case R.id.updateItem://检查更新
                // Set before the check so the permission is asked again even after a refusal, and
                // so the result is reported.
                isClick = true;
                checkPermissionForUpdate();
                break;
            case R.id.clearCacheItem://清除缓存
                showclear();

                break;
            case R.id.feedbackItem://帮助与反馈
                startActivity(FeedbackActivity.getInstance(mContext));
                break;
            case R.id.userInfoBtn://我的详情
                //直接打开我的详情
                startActivity(UserInfoActivity.getInstance(mContext));

                break;
            case R.id.backImg:
                finish();

                break;
            default:
                break;
        }

    }

    /**
     * 清除缓存
     */
    private void showclear() {
        // Clearing runs in the positive-button callback on the UI thread; the label is then set to
        // a fixed zero text rather than measured again.
        AlertDialog dialog = new AlertDialog.Builder(mContext)
                .setTitle("清除缓存")
                .setMessage("是否确认清除缓存？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        DataCleanMgr.clearAllCache(mContext);
                        clearCacheSize.setText("0K");
                        T.showToast(mContext, "清理成功", Toast.LENGTH_SHORT);
                    }
                }).setNegativeButton("取消", null)
                .show();
        // Dialog buttons exist only after show(), so they are styled afterwards.
        Button pBtn = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        Button nBtn = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        nBtn.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
        nBtn.setTextSize(14);
        pBtn.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
        pBtn.setTextSize(14);

    }

    /**
     * 更新弹窗
     *
     * @param type 更新类型，为2时不显示忽略和以后再说按钮
     */
    private void showUpdateDialog(int type) {
        // Non-cancelable so it can't be dismissed by back or outside taps; with type 2 only the
        // update button is added.
        final AlertDialog dialog = new AlertDialog.Builder(mContext).create();
        dialog.setTitle(mTitle);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        final float scale = mContext.getResources().getDisplayMetrics().density;
        TextView textView = new TextView(mContext);
        textView.setMovementMethod(new ScrollingMovementMethod());
        textView.setVerticalScrollBarEnabled(true);
        textView.setTextColor(ContextCompat.getColor(mContext, R.color.c_81));
        textView.setTextSize(16);
        // scale converts dp to pixels. Example: density 2.0 gives a 500 px maximum height, 50 px
        // sides and a 30 px bottom margin.
        textView.setMaxHeight((int) (250 * scale));
        int sideBorder = (int) (25 * scale);
        int bottom = (int) (15 * scale);
        dialog.setView(textView, sideBorder, bottom, sideBorder, 0);

        String size = Formatter.formatShortFileSize(mContext, mSize);
        textView.setText(String.format("最新版本：%1$s\n新版本大小：%2$s\n\n更新内容\n%3$s", version_name, size, mUpdateContent));

        if (type != 2) {//不是强制更新
            dialog.setButton(AlertDialog.BUTTON_NEUTRAL, "忽略该版", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    // Saves the offered version code as text under IgnoreVersion.
                    SpUtil.put("IgnoreVersion", version_code + "");
                }
            });
            dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "以后再说", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                }
            });
        }

        dialog.setButton(AlertDialog.BUTTON_POSITIVE, "立即更新", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Starts the download task; the install step follows from its onPostExecute.
                showDownloadDialog();
            }
        });
        dialog.show();
        Button neutralButton = dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
        Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        Button negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        neutralButton.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
        neutralButton.setTextSize(14);
        negativeButton.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
        negativeButton.setTextSize(14);
        positiveButton.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
        positiveButton.setTextSize(14);
    }

    /**
     * 退出
     */
    private void showLogoutDialog() {
        // Only asks for confirmation; logout itself happens in requestDataforLogout after the
        // server answers.
        final AlertDialog dialog = new AlertDialog.Builder(mContext).create();
        dialog.setTitle("提醒");
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        final float scale = mContext.getResources().getDisplayMetrics().density;
        TextView textView = new TextView(mContext);
        textView.setTextColor(ContextCompat.getColor(mContext, R.color.c_81));
        textView.setTextSize(16);
        textView.setMaxHeight((int) (250 * scale));
        int sideBorder = (int) (25 * scale);
        int bottom = (int) (15 * scale);
        dialog.setView(textView, sideBorder, bottom, sideBorder, 0);
        textView.setText("确认退出当前账号？");

        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });

        dialog.setButton(AlertDialog.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                requestDataforLogout();
            }
        });

        dialog.show();

        Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        Button negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        negativeButton.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
        negativeButton.setTextSize(14);
        positiveButton.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
        positiveButton.setTextSize(14);
    }

    private void requestDataforLogout() {
        // Local state is cleared only on status 0; a network error shows the exception text and
        // the user stays logged in.
        OkHttpUtils.get().url("https://m.app.example/account/logout/index")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToastShort(e.toString());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (!StringUtils.isEmpty(response)) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                if (jsonObject.optInt("status") == 0) {
                                    //退出登录
                                    //清空用户信息
                                    AppUtil.clearUserInfo();
                                    SpUtil.put("isShowAd", false);
                                    SpUtil.put("isLogin", false);
                                    BusEvent event = new BusEvent();
                                    event.setType(2);
                                    event.setLogin(false);
                                    EventBus.getDefault().post(event);
                                    finish();
                                    BaseActivity.finishAll();
                                } else {
                                    showToastLong(jsonObject.optString("statusInfo"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * 安装更新
     */
    private void installApp() {
        // Runs after every download attempt; a missing file is reported as a download failure, and
        // a file failing the signer check is deleted before anything is installed.
        File appFile = new File(FILE_NAME);
        if (!appFile.exists()) {
            showToastShort("下载失败，请稍后重试");
            return;
        }
        if (!isSignedLikeThisApp(appFile)) {
            appFile.delete();
            showToastLong("安装包校验失败");
            return;
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        // From Android N on, a file URI can't be handed to another app, so the file goes out as a
        // content URI from FileProvider with a read grant; the authority string must match the
        // app's declared provider.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri contentUri = FileProvider.getUriForFile(mContext, "com.mellavo.jssclubee.provider",appFile);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(appFile), "application/vnd.android.package-archive");
            // Older versions take a plain file URI and start the installer in a new task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        startActivity(intent);
    }

    /**
     * Reads the archive's package name and signatures and compares them with the installed app's
     * as sets, so order doesn't matter. A missing archive info or signatures, a different package
     * name or NameNotFoundException gives false. Example: installed {A} and archive {A} gives
     * true; archive {A, B} gives false.
     */
    private boolean isSignedLikeThisApp(File appFile) {
        PackageManager pm = mContext.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(appFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !mContext.getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES);
            if (installed.signatures == null) {
                return false;
            }
            return new HashSet<Signature>(Arrays.asList(installed.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Streams mUpdateUrl into FILE_NAME on a background thread, posting progress as a percentage
     * of Content-Length; it returns 1 on completion and null after any exception.
     */
    private class downloadAsyncTask extends AsyncTask<Void, Integer, Integer> {
        @Override
        protected void onPreExecute() {
            progressDialog.show();
        }

        @Override
        protected Integer doInBackground(Void... params) {
            HttpURLConnection conn = null;
            long current = 0;
            InputStream is = null;
            FileOutputStream fos = null;
            try {
                conn = (HttpURLConnection) new URL(mUpdateUrl).openConnection();
                is = conn.getInputStream();

                // getContentLength returns -1 when the server sends no length; it is widened to
                // long here.
                long total = conn.getContentLength(); //获取到文件的大小
                File file = new File(FILE_PATH);
                if (!file.exists())
                    file.mkdir();
                // Opening the stream truncates any earlier download at the same path.
                fos = new FileOutputStream(new File(FILE_NAME));
                byte[] buffer = new byte[1024 * 1024]; //缓冲数组1M
                int length = -1;
                while ((length = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, length);
                    current += length;
                    // Example: total 4,000,000 and current 1,048,576 give 26.
                    publishProgress((int) ((current / (float) total) * 100));
                    //大小未知时读到流结束为止
                    if (total > 0 && current >= total) {
                        break;
                    }
                }
                // Flushed before returning; the finally block then closes the file, the input and
                // the connection whether or not an exception occurred.
                fos.flush();
                return 1;//下载完成
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (fos != null)
                        fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                try {
                    if (is != null)
                        is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                if (conn != null)
                    conn.disconnect();
            }
            return null;//下载失败
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // Runs on the UI thread, so the dialog can be updated directly.
            progressDialog.setProgress(values[0]);
        }

        @Override
        protected void onPostExecute(Integer result) {//下载结束,进行安装操作
            // The result value isn't consulted; installApp decides from the file on disk.
            progressDialog.dismiss();
            installApp();
        }
    }

    /**
     * The dialog is built before execute because onPreExecute shows it; the horizontal style gives
     * the 0 to 100 bar fed by onProgressUpdate.
     */
    public void showDownloadDialog() {
        progressDialog = new ProgressDialog(mContext);//注意销毁
        progressDialog.setTitle("正在下载...");//设置标题
        progressDialog.setCanceledOnTouchOutside(true);
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);//设置进度条样式

        new downloadAsyncTask().execute();

    }
}
