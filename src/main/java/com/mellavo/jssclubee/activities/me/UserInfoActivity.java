/*
 * Shows and edits the signed-in user's profile, and uploads a new avatar or QR image. On start,
 * two requests run side by side: an identity-status request, and a user-info request that then
 * chains the qualification request. Views are filled by refreshUI only after that chain finishes,
 * because refreshUI reads mUser. Choosing an image goes through three stages in order: camera or
 * gallery, then a square crop, then a save to a PNG file on external storage and a multipart
 * upload. After that, user info is loaded again. The fields picType and outputFileUri carry state
 * across these stages; picType says which server field the upload sets.
 */
package com.mellavo.jssclubee.activities.me;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.mellavo.jssclubee.JssApplication;
import com.mellavo.jssclubee.R;
import com.mellavo.jssclubee.activities.BaseActivity;
import com.mellavo.jssclubee.activities.common.WebX5Activity;
import com.mellavo.jssclubee.bean.QualificationBean;
import com.mellavo.jssclubee.bean.StataBean;
import com.mellavo.jssclubee.bean.UserData;
import com.mellavo.jssclubee.bean.event.BusEvent;
import com.mellavo.jssclubee.config.AppConfig;
import com.mellavo.jssclubee.utils.AppUtil;
import com.mellavo.jssclubee.utils.PermissionUtil;
import com.mellavo.jssclubee.utils.Sign;
import com.mellavo.jssclubee.utils.SpUtil;
import com.mellavo.jssclubee.utils.StringUtils;
import com.mellavo.jssclubee.view.BottomPushPop;
import com.mellavo.jssclubee.view.clip.CircleImageView;
import com.gyf.barlibrary.ImmersionBar;
import com.yalantis.ucrop.UCrop;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Overrides the BaseActivity hooks initView, setListener, initData and setLayoutId. Each clickable
 * row it binds reaches the onClick switch below, which dispatches by view id.
 */
public class UserInfoActivity extends BaseActivity {

    /**
     * Used twice: as the request code when asking for gallery permissions, and as the activity
     * request code for the gallery pick. Both onRequestPermissionsResult and onActivityResult
     * branch on it.
     */
    private static final int SELECT_PICTURE = 0x0000a1;
    /**
     * Serves as the camera counterpart of SELECT_PICTURE, used both for the camera permission
     * request and for the capture result.
     */
    private static final int SELECT_PICTURE_CAMARA = 0x0000a0;
    /**
     * Every upload writes to this same file name in the same folder, so each upload replaces the
     * previous file. The name is also the file name sent in the multipart part.
     */
    private static final String IMAGE_FILE_NAME = "head_image.jpg";
    /**
     * Its meaning changes by stage. createImageFile points it at a new temp file. The gallery
     * branch of onActivityResult replaces it with the picked image. sendImageFroCrop then repoints
     * it at the crop destination. The REQUEST_CROP branch finally reads the cropped image from it.
     */
    private Uri outputFileUri;
    /**
     * Holds the file the camera app is told to write into. Its URI is what the camera branch of
     * onActivityResult hands to the cropper.
     */
    private File photoFile;
    private PermissionUtil permissionUtil;

    @BindView(R.id.avatarImg)
    CircleImageView avatarImg;
    @BindView(R.id.backImg)
    ImageView backImg;
    @BindView(R.id.titleTxt)
    TextView titleTxt;
    @BindView(R.id.titleProBar)
    ProgressBar titleProBar;
    @BindView(R.id.avatarLayout)
    View avatarLayout;
    @BindView(R.id.nameLayout)
    View nameLayout;
    @BindView(R.id.phoneLayout)
    View phoneLayout;
    @BindView(R.id.companyLayout)
    View companyLayout;
    @BindView(R.id.qrCodeLayout)
    View qrCodeLayout;
    @BindView(R.id.howgetLayout)
    View howgetLayout;
    @BindView(R.id.qualificationLayout)
    RelativeLayout qualificationLayout;
    @BindView(R.id.nameTxt)
    TextView nameTxt;
    @BindView(R.id.companyTxt)
    TextView companyTxt;
    @BindView(R.id.phoneTxt)
    TextView phoneTxt;
    @BindView(R.id.qrCodeImg)
    ImageView qrCodeImg;
    @BindView(R.id.qualificationTxt)
    TextView qualificationTxt;
    @BindView(R.id.worknumberTxt)
    TextView worknumberTxt;

