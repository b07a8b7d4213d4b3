/*
 * Answers which runtime permissions the camera and gallery flows need, whether an activity already
 * holds them, and whether the OS level requires asking at runtime.
 */
package com.mellavo.jssclubee.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;

/**
 * 运行时权限：拍照、相册所需的权限
 */
public class PermissionUtil {

    /**
     * 拍照的照片存在应用自己的外部目录里，不需要存储权限
     */
    private static final String[] CAMERA_PERMISSIONS = {Manifest.permission.CAMERA};
    /**
     * Picking images from shared storage needs read access.
     */
    private static final String[] GALLERY_PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * 是否 Android 6.0 及以上（需要运行时申请权限）
     */
    public boolean checkMarshMellowPermission() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * permissions 是否都已授予
     */
    public boolean verifyPermissions(Activity activity, String[] permissions) {
        // Stops at the first permission not granted. An empty array returns true.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public String[] getCameraPermissions() {
        // The shared static array itself is returned, so callers must not modify it.
        return CAMERA_PERMISSIONS;
    }

    public String[] getGalleryPermissions() {
        return GALLERY_PERMISSIONS;
    }
}
