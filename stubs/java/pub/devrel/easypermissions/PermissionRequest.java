// Stand-in for EasyPermissions (support-library hosts): what to ask for, from which host, with
// which request code and rationale.
package pub.devrel.easypermissions;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

public final class PermissionRequest {
    private final PermissionHost host;
    private final int requestCode;
    private final String[] perms;
    private final String rationale;

    private PermissionRequest(PermissionHost host, int requestCode, String[] perms, String rationale) {
        this.host = host;
        this.requestCode = requestCode;
        this.perms = perms;
        this.rationale = rationale;
    }

    PermissionHost getHost() {
        return host;
    }

    int getRequestCode() {
        return requestCode;
    }

    String[] getPerms() {
        return perms.clone();
    }

    String getRationale() {
        return rationale;
    }

    public static final class Builder {
        private final PermissionHost host;
        private final int requestCode;
        private final String[] perms;
        private String rationale;

        public Builder(@NonNull Activity activity, int requestCode, @NonNull String... perms) {
            this.host = new PermissionHost(activity);
            this.requestCode = requestCode;
            this.perms = perms.clone();
        }

        public Builder(@NonNull Fragment fragment, int requestCode, @NonNull String... perms) {
            this.host = new PermissionHost(fragment);
            this.requestCode = requestCode;
            this.perms = perms.clone();
        }

        /** Shown before the system prompt when the user has already turned the request down once. */
        public Builder setRationale(String rationale) {
            this.rationale = rationale;
            return this;
        }

        /**
         * Without setRationale the rationale stays null here, so no rationale dialog is ever
         * shown. The library falls back to its own default text.
         */
        public PermissionRequest build() {
            return new PermissionRequest(host, requestCode, perms, rationale);
        }
    }
}
