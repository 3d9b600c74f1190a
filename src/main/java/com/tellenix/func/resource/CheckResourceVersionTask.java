/*
 * Compares the installed topic-resource version with the server's for the current product and
 * prompts the user in the given Activity. doInBackground returns the NOT_INSTALLED sentinel, a
 * TopicResourceVersion when the remote version is ahead by at least 0.05, or null when up to date
 * or on any check error. onPostExecute then shows a reinstall dialog, shows an update dialog or
 * starts a silent download depending on update type, or only logs. Reading versions goes through
 * VersionSource, so the second constructor can inject another source; the default one reads a
 * local version file and fetches version XML over OkHttp.
 */
package com.tellenix.func.resource;

import android.accounts.NetworkErrorException;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.format.Formatter;
import android.util.Log;

import com.tellenix.contract.AppComponent;
import com.tellenix.contract.util.AppExecutors;
import com.tellenix.global.AppProduct;
import com.tellenix.global.AppProductManager;
import com.tellenix.net.async.InfiniteAsyncTask;
import com.tellenix.net.api.ApiUrls;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.commons.lang3.ObjectUtils;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 检测服务器上的版本比对。
 */
public class CheckResourceVersionTask extends InfiniteAsyncTask<Void, Void, Object> {
    private static final String TAG = "CheckResourceVersion";
    /**
     * Sentinel compared by identity in onPostExecute; no other result can equal it.
     */
    private static final Object NOT_INSTALLED = new Object();
    @SuppressLint("StaticFieldLeak")
    private final Context appContext;
    /**
     * Held weakly so a pending task does not keep the Activity alive; onPostExecute shows nothing
     * once it is gone.
     */
    private final WeakReference<Activity> activityRef;
    /**
     * The most recent dialog this task showed, dismissed before start and on cancel.
     */
    AlertDialog dialog;
    private final VersionSource versionSource;

    public CheckResourceVersionTask(Activity activity) {
        // The default source is bound to the product type current at construction; the install
        // check in doInBackground reads the current product again when it runs.
        this(activity, new DefaultVersionSource(activity, AppProductManager.getInstance(activity).getCurrentProduct().getProductType(), AppComponent.obtain(activity).getOkHttpClient()));
    }

    public CheckResourceVersionTask(Activity activity, VersionSource versionSource) {
        this.activityRef = new WeakReference<>(activity);
        this.versionSource = versionSource;
        // Background work uses only the application context, never the Activity.
        this.appContext = activity.getApplicationContext();
    }

