// Stand-in for EasyPermissions (support-library hosts): checks permissions with ContextCompat, asks
// through the host's requestPermissions (after a rationale dialog when the system says one is due),
// and sorts a result into granted and denied lists for PermissionCallbacks.
package pub.devrel.easypermissions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EasyPermissions {

    public interface PermissionCallbacks extends ActivityCompat.OnRequestPermissionsResultCallback {
        void onPermissionsGranted(int requestCode, @NonNull List<String> perms);

        void onPermissionsDenied(int requestCode, @NonNull List<String> perms);
    }

    /** True when every one of perms is granted. */
    public static boolean hasPermissions(@NonNull Context context, @NonNull String... perms) {
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Asks the host for the request's permissions. If all are held already, the host gets an
     * all-granted result at once.
     */
    public static void requestPermissions(final PermissionRequest request) {
        final PermissionHost host = request.getHost();
        final String[] perms = request.getPerms();
        if (hasPermissions(host.getContext(), perms)) {
            host.deliverResult(request.getRequestCode(), perms, results(perms, PackageManager.PERMISSION_GRANTED));
            return;
        }
        boolean showRationale = false;
        for (String perm : perms) {
            showRationale |= host.shouldShowRequestPermissionRationale(perm);
        }
        if (showRationale && !TextUtils.isEmpty(request.getRationale())) {
            new AlertDialog.Builder(host.getContext())
                    .setMessage(request.getRationale())
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            host.requestPermissions(perms, request.getRequestCode());
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            host.deliverResult(request.getRequestCode(), perms,
                                    results(perms, PackageManager.PERMISSION_DENIED));
                        }
                    })
                    .show();
        } else {
            host.requestPermissions(perms, request.getRequestCode());
        }
    }

    private static int[] results(String[] perms, int result) {
        int[] grantResults = new int[perms.length];
        Arrays.fill(grantResults, result);
        return grantResults;
    }

    /**
     * Sorts a system result into granted and denied permissions and tells each receiver that is a
     * PermissionCallbacks (granted first, then denied; an empty list is not reported).
     */
    public static void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
            @NonNull int[] grantResults, @NonNull Object... receivers) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        for (Object receiver : receivers) {
            if (receiver instanceof PermissionCallbacks) {
                if (!granted.isEmpty()) {
                    ((PermissionCallbacks) receiver).onPermissionsGranted(requestCode, granted);
                }
                if (!denied.isEmpty()) {
                    ((PermissionCallbacks) receiver).onPermissionsDenied(requestCode, denied);
                }
            }
        }
    }

    /**
     * True when the system will no longer show its prompt for one of perms ("don't ask again").
     * Meant for permissions that were just denied.
     */
    public static boolean somePermissionPermanentlyDenied(@NonNull Activity host, @NonNull List<String> deniedPermissions) {
        return somePermissionPermanentlyDenied(new PermissionHost(host), deniedPermissions);
    }

    public static boolean somePermissionPermanentlyDenied(@NonNull Fragment host, @NonNull List<String> deniedPermissions) {
        return somePermissionPermanentlyDenied(new PermissionHost(host), deniedPermissions);
    }

    private static boolean somePermissionPermanentlyDenied(PermissionHost host, List<String> deniedPermissions) {
        for (String perm : deniedPermissions) {
            if (!host.shouldShowRequestPermissionRationale(perm)) {
                return true;
            }
        }
        return false;
    }
}
