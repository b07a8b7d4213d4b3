/*
 * Shows a poster image, named by the url extra, under the title extra, and saves it to shared
 * Pictures storage on request. initData reads the extras, and initView starts a Glide bitmap load
 * that keeps the decoded bitmap in mBitmap. savePoster writes that bitmap out, so saving only
 * works once the load has succeeded.
 */
package com.mellavo.jssclubee.activities.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.mellavo.jssclubee.R;
import com.mellavo.jssclubee.activities.BaseActivity;
import com.gyf.barlibrary.ImmersionBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 海报：显示海报图片，可保存到相册
 */
public class PosterActivity extends BaseActivity {
    @BindView(R.id.titleTxt)
    TextView titleTxt;
    @BindView(R.id.backImg)
    ImageView backImg;
    @BindView(R.id.titleProBar)
    ProgressBar titleProBar;
    @BindView(R.id.funcBtn)
    TextView funcBtn;
    @BindView(R.id.posterImg)
    ImageView posterImg;

    private String mUrl;
    private String mTitle;
    private Bitmap mBitmap;

    /**
     * Builds the launch intent. initData reads the same two extra keys, so the keys here and there
     * must match.
     */
    public static Intent getInstance(Context context, String url, String title) {
        Intent intent = new Intent(context, PosterActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        return intent;
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_home_poster;
    }

    @Override
    protected void initData() {
        mUrl = getIntent().getStringExtra("url");
        mTitle = getIntent().getStringExtra("title");
    }

    @Override
    protected void initView() {
        // Replaces the base class's status bar setup with one that uses fitsSystemWindows, so the
        // title bar is not drawn under the status bar.
        ImmersionBar.with(this).statusBarColor(R.color.colorPrimary).fitsSystemWindows(true).init();
        titleTxt.setText(mTitle);
        backImg.setVisibility(View.VISIBLE);
        funcBtn.setVisibility(View.VISIBLE);
        funcBtn.setText("保存");
        // The progress bar stays visible until one of the two Glide callbacks hides it.
        titleProBar.setVisibility(View.VISIBLE);
        // asBitmap with a SimpleTarget hands over the decoded Bitmap itself, which is kept for
        // saving as well as shown.
        Glide.with(this).load(mUrl).asBitmap().dontAnimate().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                titleProBar.setVisibility(View.GONE);
                // savePoster checks for a non-null mBitmap to know the poster is ready.
                mBitmap = resource;
                posterImg.setImageBitmap(resource);
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                titleProBar.setVisibility(View.GONE);
                showToastShort("海报加载失败");
            }
        });
    }

    @Override
    protected void setListener() {
        setOnClick(backImg);
        setOnClick(funcBtn);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backImg:
                finish();
                break;
            case R.id.funcBtn:
                savePoster();
                break;
        }
    }

    /**
     * Writes the poster as a JPEG into Pictures and has the media scanner add it to the gallery.
     */
    private void savePoster() {
        // Catches taps that arrive while the load is still running or after it has failed.
        if (mBitmap == null) {
            showToastShort("海报还未加载完成");
            return;
        }
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // The millisecond timestamp gives each save its own file name, so saving twice keeps both
        // copies.
        File file = new File(dir, "poster_" + System.currentTimeMillis() + ".jpg");
        try {
            // The result of mkdirs is not checked. If the folder cannot be made, opening the
            // stream throws and the failure toast is shown.
            dir.mkdirs();
            FileOutputStream fos = new FileOutputStream(file);
            // Quality 100 is the highest JPEG setting, which gives the least loss.
            mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
            showToastShort("保存失败");
            return;
        }
        // Scanning the path makes the new file show up in gallery apps. The null MIME types let
        // the scanner work out the type itself, and the null callback means nothing is reported
        // back.
        MediaScannerConnection.scanFile(mContext, new String[]{file.getAbsolutePath()}, null, null);
        showToastLong("已保存到相册：" + file.getAbsolutePath());
    }
}
