/*
 * Provides the app-wide version service: observeAppVersion asks the mobile service for the latest
 * version of the configured APK product type and emits it wrapped as an IAppVersionInfo.
 * checkAppVersion hands an activity to UpdateChecker for the interactive check. A private nested
 * wrapper exposes the version code, name and description of the returned VersionBean.
 */
package com.tellenix.update;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.app.AppCompatActivity;

import com.ixbebex.update.VersionBean;
import com.tellenix.contract.AppComponent;
import com.tellenix.contract.communicate.IAppVersionManager;
import com.tellenix.net.api.ServiceFactory;

import org.apache.commons.lang3.Validate;

import rx.Observable;
import rx.functions.Func1;

public class AppVersionManagerImpl implements IAppVersionManager {
    @SuppressLint("StaticFieldLeak")
    private static AppVersionManagerImpl instance;
    private final Context context;

    private AppVersionManagerImpl(Context context) {
        Validate.notNull(context);
        this.context = context;
    }

    public static AppVersionManagerImpl getInstance(Context context) {
        if (instance == null) {
            synchronized (AppVersionManagerImpl.class) {
                instance = new AppVersionManagerImpl(context);
            }
        }
        return instance;
    }

    @Override
    public Observable<IAppVersionInfo> observeAppVersion() {
        return ServiceFactory.getMobileService()
                .getAppVersion(AppComponent.getInstance().getAppStaticConfig().getApkProductType())
                .onErrorReturn(new Func1<Throwable, VersionBean>() {
                    @Override
                    public VersionBean call(Throwable throwable) {
                        throwable.printStackTrace();
                        return null;
                    }
                })
                .map(new Func1<VersionBean, IAppVersionInfo>() {
                    @Override
                    public IAppVersionInfo call(VersionBean versionBean) {
                        return toVersionInfo(versionBean);
                    }

                    public IAppVersionInfo toVersionInfo(VersionBean bean) {
                        return (bean != null) ? new VersionInfo(bean) : null;
                    }
                });
    }

    @Override
    public void checkAppVersion(Context context) {
        // The context must be an AppCompatActivity, otherwise the cast throws ClassCastException.
        new UpdateChecker((AppCompatActivity) context).check();
    }

    private static class VersionInfo implements IAppVersionManager.IAppVersionInfo {
        private final VersionBean bean;

        private VersionInfo(VersionBean bean) {
            // Rejects null so every getter can read the bean without a check; observeAppVersion
            // only builds this wrapper for non-null beans.
            Validate.notNull(bean);
            this.bean = bean;
        }

        @Override
        public int getVersionCode() {
            return bean.getApkVersionCode();
        }

        @Override
        public String getVersionName() {
            return bean.getApkVersion();
        }

        @Override
        public String getUpdateDesc() {
            return bean.getApkVersionDesc();
        }
    }
}
