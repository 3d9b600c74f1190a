// Stand-in for EasyPermissions: the Activity or support Fragment that asks for permissions, with the
// calls the system offers for each kind of host.
package pub.devrel.easypermissions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;

final class PermissionHost {
    private final Activity activity;
    private final Fragment fragment;

    PermissionHost(Activity activity) {
        this.activity = activity;
        this.fragment = null;
    }

    PermissionHost(Fragment fragment) {
        this.activity = null;
        this.fragment = fragment;
    }

    Context getContext() {
        return activity != null ? activity : fragment.getActivity();
    }

    void requestPermissions(String[] perms, int requestCode) {
        if (activity != null) {
            ActivityCompat.requestPermissions(activity, perms, requestCode);
        } else {
            fragment.requestPermissions(perms, requestCode);
        }
    }

    boolean shouldShowRequestPermissionRationale(String perm) {
        if (activity != null) {
            return ActivityCompat.shouldShowRequestPermissionRationale(activity, perm);
        }
        return fragment.shouldShowRequestPermissionRationale(perm);
    }

    /** Hands a result to the host as the system would, so it goes the host's own way. */
    void deliverResult(int requestCode, String[] perms, int[] grantResults) {
        if (activity != null) {
            activity.onRequestPermissionsResult(requestCode, perms, grantResults);
        } else {
            fragment.onRequestPermissionsResult(requestCode, perms, grantResults);
        }
    }

    void startActivityForResult(Intent intent, int requestCode) {
        if (activity != null) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            fragment.startActivityForResult(intent, requestCode);
        }
    }
}
