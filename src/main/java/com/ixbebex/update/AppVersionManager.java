/*
 * Process-wide manager that answers version questions for the app's configured product type.
 * observeAppVersion maps the server list to an info object for its last entry. checkAppVersion
 * passes the same product type to a ManualUpdateChecker run on the given activity. The singleton
 * keeps only an application context, and every getter of the private info class reads straight
 * from the wrapped VersionBean.
 */
package com.ixbebex.update;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.app.AppCompatActivity;

import com.tellenix.contract.AppComponent;
import com.tellenix.contract.communicate.IAppVersionManager;

import org.apache.commons.lang3.Validate;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public class AppVersionManager implements IAppVersionManager {

    private final Context context;

    @SuppressLint("StaticFieldLeak")
    static private AppVersionManager instance;

    /**
     * Only the first context that creates the instance matters. Later calls ignore their argument
     * and return the existing manager.
     */
    public static AppVersionManager getInstance(Context context) {
        if (instance == null) {
            synchronized (AppVersionManager.class) {
                instance = new AppVersionManager(context.getApplicationContext());
            }
        }
        return instance;
    }

    @Override
    public Observable<IAppVersionInfo> observeAppVersion() {
        return UpdateApiFactory.createVersionApi(context)
                .getVersionList(AppComponent.obtain(context)
                        .getAppStaticConfig()
                        .getApkProductType())
                .onErrorReturn(new Func1<Throwable, List<VersionBean>>() {
                    // Turns request or parsing errors into a null item instead of an error event,
                    // and the map below turns that into a null info.
                    @Override
                    public List<VersionBean> call(Throwable throwable) {
                        throwable.printStackTrace();
                        return null;
                    }
                })
                .map(new Func1<List<VersionBean>, IAppVersionInfo>() {
                    @Override
                    public IAppVersionInfo call(List<VersionBean> versionBeanList) {
                        // Both a null list and an empty list yield a null info rather than an
                        // error, so subscribers must check for null.
                        if (versionBeanList == null || versionBeanList.isEmpty()) {
                            return null;
                        } else {
                            // As in AppUpdateChecker, the last entry is taken as the newest, which
                            // relies on the server's ascending order.
                            VersionBean latestVersion = versionBeanList.get(versionBeanList.size() - 1);
                            return new AppVersionInfo(latestVersion);
                        }
                    }
                });
    }

    @Override
    public void checkAppVersion(Context context) {
        // The cast means the context must be an AppCompatActivity, otherwise a ClassCastException
        // is thrown. The returned subscription is not kept here.
        new ManualUpdateChecker((AppCompatActivity) context).subscribeVersions(AppComponent.obtain(context).getAppStaticConfig().getApkProductType());
    }

    private static class AppVersionInfo implements IAppVersionInfo {

        private final VersionBean versionBean;

        private AppVersionInfo(VersionBean versionBean) {
            // Validate.notNull throws NullPointerException, so a null bean fails at construction
            // rather than in a getter.
            Validate.notNull(versionBean);
            this.versionBean = versionBean;
        }

        @Override
        public int getVersionCode() {
            return versionBean.getApkVersionCode();
        }

        @Override
        public String getVersionName() {
            return versionBean.getApkVersion();
        }

        @Override
        public String getUpdateDesc() {
            return versionBean.getApkVersionDesc();
        }
    }

    private AppVersionManager(Context context) {
        super();
        Validate.notNull(context);
        this.context = context;
    }
}
