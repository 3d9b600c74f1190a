// Stand-in for EasyPermissions (support-library hosts): a dialog that explains why a permission is
// needed and opens the app's page in the system settings.
package pub.devrel.easypermissions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

public class AppSettingsDialog {
    public static final int DEFAULT_SETTINGS_REQ_CODE = 16061;

    private final PermissionHost host;
    private final String title;
    private final String rationale;

    private AppSettingsDialog(PermissionHost host, String title, String rationale) {
        this.host = host;
        this.title = title;
        this.rationale = rationale;
    }

    /** Shows the dialog; its positive button opens the settings page (the host gets the result). */
    public void show() {
        // The dialog is shown straight on the host's context. The library instead shows it from a
        // holder activity that the host starts for a result, so there Cancel also reaches
        // onActivityResult; here Cancel hands the host nothing.
        new AlertDialog.Builder(host.getContext())
                .setTitle(title)
                .setMessage(rationale)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                                .setData(Uri.fromParts("package", host.getContext().getPackageName(), null));
                        host.startActivityForResult(intent, DEFAULT_SETTINGS_REQ_CODE);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    public static class Builder {
        private final PermissionHost host;
        private String title = "Permissions Required";
        private String rationale = "This app may not work correctly without the requested permissions."
                + " Open the app settings screen to modify app permissions.";

        public Builder(@NonNull Activity activity) {
            host = new PermissionHost(activity);
        }

        public Builder(@NonNull Fragment fragment) {
            host = new PermissionHost(fragment);
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setRationale(String rationale) {
            this.rationale = rationale;
            return this;
        }

        public AppSettingsDialog build() {
            return new AppSettingsDialog(host, title, rationale);
        }
    }
}
