/*
 * Downloads the file at the url passed in the "url" extra into the app's external files directory,
 * then hands it to another app to open. getInstance packs the url, and initData turns it into mUrl
 * and the target file mFile. initView starts download at once; its callback copies the response
 * body into mFile and, on success, calls openFile. download, onClick and openFile all read mFile,
 * so initData must have run before any of them.
 */
package com.mellavo.jssclubee.activities.me;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import com.mellavo.jssclubee.R;
import com.mellavo.jssclubee.activities.BaseActivity;
import com.gyf.barlibrary.ImmersionBar;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 保单下载：把 url 指向的文件存到应用的外部文件目录，再交给设备上能打开它的应用
 */
public class PolicyActivity extends BaseActivity {
    @BindView(R.id.titleTxt)
    TextView titleTxt;
    @BindView(R.id.backImg)
    ImageView backImg;
    @BindView(R.id.titleProBar)
    ProgressBar titleProBar;
    @BindView(R.id.infoTxt)
    TextView infoTxt;

    /**
     * Stays "" when the intent carries no "url" extra.
     */
    private String mUrl = "";
    /**
     * Shared target: set once in initData, filled by parseNetworkResponse, then read by onClick
     * and openFile.
     */
    private File mFile;

    /**
     * The url travels as the "url" string extra that initData reads back; start the returned
     * intent to show this screen.
     */
    public static Intent getInstance(Context context, String url) {
        Intent intent = new Intent(context, PolicyActivity.class);
        intent.putExtra("url", url);
        return intent;
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_me_policy;
    }

    @Override
    protected void initData() {
        if (getIntent().getStringExtra("url") != null) {
            mUrl = getIntent().getStringExtra("url");
        }
        // The file keeps the name of the url's last path segment, e.g. .../abc/123.pdf -> 123.pdf.
        String name = Uri.parse(mUrl).getLastPathSegment();
        mFile = new File(getExternalFilesDir(null), name == null ? "policy" : name);
    }

    @Override
    protected void initView() {
        // Colors the status bar and lets the layout fit the system windows, so the title bar is
        // not drawn under the status bar.
        ImmersionBar.with(this).statusBarColor(R.color.colorPrimary).fitsSystemWindows(true).init();
        titleTxt.setText("保单下载");
        backImg.setVisibility(View.VISIBLE);
        // The download starts as soon as the views are ready, with no user action.
        download();
    }

    @Override
    protected void setListener() {
        // Both views are handled by id in onClick.
        setOnClick(backImg);
        setOnClick(infoTxt);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backImg:
                finish();
                break;
            case R.id.infoTxt:
                // A tap opens the file again once it is there.
                if (mFile.exists()) {
                    openFile();
                }
                break;
        }
    }

    /**
     * Runs on the app's client; the body is written to mFile off the main thread.
     */
    private void download() {
        // The bar stays visible until onError or onResponse hides it.
        titleProBar.setVisibility(View.VISIBLE);
        infoTxt.setText("正在下载…");
        // The Callback is typed File, so the value parseNetworkResponse returns is what onResponse
        // receives.
        OkHttpUtils.get().url(mUrl).build().execute(new Callback<File>() {
            @Override
            public File parseNetworkResponse(Response response, int id) throws Exception {
                InputStream is = response.body().byteStream();
                // FileOutputStream truncates an existing file, so a repeat download replaces the
                // old content instead of appending to it.
                OutputStream os = new FileOutputStream(mFile);
                byte[] buffer = new byte[8192];
                int length;
                // Copies in 8192-byte chunks so the whole body is never held in memory. read
                // returns -1 at end of stream, and length can be smaller than the buffer on the
                // last chunk.
                while ((length = is.read(buffer)) != -1) {
                    os.write(buffer, 0, length);
                }
                os.close();
                return mFile;
            }

            // Also reached when parseNetworkResponse throws, e.g. when mFile cannot be opened for
            // writing.
            @Override
            public void onError(Call call, Exception e, int id) {
                titleProBar.setVisibility(View.GONE);
                infoTxt.setText("下载失败");
                showToastShort("下载失败，请稍后重试");
            }

            @Override
            public void onResponse(File file, int id) {
                // file is the mFile returned above; a url ending in 123.pdf shows "下载完成：123.pdf",
                // and the file then opens straight away.
                titleProBar.setVisibility(View.GONE);
                infoTxt.setText("下载完成：" + file.getName());
                openFile();
            }
        });
    }

    /**
     * Opens mFile through the FileProvider with the MIME type of its extension.
     */
    private void openFile() {
        // The extension is lowercased before lookup so "PDF" and "pdf" map alike, e.g. 123.PDF ->
        // "pdf" -> "application/pdf". A name with no extension gives an empty extension and a null
        // type.
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                MimeTypeMap.getFileExtensionFromUrl(mFile.getName()).toLowerCase());
        Uri uri = FileProvider.getUriForFile(mContext, "com.mellavo.jssclubee.provider", mFile);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, type == null ? "*/*" : type);
        // Without this grant the receiving app could not read the content uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // startActivity would throw ActivityNotFoundException when nothing handles the intent, so
        // that case is checked first and reported with a toast.
        if (intent.resolveActivity(getPackageManager()) == null) {
            showToastLong("没有可以打开该文件的应用");
        } else {
            startActivity(intent);
        }
    }
}
