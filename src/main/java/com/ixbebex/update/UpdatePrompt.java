package com.ixbebex.update;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import com.tellenix.contract.util.AppExecutors;
import com.tellenix.contract.util.ToastUtil;

/**
 * Asks the user to update to a version and downloads it with PackageUpdateService, showing the
 * progress. A forced update can't be dismissed.
 */
final class UpdatePrompt {

    private UpdatePrompt() {
    }

    static void show(final AppCompatActivity activity, final VersionBean version) {
        if (activity.isFinishing()) {
            return;
        }
        final boolean force = version.getApkVersionType() == VersionBean.TYPE_FORCE;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle("发现新版本 " + version.getApkVersion())
                .setMessage(version.getApkVersionDesc())
                .setCancelable(!force)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        download(activity, version, force);
                    }
                });
        if (!force) {
            builder.setNegativeButton("以后再说", null);
        }
        builder.show();
    }

    /**
     * Binds PackageUpdateService and starts the download. The progress dialog follows the
     * download; when it is done the installer opens.
     */
    static void download(final AppCompatActivity activity, final VersionBean version, final boolean force) {
        ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMax(100);
        progressDialog.setMessage("正在下载...");
        progressDialog.setCancelable(!force);
        progressDialog.show();
        startDownload(activity, version, progressDialog);
    }

    /**
     * Downloads without showing anything until the installer opens.
     */
    static void downloadQuietly(AppCompatActivity activity, VersionBean version) {
        startDownload(activity, version, null);
    }

    private static void startDownload(final AppCompatActivity activity, final VersionBean version,
                                      @Nullable final ProgressDialog progressDialog) {

        Intent intent = new Intent(activity, PackageUpdateService.class);
        intent.putExtra(PackageUpdateService.VERSION_BEAN_KEY, version);
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                final ServiceConnection self = this;
                PackageUpdateService updateService = ((PackageUpdateService.UpdateBinder) service).getService();
                updateService.setProgressListener(new DownloadProgressListener() {
                    @Override
                    public void onProgress(final int progress) {
                        AppExecutors.mainThread().execute(new Runnable() {
                            @Override
                            public void run() {
                                if (progressDialog != null) {
                                    progressDialog.setProgress(progress);
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailed() {
                        AppExecutors.mainThread().execute(new Runnable() {
                            @Override
                            public void run() {
                                dismiss(progressDialog);
                                activity.unbindService(self);
                                ToastUtil.show(activity, "下载失败，请稍后重试");
                            }
                        });
                    }

                    @Override
                    public void onComplete() {
                        AppExecutors.mainThread().execute(new Runnable() {
                            @Override
                            public void run() {
                                dismiss(progressDialog);
                                activity.unbindService(self);
                            }
                        });
                        AppUpdateChecker.finishDownload(activity, version);
                    }
                });
                if (!updateService.isDownloading()) {
                    updateService.startDownload();
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                dismiss(progressDialog);
            }
        };
        activity.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    private static void dismiss(@Nullable ProgressDialog progressDialog) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
