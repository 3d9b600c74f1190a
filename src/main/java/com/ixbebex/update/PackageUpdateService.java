/*
 * Bound service that downloads the APK for one version into a local file on a background thread
 * and reports to an optional listener. A client binds with the VersionBean in the intent extra,
 * takes the service from UpdateBinder, sets a DownloadProgressListener and calls startDownload.
 * DownloadTask streams the URL from getApkName() into the file from ApkUtils.getApkFile after
 * checking free storage, and ends with onFailed or onComplete. closeAndStop then closes the
 * streams, calls stopSelf, shuts down the executor and clears the downloading flag.
 */
package com.ixbebex.update;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.tellenix.contract.util.AppExecutors;
import com.tellenix.contract.util.ToastUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PackageUpdateService extends Service {

    /**
     * Key of the serializable VersionBean extra read in onBind.
     */
    public static final String VERSION_BEAN_KEY = "version_bean";
    /**
     * apk对象
     */
    private VersionBean versionBean;

    /**
     * Called on the download thread, so listeners that touch views must post to the main thread
     * themselves.
     */
    private DownloadProgressListener progressListener;
    String TAG = "PackageUpdateService";

    private final IBinder binder = new UpdateBinder();

    public class UpdateBinder extends Binder {
        public PackageUpdateService getService() {
            return PackageUpdateService.this;
        }
    }

    public PackageUpdateService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }


    /**
     * 线程池
     */
    private ExecutorService executor;

    /**
     * volatile because the download thread writes it while other threads read it through
     * isDownloading.
     */
    private volatile boolean downloading = false;

    public boolean isDownloading() {
        return downloading;
    }

    /**
     * Makes a new single-thread executor and queues one DownloadTask. The toast is shown directly,
     * so this is meant to be called on the main thread.
     */
    public synchronized void startDownload() {
        Log.d(TAG, "download star");
        executor = Executors.newSingleThreadExecutor();
        ToastUtil.show(this, "开始下载...");
        executor.execute(new DownloadTask());
    }


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // This is the only place versionBean is set, so binding with the extra must come before
        // startDownload.
        versionBean = (VersionBean) intent.getSerializableExtra(VERSION_BEAN_KEY);
        return binder;
    }

    public void setProgressListener(DownloadProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    private class DownloadTask implements Runnable {

        private boolean failed = false;

        @Override
        public void run() {

            //输入输出流对象
            InputStream is = null;
            OutputStream os = null;
            // Set only when the task starts running, so isDownloading can still be false right
            // after startDownload returns.
            downloading = true;
            try {
                URL url = new URL(versionBean.getApkName());
                URLConnection conn = url.openConnection();
                // Timeouts are in milliseconds: 5 s for reads, 8 s to connect.
                conn.setReadTimeout(5000);
                conn.setConnectTimeout(8000);
                //避免缓存
                conn.setUseCaches(false);
                conn.connect();
                // This is -1 when the server sends no length. The storage check below then passes,
                // and progress is never reported because of the totalLen > 0 guard.
                long totalLen = conn.getContentLength();

                File file = ApkUtils.getApkFile(PackageUpdateService.this, versionBean.getApkVersion());

                // Free space must be strictly larger than the download, so 50,000,000 free bytes
                // against a 50,000,000-byte file counts as too little.
                if (ApkUtils.getAvailableStorage() <= totalLen) {//存储空间不足
                    storageLow = true;
                    // A toast is shown from the main thread; this is the download's thread.
                    AppExecutors.mainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.show(PackageUpdateService.this, "手机存储空间不足");
                        }
                    });
                    // Returning still runs the finally block, which stops the service, and
                    // storageLow keeps onComplete from being sent.
                    return;
                }
                //获得网络输入流
                is = new BufferedInputStream(conn.getInputStream());
                //获得输出流
                os = new BufferedOutputStream(new FileOutputStream(file));
                int len;
                byte bytes[] = new byte[2048];
                //读取文件的长度
                long curLen = 0;
                long lastShowTime = System.currentTimeMillis();
                //缓冲式保存文件
                while ((len = is.read(bytes)) != -1) {
                    curLen += len;
                    os.write(bytes, 0, len);
                    // Flushing each 2048-byte chunk means the file on disk always holds everything
                    // read so far.
                    os.flush();

                    // 限制进度回调的频率，防止太高
                    if ((System.currentTimeMillis() - lastShowTime) > 800) {
                        lastShowTime = System.currentTimeMillis();
                        if (progressListener != null && totalLen > 0) {
                            // Computed in long, so large files don't overflow. For example,
                            // 4,000,000 of 10,000,000 bytes gives 40.
                            final int progress = (int) (curLen * 100 / totalLen);
                            progressListener.onProgress(progress);
                        }
                    }


                }
            } catch (IOException | RuntimeException e) {
                Log.e(TAG, "下载apk发生了异常--->" + e.getMessage());
                // Setting failed stops the finally block from also reporting onComplete after
                // onFailed.
                failed = true;
                if (progressListener != null) {
                    progressListener.onFailed();
                }
                e.printStackTrace();
            } finally {
                // Runs on every path out of the task, including the low-storage return and
                // exceptions.
                closeAndStop(is, os);
                if (!failed && !storageLow && progressListener != null) {
                    progressListener.onComplete();
                }
            }
        }
    }

    private boolean storageLow;

    public void closeAndStop(InputStream inputStream, OutputStream outputStream) {
        closeQuietly(outputStream);//先关闭输出流，再关闭输入流
        closeQuietly(inputStream);
        stopSelf();
        // The executor comes from startDownload. shutdown lets the task currently calling this
        // finish normally.
        if (!executor.isShutdown()) executor.shutdown();
        downloading = false;
    }

    /**
     * Close errors are only logged, so one failing stream doesn't stop the other from closing or
     * the service from stopping.
     */
    public void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
