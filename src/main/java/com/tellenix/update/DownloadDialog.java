/*
 * A DialogFragment that offers to download a new version. The version and the force flag are kept
 * in the arguments bundle, so they survive the fragment being recreated. Tapping download hands
 * the version to UpdateLauncher.bindDownloadService.
 */
package com.tellenix.update;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.ixbebex.update.VersionBean;

/**
 * Offers the download of a new version. With a forced alert the dialog can't be dismissed.
 */
public class DownloadDialog extends DialogFragment {

    private static final String KEY_VERSION = "version_bean";
    private static final String KEY_FORCE = "force_alert";

    public static DownloadDialog newInstance(VersionBean bean) {
        DownloadDialog dialog = new DownloadDialog();
        Bundle args = new Bundle();
        args.putSerializable(KEY_VERSION, bean);
        dialog.setArguments(args);
        return dialog;
    }

    public void setForceAlert(boolean forceAlert) {
        // Needs the arguments that newInstance sets, and must be called before the dialog is
        // created to take effect.
        getArguments().putBoolean(KEY_FORCE, forceAlert);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final VersionBean bean = (VersionBean) getArguments().getSerializable(KEY_VERSION);
        // Defaults to false when setForceAlert was never called.
        boolean force = getArguments().getBoolean(KEY_FORCE);
        // Uses the fragment's setCancelable, which blocks both the back key and outside touches
        // for a forced alert.
        setCancelable(!force);
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext())
                .setTitle("发现新版本 " + bean.getApkVersion())
                .setMessage(bean.getApkVersionDesc())
                .setPositiveButton("立即下载", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        UpdateLauncher.bindDownloadService(requireActivity(), bean);
                    }
                });
        // A forced alert gets no negative button, so downloading is the only action offered.
        if (!force) {
            builder.setNegativeButton("以后再说", null);
        }
        return builder.create();
    }
}