    /**
     * Request code for the edit screens (name, company, work number). Any RESULT_OK coming back
     * under this code reloads user info.
     */
    private static final int REFRESH_REQUEST_CODE = 163 ;
    private String avatarURL = "";

    /**
     * 底部弹出菜单
     */
    private BottomPushPop mPop;
    /**
     * Stays null until the first successful user-info response. onClick checks it before reading
     * it, and refreshUI only runs after it has been set.
     */
    private UserData mUser = null;
    @BindView(R.id.worknumberlayout)
    RelativeLayout worknumberlayout;
    /**
     * Set by onClick before the avatar or QR menu opens, and read after cropping to pick the
     * upload field. Value 1 sends headimgurl and 2 sends wxqrcodeurl; 0 uploads nothing.
     */
    private int picType = 0;//0--未选择 1-头像 2-二维码

    /**
     * Filled from the qualification response, just before refreshUI runs.
     */
    private QualificationBean qualificationBean;

    /**
     * Starts both requests together with no ordering between them. Each request's callback updates
     * its own views.
     */
    @Override
    protected void initData() {
        requestDataforAjaxuserinfo();
        requestDataforState();
    }

    /**
     * Created on first use and then kept, so later viewings reuse the same Dialog.
     */
    private Dialog showImgDialog;

    StataBean stataBean = null;

