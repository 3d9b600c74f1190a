package com.tellenix.util;

import android.support.annotation.NonNull;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Hands the result of a permission request to EasyPermissions callbacks: the granted permissions to
 * onPermissionsGranted, the denied ones to onPermissionsDenied (each only when not empty).
 */
public class PermissionHelper {

    public static void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                                  @NonNull int[] grantResults,
                                                  EasyPermissions.PermissionCallbacks callbacks) {
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, callbacks);
    }

    public static void handleResult(int requestCode, @NonNull String[] permissions,
                                    @NonNull int[] grantResults,
                                    EasyPermissions.PermissionCallbacks callbacks) {
        onRequestPermissionsResult(requestCode, permissions, grantResults, callbacks);
    }
}
