package com.tellenix.util;

import android.content.pm.PackageManager;
import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Hands the result of a permission request to EasyPermissions callbacks: the granted permissions to
 * onPermissionsGranted, the denied ones to onPermissionsDenied (each only when not empty).
 */
public class PermissionHelper {

    public static void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                                  @NonNull int[] grantResults,
                                                  EasyPermissions.PermissionCallbacks callbacks) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        if (callbacks == null) {
            return;
        }
        if (!granted.isEmpty()) {
            callbacks.onPermissionsGranted(requestCode, granted);
        }
        if (!denied.isEmpty()) {
            callbacks.onPermissionsDenied(requestCode, denied);
        }
    }

    public static void handleResult(int requestCode, @NonNull String[] permissions,
                                    @NonNull int[] grantResults,
                                    EasyPermissions.PermissionCallbacks callbacks) {
        onRequestPermissionsResult(requestCode, permissions, grantResults, callbacks);
    }
}
