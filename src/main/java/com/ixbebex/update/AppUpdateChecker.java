/*
 * Fetches the version list for a product type on an IO thread, then on the main thread decides
 * whether the newest server entry is newer than the installed package and whether any release
 * after the installed one is marked as a forced update. subscribeVersions drives the flow. onStart
 * calls onCheckStart, and onNext stores the list in versionList. onCompleted calls onCheckFinished
 * and then onNoUpdate or onUpdateAvailable, while an error goes to onCheckError instead.
 * Subclasses supply the two abstract outcomes and can read versionList and latestVersion once the
 * stream completes. Static helpers show the download-finished toast, start the install and check
 * the install permission.
 */
package com.ixbebex.update;

import android.support.v7.app.AppCompatActivity;

import com.tellenix.contract.util.AppExecutors;
import com.tellenix.contract.util.ToastUtil;

import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 从服务器获取当前产品类型下的版本列表，判断是否有更新以及是否需要强制升级
 */
abstract class AppUpdateChecker {

    /**
     * Context used to build the API client and to read the installed version code, both here and
     * in hasForceUpdate.
     */
    protected AppCompatActivity activity;

    /**
     * Set by onNext. It is treated as sorted from lowest to highest version code, because the last
     * element is taken as the newest.
     */
    List<VersionBean> versionList;
    /**
     * Set in onCompleted to the last list entry when the list is non-empty. Its type becomes 2
     * when any release after the installed one is forced.
     */
    VersionBean latestVersion;

    AppUpdateChecker(AppCompatActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * Returns the subscription so the caller can cancel the request. The callbacks below always
     * run on the main thread, because of observeOn.
     */
    public Subscription subscribeVersions(String productType) {
        return UpdateApiFactory.createVersionApi(activity)
                .getVersionList(productType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<VersionBean>>() {
                    @Override
                    public void onNext(List<VersionBean> versionBeen) {
                        setVersionList(versionBeen);
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        onCheckStart();
                    }

                    @Override
                    public void onCompleted() {
                        onCheckFinished();
                        // An empty list gives nothing to compare against, so it is reported as no
                        // update.
                        if (versionList.isEmpty()) {
                            onNoUpdate();
                            return;
                        }
                        // The newest version is the last element, so a list in any other order
                        // would make this compare against the wrong release.
                        latestVersion = versionList.get(versionList.size() - 1);
                        //如果需要，强制升级
                        if (hasForceUpdate(versionList)) {
                            // Marks the newest entry as forced even if it was optional itself.
                            // Readers of latestVersion then see a mandatory update whenever any
                            // intermediate release was forced.
                            latestVersion.setApkVersionType(2);
                        }
                        //本地安装包的版本号
                        final int packageCode = ApkUtils.getVersionCode(activity);
                        //服务器版本号高于本地版本号时提示更新
                        if (ApkUtils.isNewerVersion(packageCode, latestVersion.getApkVersionCode())) {
                            //需要更新
                            onUpdateAvailable();
                        } else {
                            //已是最新版本
                            onNoUpdate();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // This path skips onCheckFinished, so anything a subclass undoes there
                        // must also be undone in onCheckError.
                        onCheckError();
                    }

                    public void setVersionList(List<VersionBean> versionList) {
                        AppUpdateChecker.this.versionList = versionList;
                    }
                });

    }

    protected void onCheckStart() {
    }

    protected abstract void onNoUpdate();

    protected abstract void onUpdateAvailable();

    protected void onCheckFinished() {
    }

    protected void onCheckError() {
    }

    /**
     * 提示下载完成
     */
    static void finishDownload(final AppCompatActivity activity, VersionBean latestVersion) {
        // Posting keeps the toast on the main thread whatever thread calls this. installApk runs
        // right away on the calling thread without waiting for the toast.
        AppExecutors.mainHandler().post(new Runnable() {
            @Override
            public void run() {
                ToastUtil.show(activity, "下载完成");
            }
        });
        //更新
        ApkUtils.installApk(activity, latestVersion.getApkVersion());
    }

    /**
     * 是否可以安装
     */
    static boolean canInstall() {
        //检查是否有安装的权限
        return InstallPermissionUtil.hasInstallPermission();
    }

    /**
     * @param versionBeanList 服务器的版本集(按版本号从小到大排列)
     * @return 是否需要强制升级
     * 本地版本之后的版本中存在强制升级类型的版本时，需要强制升级。
     */
    private boolean hasForceUpdate(List<VersionBean> versionBeanList) {
        //本地版本号，找到服务器中第一个不低于本地版本的版本
        final int packageCode = ApkUtils.getVersionCode(activity);
        // Example with server codes 10, 12, 14 and types 1, 2, 1. If 12 is installed, the match is
        // 12 and equal, so the scan starts at 14 and returns false. If 11 is installed, the first
        // code at or above it is 12, which is not equal, so 12 itself is scanned and returns true.
        VersionBean currentCodeVersionBean = null;
        for (VersionBean versionBean : versionBeanList) {
            if (versionBean.getApkVersionCode() >= packageCode) {
                currentCodeVersionBean = versionBean;
                break;
            }
        }
        //本地版本高于服务器所有版本时无需强制升级
        if (currentCodeVersionBean == null) {
            // The installed code is above every server code, so no newer release exists that could
            // force an upgrade.
            return false;
        } else {
            //找到当前版本的位置
            boolean hasForceUpdate = false;
            int currentVersionIndex = versionBeanList.indexOf(currentCodeVersionBean);
            //服务端存在与本地相同的版本时，从下一个版本开始检查
            if (packageCode == currentCodeVersionBean.getApkVersionCode()) {
                // Skips the installed release itself, so a force flag on the version already
                // installed never triggers an upgrade.
                currentVersionIndex = currentVersionIndex + 1;
                for (int i = currentVersionIndex; i < versionBeanList.size(); i++) {
                    VersionBean bean = versionBeanList.get(i);
                    //检测版本
                    if (bean.getApkVersionType() == 2) {
                        hasForceUpdate = true;
                        break;
                    }
                }
            } else {
                //否则从该版本开始检查是否有强制升级
                for (int i = currentVersionIndex; i < versionBeanList.size(); i++) {
                    VersionBean bean = versionBeanList.get(i);
                    //检测版本
                    if (bean.getApkVersionType() == 2) {
                        hasForceUpdate = true;
                        break;
                    }
                }
            }
            return hasForceUpdate;
        }
    }
}
