/*
 * Requests the latest app version for the configured product type on the IO scheduler and hands
 * the result to subclass hooks on the main thread. onCheckStart runs when check() subscribes. Each
 * onNext stores the bean. On completion onCheckFinish runs, followed by exactly one of
 * onNewVersion or onNoNewVersion. On error only onCheckError runs. The static showInstallDialog
 * offers to install a package that has already been downloaded, and isDownloading exposes
 * UpdateLauncher's download state to subclasses.
 */
package com.tellenix.update;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import com.ixbebex.update.ApkUtils;
import com.ixbebex.update.VersionBean;
import com.tellenix.contract.AppComponent;
import com.tellenix.net.api.ServiceFactory;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Asks the server for the latest version of the product's APK and compares it with the installed
 * one. The hooks run on the main thread.
 */
public abstract class BaseUpdateChecker {

    protected final AppCompatActivity activity;
    /**
     * The latest version on the server, set when the check has an answer.
     */
    protected VersionBean versionBean;

    public BaseUpdateChecker(AppCompatActivity activity) {
        this.activity = activity;
    }

    /**
     * Returns the Subscription so the caller can unsubscribe, for example when the activity goes
     * away. After unsubscribing, the hooks for later events are not called.
     */
    public Subscription check() {
        String productType = AppComponent.obtain(activity).getAppStaticConfig().getApkProductType();
        return ServiceFactory.getMobileService()
                .getAppVersion(productType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<VersionBean>() {
                    @Override
                    public void onStart() {
                        onCheckStart();
                    }

                    @Override
                    public void onNext(VersionBean bean) {
                        // If more than one bean arrives, the last one is kept.
                        versionBean = bean;
                    }

                    @Override
                    public void onCompleted() {
                        // onCheckFinish runs before the outcome hook.
                        onCheckFinish();
                        // Compares the installed version code with the server's code. A check that
                        // left the field null reports no new version.
                        if (versionBean != null && ApkUtils.isNewerVersion(ApkUtils.getVersionCode(activity),
                                versionBean.getApkVersionCode())) {
                            onNewVersion();
                        } else {
                            onNoNewVersion();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // onCheckFinish is not called after an error. Anything a subclass starts
                        // in onCheckStart must also be undone in onCheckError.
                        onCheckError();
                    }
                });
    }

    /**
     * @return true while an APK download of UpdateLauncher runs
     */
    protected boolean isDownloading() {
        return UpdateLauncher.isDownloading();
    }

    /**
     * Offers to install the downloaded APK of a version. A forced update can't be put off.
     */
    public static void showInstallDialog(final AppCompatActivity activity, final VersionBean versionBean) {
        // Does not show a dialog on an activity that is missing or finishing.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // A forced version's dialog cannot be cancelled and has no negative button, so the install
        // button is the only way to close it.
        boolean force = versionBean.getApkVersionType() == VersionBean.TYPE_FORCE;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle("新版本 " + versionBean.getApkVersion() + " 已下载完成")
                .setMessage(versionBean.getApkVersionDesc())
                .setCancelable(!force)
                .setPositiveButton("立即安装", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ApkUtils.installApk(activity, versionBean.getApkVersion());
                    }
                });
        if (!force) {
            builder.setNegativeButton("以后再说", null);
        }
        builder.show();
    }

    protected void onCheckStart() {
    }

    protected void onCheckError() {
    }

    protected void onCheckFinish() {
    }

    protected abstract void onNoNewVersion();

    protected abstract void onNewVersion();
}
