package com.ixbebex.update;

import android.content.Context;
import android.os.Build;

import com.tellenix.contract.AppComponent;

/**
 * Permission to install packages, which Android 8 and later ask of the app.
 */
class InstallPermissionUtil {

    private InstallPermissionUtil() {
    }

    static boolean hasInstallPermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return true;
        }
        Context context = AppComponent.getInstance().getContext();
        return context.getPackageManager().canRequestPackageInstalls();
    }
}