    /**
     * Fetches identity-status data. When status is 0, it stores the raw data and shows its
     * status_text in qualificationTxt. Any other status is handled as a logout. A network error
     * changes nothing.
     */
    private void requestDataforState(){
        OkHttpUtils.get()
                .url("https://m.club.example/account/ident/ajaxgetidentpop")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        // An empty body is ignored, leaving the qualification text and login state
                        // as they were.
                        if (!StringUtils.isEmpty(response)){
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                int status = jsonObject.optInt("status");
                                if (status == 0) {
                                    String data = jsonObject.optString("data");

                                    // The raw string is stored before it is parsed again, so it is
                                    // saved even if the inner parse below fails.
                                    AppUtil.saveUserInfo(data);

                                    // The data field holds a JSON object. If that field is missing
                                    // or is not an object, this throws and the catch below leaves
                                    // qualificationTxt unchanged.
                                    JSONObject jsonObject1 = new JSONObject(data);
                                    String status_text = jsonObject1.optString("status_text");
                                    qualificationTxt.setText(status_text);
                                }else {
                                    // Any non-zero status here is treated as logged out: the stored
                                    // isLogin flag is cleared, then the home page gets a type-2
                                    // event with login false.
                                    showToastLong(jsonObject.optString("statusInfo"));
                                    //保存登录状态
                                    SpUtil.put("isLogin",false);
                                    //通知主页已登出
                                    BusEvent busEvent = new BusEvent();
                                    busEvent.setType(2);
                                    busEvent.setLogin(false);
                                    EventBus.getDefault().post(busEvent);
                                }
                            } catch (JSONException e) {
                                // Parse failures are only logged, with no message shown to the
                                // user.
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }
                });
    }

    @Override
    protected void initView() {
        ImmersionBar.with(this).statusBarColor(R.color.colorPrimary).fitsSystemWindows(true).init();
        permissionUtil = new PermissionUtil();
        titleTxt.setText("个人资料");
        backImg.setVisibility(View.VISIBLE);
        // The title progress bar stays visible until the user-info request finishes. Both of its
        // callbacks, and those of the chained qualification request, hide it.
        titleProBar.setVisibility(View.VISIBLE);
    }

    @Override
    protected void setListener() {
        // Each view passed here is one whose id is matched in onClick below.
        setOnClick(backImg);
        setOnClick(avatarLayout);
        setOnClick(nameLayout);
        setOnClick(phoneLayout);
        setOnClick(companyLayout);
        setOnClick(qrCodeLayout);
        setOnClick(howgetLayout);
        setOnClick(qualificationLayout);
        setOnClick(worknumberlayout);
    }

    /**
     * Loads the profile. On status 0, Gson turns data into mUser, the raw JSON is saved through
     * AppUtil, and getqualification runs; its callbacks are where the views actually get filled.
     * This runs on start, after a QR delete, after a successful upload, and when an edit screen
     * returns RESULT_OK.
     */
    private void requestDataforAjaxuserinfo() {
        OkHttpUtils.get()
                .url("https://m.club.example/account/center/ajaxuserinfo")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On a network error only the spinner is hidden; mUser and the views keep
                        // their previous values.
                        titleProBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        titleProBar.setVisibility(View.GONE);
                        if (!StringUtils.isEmpty(response)) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                int status = jsonObject.optInt("status");
                                if (status == 0) {
                                    String data = jsonObject.optString("data");
                                    mUser = JssApplication.gson.fromJson(data, UserData.class);
                                    AppUtil.saveUserString(data);
                                    // Chained here rather than run in parallel because refreshUI
                                    // reads mUser. This is the first point where mUser is known to
                                    // be set.
                                    getqualification();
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
     * Loads qualification status and then refreshes the screen. A status-0 response, a non-zero
     * status and a network error all end in refreshUI. A JSON parse failure or an empty body does
     * not, and leaves the views as they were.
     */
    private void getqualification(){
        OkHttpUtils.get()
                .url("https://m.club.example/account/ident/ajaxgetidentstatus")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        titleProBar.setVisibility(View.GONE);
                        // The user info has loaded, so it shows without the qualification too.
                        refreshUI();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        titleProBar.setVisibility(View.GONE);
                        if (!StringUtils.isEmpty(response)) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                int status = jsonObject.optInt("status");
                                if (status == 0) {
                                    String data = jsonObject.optString("data");
                                    // Gson fills the bean from the data string. If data is absent,
                                    // the bean may come back null, and refreshUI does not read it.
                                    qualificationBean = JssApplication.gson.fromJson(data, QualificationBean.class);
                                    refreshUI() ;
                                } else {
                                    showToastLong(jsonObject.optString("statusInfo"));
                                    refreshUI();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                });
    }

    /**
     * A static factory that returns an explicit Intent for this screen, with no extras, for
     * callers to start.
     */
    public static Intent getInstance(Context context) {
        return new Intent(context, UserInfoActivity.class);
    }

    /**
     * 刷新界面
     */
    private void refreshUI(){
        // Runs only from getqualification callbacks, which are reached only after mUser is
        // assigned, so mUser is non-null here.
        nameTxt.setText(mUser.getRealname());
        companyTxt.setText(mUser.getCompany());
        phoneTxt.setText(mUser.getMobile());
        avatarURL = mUser.getHeadimgurl();


        // With an empty URL, Glide is not called and avatarImg keeps whatever it already shows,
        // such as the cropped bitmap set just before an upload.
        if (!TextUtils.isEmpty(avatarURL)) {
            Glide.with(JssApplication.app)
                    .load(avatarURL)
                    .dontAnimate()
                    .placeholder(R.drawable.ic_avatar)
                    .into(avatarImg);
        }

        // The text is cleared explicitly, so an employee id from an earlier load does not stay
        // visible once the server returns none.
        if (!StringUtils.isEmpty(mUser.getEmployee_id())) {
            worknumberTxt.setText(mUser.getEmployee_id());
        }else {
            worknumberTxt.setText("");
        }


        // The same empty check decides, in modifyQr, whether the single-option menu or the
        // three-option menu opens.
        if (StringUtils.isEmpty(mUser.getWxqrcodeurl())) {
            qrCodeImg.setImageResource(R.drawable.ic_add_qr);
        } else {
            qrCodeImg.setImageResource(R.drawable.ic_qr_icon);
        }

        // Posts a type-2 event with login true on every refresh. It is the counterpart of the
        // logout event in requestDataforState.
        BusEvent busEvent = new BusEvent();
        busEvent.setType(2);
        busEvent.setLogin(true);
        EventBus.getDefault().post(busEvent);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backImg:
                finish();
                break;
            case R.id.avatarLayout:
                // picType must be set before the menu opens, since the crop result reads it later
                // to choose the server field.
                picType = 1;
                modifyAvatar();
                break;
            case R.id.nameLayout:
                // Pre-fills the edit screen with the current real name, or with an empty value
                // when the profile has not loaded yet.
                if (mUser != null){
                    Intent intent = ModifyInfoActivity.getInstance(mContext,ModifyInfoActivity.type_name,mUser.getRealname());
                    startActivityForResult(intent,REFRESH_REQUEST_CODE);
                }else {
                    Intent intent = ModifyInfoActivity.getInstance(mContext,ModifyInfoActivity.type_name,"");
                    startActivityForResult(intent,REFRESH_REQUEST_CODE);
                }
                break;
            case R.id.companyLayout:
                // Uses REFRESH_REQUEST_CODE, so a RESULT_OK from the company picker reloads user
                // info.
                Intent intent = SelectCompanyActivity.getInstance(mContext);
                startActivityForResult(intent,REFRESH_REQUEST_CODE);
                break;
            case R.id.qrCodeLayout:
                picType = 2;
                // Until the profile has loaded, the QR row does nothing, because the menu choice
                // depends on mUser's QR URL.
                if (mUser != null) {
                    modifyQr();
                }
                break;
            case R.id.howgetLayout:
                // Opens a help page in the in-app web view, with no result expected back.
                startActivity(WebX5Activity.getInstance(mContext,"https://m.club.example/prohtml/getqrcode"));

                break;
            case R.id.qualificationLayout:
                startActivity(WebX5Activity.getInstance(mContext, "https://m.club.example/account/ident/index"));
                break;
            case R.id.worknumberlayout:

                // Passes the existing employee id so the edit screen starts from it. An empty
                // string is passed when there is no id or no profile.
                if (mUser != null){
                    if (StringUtils.isEmpty(mUser.getEmployee_id())) {
                        startActivityForResult(ModifyInfoActivity.getInstance(mContext,ModifyInfoActivity.type_workNumber,""), REFRESH_REQUEST_CODE) ;
                    }else {
                        startActivityForResult(ModifyInfoActivity.getInstance(mContext,ModifyInfoActivity.type_workNumber,mUser.getEmployee_id()),REFRESH_REQUEST_CODE);
                    }

                }else {
                    startActivityForResult(ModifyInfoActivity.getInstance(mContext,ModifyInfoActivity.type_workNumber,""),REFRESH_REQUEST_CODE);
                }
                break;
        }
    }

    /**
     * 修改头像
     */
    private void modifyAvatar() {
        // A fresh popup is built on each tap; mPop keeps only the most recent one.
        mPop = new BottomPopAvatar(this);
        mPop.show(this);
    }


    /**
     * 修改二维码
     */
    private void modifyQr() {
        // With no QR URL, only the "pick from gallery" menu opens. With an existing QR, the menu
        // offers view, replace and delete.
        if (mUser != null) {
            if (StringUtils.isEmpty(mUser.getWxqrcodeurl())) {
                mPop = new BottomPop1Window(this);
            } else {
                mPop = new BottomPop3Window(this);
            }
            mPop.show(this);
        }
    }


    //修改头像 pop
    private class BottomPopAvatar extends BottomPushPop<Void> {

        /**
         * Builds the avatar menu: take a photo, pick from the gallery, or cancel. It has no data,
         * so null is passed for the Void type.
         */
        public BottomPopAvatar(Context context) {
            super(context, null);
        }

        /**
         * Each option closes the popup first. It then either proceeds or asks for permissions,
         * using the same request code that onRequestPermissionsResult uses to resume the action.
         */
        @Override
        protected View generateCustomView(Void data) {
            View customView = View.inflate(context, R.layout.menu_bottom_2, null);
            TextView menuBtn1 = (TextView) customView.findViewById(R.id.menuBtn1);
            TextView menuBtn2 = (TextView) customView.findViewById(R.id.menuBtn2);
            menuBtn1.setText("拍照");
            menuBtn1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    // When checkMarshMellowPermission is true, the camera permissions are checked
                    // first. If they are missing, they are requested under SELECT_PICTURE_CAMARA,
                    // and the camera opens from onRequestPermissionsResult once granted. Otherwise
                    // the camera opens straight away.
                    if (permissionUtil.checkMarshMellowPermission()){
                        if (permissionUtil.verifyPermissions(UserInfoActivity.this, permissionUtil.getCameraPermissions())) {
                            onClickCamera();
                        } else {
                            ActivityCompat.requestPermissions(UserInfoActivity.this,
                                    permissionUtil.getCameraPermissions(),
                                    SELECT_PICTURE_CAMARA);
                        }
                    }else {
                        onClickCamera();
                    }
                }
            });

            menuBtn2.setText("从相册选取");
            menuBtn2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    // Follows the same flow as the camera option, but with the gallery permissions
                    // and SELECT_PICTURE, which resumes onClickGallery on grant.
                    if (permissionUtil.checkMarshMellowPermission()) {
                        if (permissionUtil.verifyPermissions(UserInfoActivity.this, permissionUtil.getGalleryPermissions())) {
                            onClickGallery();
                        } else {
                            ActivityCompat.requestPermissions(UserInfoActivity.this,
                                    permissionUtil.getGalleryPermissions(),
                                    SELECT_PICTURE);
                        }
                    } else {
                        onClickGallery();
                    }
                }
            });
            customView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            return customView;
        }

    }

    /**
     * Does nothing unless some app can handle ACTION_IMAGE_CAPTURE. It creates a target file and
     * passes its URI as EXTRA_OUTPUT. The result returns under SELECT_PICTURE_CAMARA, where
     * outputFileUri, set by createImageFile, points at the photo.
     */
    private void onClickCamera() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(mContext.getPackageManager()) != null) {
            // Create the File where the photo should go
            try {
                // Besides returning the file, createImageFile sets outputFileUri to that file's
                // URI, which the camera branch of onActivityResult relies on.
                photoFile = createImageFile();
            } catch (IOException ex) {
                // Error occurred while creating the File
            }
            // If the file could not be created, no camera intent is started.
            if (photoFile != null) {
                Uri fileUri = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    fileUri = FileProvider.getUriForFile(mContext, "com.mellavo.jssclubee.provider", photoFile);
                } else {
                    fileUri = Uri.fromFile(photoFile);
                }
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                startActivityForResult(takePictureIntent, SELECT_PICTURE_CAMARA);
            }
        }
    }
    /**
     * Builds one ACTION_PICK image intent per installed gallery app, leaving out the three package
     * names listed. It then shows them in a single chooser. If no app remains after filtering, it
     * falls back to a plain ACTION_PICK chooser.
     */
    private void onClickGallery() {
        List<Intent> cameraIntents = new ArrayList<Intent>();
        Intent galleryIntent = new Intent();
        // 设置Intent为图片类型
        galleryIntent.setType("image/*");
        // 设置Action为选取
        galleryIntent.setAction(Intent.ACTION_PICK);
        // 只获取本地图片
        galleryIntent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
        // Lists every activity that can handle the generic pick intent, so each one can be
        // targeted by package below.
        List<ResolveInfo> listCam = getApplicationContext().getPackageManager().queryIntentActivities(galleryIntent, 0);
        for (ResolveInfo res : listCam) {
            String packageName = res.activityInfo.packageName;
            // 把Google相册和Google+相册等第三方应用移除掉
            if (!packageName.equals("com.google.android.apps.photos") &&
                    !packageName.equals("com.google.android.apps.plus") &&
                    !packageName.equals("com.android.documentsui")
            ) {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_PICK);
                intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
                intent.setPackage(packageName);
                // Each intent is pinned to one package, so the chooser shows each remaining app
                // once.
                cameraIntents.add(intent);
            }

        }
        if (cameraIntents.size() > 0) {
            // The first intent becomes the chooser's target and the rest go in as initial intents.
            // For example, with three apps A, B and C, the target is A and the extra list is B and
            // C, so A is not listed twice.
            Intent galleryIntents = Intent.createChooser(cameraIntents.remove(0), "相册选取");
            // 将其余图库应用加入选择列表
            galleryIntents.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toArray(new Parcelable[cameraIntents.size()]));
            // The pick result comes back under SELECT_PICTURE, where intent.getData() supplies the
            // chosen image.
            startActivityForResult(galleryIntents, SELECT_PICTURE);
        } else {
            // 手机上没有相册程序
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            Intent chooserIntent = Intent.createChooser(intent, "相册选取");
            startActivityForResult(chooserIntent, SELECT_PICTURE);
        }
    }


    /**
     * 图片裁剪功能
     */
    private void sendImageFroCrop(Uri selectedImageUri) {

        // Opens UCrop on the given image with the app colors, a fixed 1:1 ratio and hidden bottom
        // controls. The crop result returns to onActivityResult under UCrop.REQUEST_CROP.
        UCrop.Options options = new UCrop.Options();
        options.setToolbarColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
        options.setToolbarWidgetColor(ContextCompat.getColor(mContext, R.color.white));
        options.setStatusBarColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
        options.setToolbarTitle("图片裁切");
        options.setHideBottomControls(true);
        options.setActiveWidgetColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
        try {
            // A new temp file is used as the crop output, so it never matches the source. This
            // matters for the camera case, where the source is itself a file from createImageFile.
            File file = createImageFile();
            outputFileUri = Uri.fromFile(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // start(this) delivers the crop result to this activity's onActivityResult. There,
        // outputFileUri, now the crop destination, is read back as a bitmap.
        UCrop.of(selectedImageUri, outputFileUri).withAspectRatio(1, 1).withOptions(options).start(this);
    }


    /**
     * Create a file Uri for saving an image
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // The prefix carries a timestamp to the second. createTempFile adds its own unique part,
        // so two calls within the same second still get distinct files.
        String imageFileName = "JPEG_" + timeStamp + "_";
        // This is the app-specific pictures directory on external storage. If it comes back null,
        // createTempFile falls back to the system temp directory.
        File storageDir = mContext.getExternalFilesDir
                (Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );
        // This is a side effect on shared state: every call repoints outputFileUri at the newest
        // file.
        outputFileUri = Uri.fromFile(image);
        return image;
    }

    //修改二维码 pop
    private class BottomPop1Window extends BottomPushPop<Void> {

        /**
         * Builds the menu shown when no QR is set yet. It offers only gallery pick and cancel,
         * with no camera option.
         */
        public BottomPop1Window(Context context) {
            super(context, null);
        }

        /**
         * Uses the same permission flow as the avatar menu's gallery option, so a grant resumes
         * onClickGallery through SELECT_PICTURE.
         */
        @Override
        protected View generateCustomView(Void data) {
            View customView = View.inflate(context, R.layout.menu_bottom_1, null);
            TextView menuBtn1 = (TextView) customView.findViewById(R.id.menuBtn1);
            menuBtn1.setText("从相册选取");
            menuBtn1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (permissionUtil.checkMarshMellowPermission()) {
                        if (permissionUtil.verifyPermissions(UserInfoActivity.this, permissionUtil.getGalleryPermissions())) {
                            onClickGallery();
                        } else {
                            ActivityCompat.requestPermissions(UserInfoActivity.this,
                                    permissionUtil.getGalleryPermissions(),
                                    SELECT_PICTURE);

                        }
                    } else {
                        onClickGallery();
                    }

                }
            });
            customView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            return customView;
        }

    }

    private class BottomPop3Window extends BottomPushPop<Void> {

        /**
         * Builds the menu shown when a QR already exists: view it, replace it from the gallery, or
         * delete it.
         */
        public BottomPop3Window(Context context) {
            super(context, null);
        }

        @Override
        protected View generateCustomView(Void data) {
            View customView = View.inflate(context, R.layout.menu_bottom_3, null);
            TextView menuBtn1 = (TextView) customView.findViewById(R.id.menuBtn1);
            TextView menuBtn2 = (TextView) customView.findViewById(R.id.menuBtn2);
            TextView menuBtn3 = (TextView) customView.findViewById(R.id.menuBtn3);
            menuBtn1.setText("查看");
            menuBtn2.setText("从相册选取");
            menuBtn3.setText("删除");
            menuBtn1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    // Shows the current QR image from mUser in a dialog.
                    showImageDialog();
                }
            });
            menuBtn2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (permissionUtil.checkMarshMellowPermission()) {
                        if (permissionUtil.verifyPermissions(UserInfoActivity.this, permissionUtil.getGalleryPermissions())) {
                            onClickGallery();
                        } else {
                            ActivityCompat.requestPermissions(UserInfoActivity.this,
                                    permissionUtil.getGalleryPermissions(),
                                    SELECT_PICTURE);
                        }
                    } else {
                        onClickGallery();
                    }
                }
            });
            menuBtn3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    // Deletion goes through a confirmation dialog; the request is sent only from
                    // its positive button.
                    showDeleteDialog();
                }
            });
            customView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            return customView;
        }

    }

    /**
     * 确认删除对话框
     */
    private void showDeleteDialog() {
        // Builds a confirmation dialog that only its buttons can close. Spacing is scaled by
        // screen density; for example, at density 2 the text gets 50px side padding, 30px top
        // padding and a 500px maximum height.
        AlertDialog alertDialog = new AlertDialog.Builder(mContext).create();
        alertDialog.setTitle("提醒");
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        float density = mContext.getResources().getDisplayMetrics().density;

        TextView textView = new TextView(mContext);
        textView.setTextColor(ContextCompat.getColor(mContext, R.color.c_81));
        textView.setTextSize(16);
        textView.setMaxHeight((int) (density * 250));
        alertDialog.setView(textView, (int) (density * 25), (int) (density * 15), (int) (density * 25), 0);

        textView.setText("确认要删除当前二维码？");
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //do nothing
            }
        });

        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                titleProBar.setVisibility(View.VISIBLE);
                // The spinner is shown here, and the delete request's callbacks hide it.
                requestDataforCenterqrcode();
            }
        });

        // getButton returns null until the dialog has been shown, so the buttons are styled after
        // show().
        alertDialog.show();

        // Both buttons get the same color and size.
        Button positiveButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);

        Button negativeButton = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);

        negativeButton.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimary));

        negativeButton.setTextSize(14);

        positiveButton.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimary));

        positiveButton.setTextSize(14);
    }

    /**
     * Reuses the cached dialog. The content view is set again on each call, so the title, close
     * button and image view are looked up fresh and the close listener is attached again.
     */
    private void showImageDialog() {
        if (showImgDialog == null) {
            showImgDialog = new Dialog(mContext, R.style.ShowImageDialog);
        }
        showImgDialog.setContentView(R.layout.dialog_show_image);
        showImgDialog.show();
        TextView dialogTitle = (TextView) showImgDialog.findViewById(R.id.dialogTitle);
        ImageView closeBtn = (ImageView) showImgDialog.findViewById(R.id.closeBtn);
        // This local image view belongs to the dialog and hides the field of the same name within
        // this method.
        ImageView qrCodeImg = (ImageView) showImgDialog.findViewById(R.id.qrCodeImg);

        dialogTitle.setText("查看二维码");
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showImgDialog.dismiss();
            }
        });

        // Glide is given the application context, so this load is not tied to the activity's
        // lifecycle.
        Glide.with(JssApplication.app)
                .load(mUser.getWxqrcodeurl())
                .dontAnimate()
                .placeholder(R.drawable.ic_pic_weidian)
                .into(qrCodeImg);

    }


    /**
     * Asks the server to delete the QR code, and shows the server's statusInfo whatever the status
     * is. On status 0 it reloads user info, and the refresh then switches the QR row back to the
     * "add" icon.
     */
    private void requestDataforCenterqrcode() {
        OkHttpUtils.get()
                .url("https://m.club.example/account/center/ajaxdelqrcode")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        titleProBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        titleProBar.setVisibility(View.GONE);
                        if (!StringUtils.isEmpty(response)) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                int status = jsonObject.optInt("status");
                                showToastLong(jsonObject.optString("statusInfo"));
                                if (status == 0) {
                                    // The spinner is shown again for the reload, whose callbacks
                                    // hide it.
                                    titleProBar.setVisibility(View.VISIBLE);
                                    requestDataforAjaxuserinfo();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * Resumes the action that asked for permission. Only grantResults[0] is checked. An empty
     * array, as when the request is interrupted, counts as denied and leads to the explanation
     * dialog.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case SELECT_PICTURE_CAMARA:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    onClickCamera();
                } else {
                    showCameraRefusedDialog(1);
                }
                break;
            case SELECT_PICTURE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    onClickGallery();
                } else {
                    showCameraRefusedDialog(2);
                }
                break;
        }

    }


    /**
     * Type 1 shows the camera text and type 2 the gallery text; any other value leaves the message
     * empty. The single button only closes the dialog.
     */
    private void showCameraRefusedDialog(int type) {
        AlertDialog alertDialog = new AlertDialog.Builder(mContext).create();
        alertDialog.setTitle("提醒");
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        float density = mContext.getResources().getDisplayMetrics().density;

        TextView textView = new TextView(mContext);
        textView.setTextColor(ContextCompat.getColor(mContext, R.color.c_81));
        textView.setTextSize(16);
        textView.setMaxHeight((int) (density * 250));
        alertDialog.setView(textView, (int) (density * 25), (int) (density * 15), (int) (density * 25), 0);
        if (type == 1) {
            textView.setText("请手动打开摄像头权限");
        } else if (type == 2) {
            textView.setText("请手动打开相册权限");
        }
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "好的", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //do nothing
            }
        });
        alertDialog.show();
        Button positiveButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        positiveButton.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
        positiveButton.setTextSize(14);
    }

    /**
     * Only RESULT_OK is handled, so a cancelled pick, capture, crop or edit leaves everything as
     * it was. Images go from the pick or capture branch to sendImageFroCrop, then come back under
     * REQUEST_CROP for saving and upload.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == Activity.RESULT_OK) {
            Uri selectedImageUri;
            switch (requestCode) {
                case SELECT_PICTURE:
                    // The picked image's URI is stored, then handed to the cropper.
                    // sendImageFroCrop then replaces outputFileUri with the crop destination.
                    outputFileUri = intent.getData();
                    selectedImageUri = outputFileUri;
                    sendImageFroCrop(selectedImageUri);
                    break;
                case SELECT_PICTURE_CAMARA:
                    // The camera wrote into the file whose URI createImageFile stored in
                    // outputFileUri, so that URI is cropped.
                    selectedImageUri = outputFileUri;
                    sendImageFroCrop(selectedImageUri);
                    break;
                case UCrop.REQUEST_CROP:
                    //开启转圈
                    try {
                        titleProBar.setVisibility(View.VISIBLE);
                        // Reads the cropped image from the crop destination. An IOException here
                        // jumps to the outer catch, which hides the spinner without uploading.
                        Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), outputFileUri);
                        //先存到本地--保证输出的稳定性
                        if (picType == 1){
                            avatarImg.setImageBitmap(bitmap);
                        }
                        // mkdir's result is not checked; an existing folder is fine, and the
                        // stream below fails if the folder cannot be made.
                        File file = new File(Environment.getExternalStorageDirectory() + "/Mellavo");
                        file.mkdir();
                        File file1 = new File(Environment.getExternalStorageDirectory() + "/Mellavo", IMAGE_FILE_NAME);
                        String pathFile = file1.getPath() ;
                        FileOutputStream fout = null ;
                        try{
                            fout = new FileOutputStream(file1) ;
                            // The cropped bitmap is written as PNG into the fixed file, replacing
                            // the file from the previous upload.
                            bitmap.compress(Bitmap.CompressFormat.PNG,90,fout) ;//质量设置为90
                            try{
                                // A failure to flush or close is only logged, and the upload still
                                // goes ahead with whatever was written.
                                fout.flush();
                                fout.close();
                            }catch (IOException e){
                                e.printStackTrace();
                            }
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                            // Nothing was written, so there is nothing to upload.
                            titleProBar.setVisibility(View.GONE);
                            showToastShort("保存失败");
                            return;
                        }
                        HashMap<String,String> sign = null ;
                        HashMap<String,String> params = new HashMap<>() ;
                        // picType turns into the name parameter the server reads. With picType 0
                        // the method returns before any request is built.
                        if (picType == 1){
                            params.put("name","headimgurl") ;
                        }else if (picType == 2){
                            params.put("name","wxqrcodeurl") ;
                        }else {
                            return;
                        }

                        // Sign.getSign turns params into the map that is sent as form fields, in
                        // place of params itself.
                        sign = Sign.getSign(params) ;

                        Map<String,String> headers = new HashMap<>() ;
                        // Both request headers come from AppConfig.
                        headers.put("APP-Key", AppConfig.getAppKey()) ;
                        headers.put("APP-Secret", AppConfig.getAppSecret()) ;

                        //上传图片到服务器
                        PostFormBuilder postFormBuilder = OkHttpUtils.post()
                                .addFile("data",IMAGE_FILE_NAME,file1)
                                .url("https://m.club.example/account/center/ajaxmodifyinfo");
                        //添加参数
                        postFormBuilder.params(sign);
                        //添加头
                        postFormBuilder.headers(headers);

                        // Shows statusInfo whatever the outcome. On status 0, user info is
                        // reloaded so the new avatar URL or QR icon shows.
                        postFormBuilder.build()
                                .execute(new StringCallback() {
                                    @Override
                                    public void onResponse(String response, int id) {
                                        titleProBar.setVisibility(View.GONE);
                                        if (!StringUtils.isEmpty(response)) {
                                            try {
                                                JSONObject jsonObject = new JSONObject(response);
                                                showToastLong(jsonObject.optString("statusInfo"));
                                                int status = jsonObject.optInt("status");
                                                if (status == 0) {
                                                    requestDataforAjaxuserinfo();
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }

                                    @Override
                                    public void onError(Call call, Exception e, int id) {
                                        titleProBar.setVisibility(View.GONE);
                                    }
                                });

                    } catch (IOException e) {
                        e.printStackTrace();
                        titleProBar.setVisibility(View.GONE);
                    }
                    break;
                // An edit screen or the company picker finished with RESULT_OK, so the profile is
                // fetched again with the spinner shown.
                case REFRESH_REQUEST_CODE: {
                    titleProBar.setVisibility(View.VISIBLE);
                    requestDataforAjaxuserinfo();
                    break;
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    /**
     * Supplies this screen's layout resource to BaseActivity.
     */
    @Override
    protected int setLayoutId() {
        return R.layout.activity_me_userinfo;
    }
}