    @Override
    protected Object doInBackground(Void... params) {
        // 资源未安装时不做版本检测
        boolean isResourceInstalled = ResourceChecker.isInstalled(appContext, AppProductManager.getInstance(appContext).getCurrentProduct().getProductType());
        // Without installed resources there is nothing to compare, so no local or remote version
        // is read.
        if (!isResourceInstalled) {
            return NOT_INSTALLED;
        }

        try {
            return fetchUpdateVersion();
        } catch (VersionCheckException e) {
            Log.e(TAG, "检查资源包", e);
            // Errors are logged and reported as null, which onPostExecute treats like "already up
            // to date".
            return null;
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        dismissDialog();
    }

    /**
     * cancel(false) lets a running background check finish, but the dialog is closed first.
     */
    public void cancelCheck() {
        dismissDialog();
        cancel(false);
    }

    /**
     * Both versions must be present; returns the remote one when remote minus local is at least
     * 0.05. Local 1.0 and remote 1.5 return remote, equal versions or a lower remote return null,
     * and a null from either source returns null.
     */
    @Nullable
    private TopicResourceVersion fetchUpdateVersion() throws VersionCheckException {

        try {
            TopicResourceVersion localVersion = versionSource.fetchLocalVersion();
            TopicResourceVersion remoteVersion = versionSource.fetchRemoteVersion();

            if (localVersion != null
                    && remoteVersion != null
                    && (remoteVersion.getVersionCode() - localVersion.getVersionCode()) >= 0.05) {
                return remoteVersion;
            }
        } catch (IOException | XmlPullParserException e) {
            // IO and parse failures are wrapped so doInBackground handles one exception type.
            throw new VersionCheckException(e);
        }

        return null;
    }


    @Override
    public void cancel() {
        super.cancel();
        dismissDialog();
    }

    private void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    protected void onPostExecute(Object latestVersion) {
        final Activity activity = activityRef.get();
        // No Activity means no dialog can be shown, so the result is dropped.
        if (activity == null) return;
        if (latestVersion == null) {
            Log.d(TAG, "已经是最新的资源包");
        } else if (latestVersion == NOT_INSTALLED) {
            // Not cancellable; OK starts a ResetResourceTask to reinstall the current product's
            // resources.
            dialog = new AlertDialog.Builder(activity)
                    .setCancelable(false)
                    .setMessage("题库数据未安装成功，请重新下载!")
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //noinspection unchecked
                            new ResetResourceTask(activity).startWork();
                        }
                    })
                    .show();
        } else if (latestVersion instanceof TopicResourceVersion) { // 需要提示更新
            showUpdateDialog((TopicResourceVersion) latestVersion, activity);
        }
    }

    /**
     * The message is the description or a default text, followed by version, time and size. The
     * timestamp is taken as epoch milliseconds and formatted as yyyy-MM-dd HH:mm in the China
     * locale. The size is shortened by the platform formatter.
     */
    private void showUpdateDialog(TopicResourceVersion version, final Activity activity) {

        int updateType = version.getUpdateType();
        String message = (String) ObjectUtils.defaultIfNull(version.getUpdateDesc(), "一大波新的题目已经更新，请查收");

        message += "\n版本号:" + version.getVersionCode();
        String dateString = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(version.getTimeStamp()));
        message += "\n更新时间:" + dateString;

        String sizeString = Formatter.formatShortFileSize(activity, version.getFileSize());
        message += "\n文件大小:" + sizeString;

        // Remind updates can be declined with cancel.
        if (updateType == TopicResourceVersion.UPDATE_TYPE_REMIND) {
            dialog = new AlertDialog.Builder(activity)
                    .setTitle("题库更新")
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //noinspection unchecked
                            new ResetResourceTask(activity).startWork();
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();
        } else if (updateType == TopicResourceVersion.UPDATE_TYPE_FORCE) {
            // Force updates offer only OK and cannot be dismissed otherwise.
            dialog = new AlertDialog.Builder(activity)
                    .setTitle("题库更新")
                    .setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //noinspection unchecked
                            new ResetResourceTask(activity).startWork();
                        }
                    })
                    .show();
        } else if (updateType == TopicResourceVersion.UPDATE_TYPE_SILENCE) {
            // Silent updates download on the network executor with no listener and no dialog;
            // failures are only printed.
            AppExecutors.networkIO().execute(new Runnable() {
                @Override
                public void run() {
                    AppProduct currentProduct = AppProductManager.getCurrentAppProduct2();
                    try {

                        ResourceInstaller.downloadAndInstall(activity, currentProduct.getProductType(), null, null);
                    } catch (NetworkErrorException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            });

        }
    }

    /**
     * Either method may return null, which fetchUpdateVersion treats as "no update".
     */
    interface VersionSource {
        TopicResourceVersion fetchLocalVersion() throws IOException, XmlPullParserException;

        TopicResourceVersion fetchRemoteVersion() throws IOException, XmlPullParserException;
    }

    static class VersionCheckException extends Exception {
        public VersionCheckException(Throwable throwable) {
            super(throwable);
        }
    }

    static class DefaultVersionSource implements VersionSource {

        private final Context context;
        private final String productType;
        private final OkHttpClient okHttpClient;
        private final ResourceFileIndex localCache;

        DefaultVersionSource(Context context, String productType, OkHttpClient okHttpClient) {
            this.context = context;
            this.productType = productType;
            this.okHttpClient = okHttpClient;
            // The local index is built once per source for the given product type and supplies the
            // version file.
            localCache = new ResourceFileIndex(context, productType);
        }

        @Override
        public TopicResourceVersion fetchLocalVersion() throws IOException, XmlPullParserException {
            // A missing version file throws FileNotFoundException, an IOException, so the check
            // ends with a null result.
            return new TopicResourceVersion(new FileInputStream(localCache.getVersionFile()));
        }

        @Override
        public TopicResourceVersion fetchRemoteVersion() throws IOException, XmlPullParserException {
            String remoteUrl = ApiUrls.getVersionXmlUrl(productType);
            // execute is synchronous, so this must run off the main thread, as it does from
            // doInBackground.
            Response response = okHttpClient.newCall(new Request.Builder().get().url(remoteUrl).build()).execute();
            TopicResourceVersion versionBean = null;
            if (response.isSuccessful()) {
                versionBean = new TopicResourceVersion(new ByteArrayInputStream(response.body().bytes()));
            } else {
                // A failed response has its body closed and yields null.
                response.body().close();
            }

            return versionBean;
        }
    }
}
