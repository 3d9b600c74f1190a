/*
 * A bound service that extends the library's download service. onBind lets the superclass read the
 * version from the intent and then returns a local binder, whose getService gives clients this
 * instance. A client then calls setDownloadCallback, which wraps the library's progress listener.
 * Each wrapped event is reposted to the main thread through AppExecutors before it reaches the
 * callback.
 */
package com.tellenix.update;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.ixbebex.update.DownloadProgressListener;
import com.tellenix.contract.util.AppExecutors;

/**
 * The APK download service of the online update (UpdateLauncher). It is the download of
 * com.ixbebex.update.PackageUpdateService, reporting to a {@link DownloadCallback} on the main
 * thread.
 */
public class PackageUpdateService extends com.ixbebex.update.PackageUpdateService {

    /**
     * getService returns the instance itself, so this binder works only for clients in the same
     * process.
     */
    private final IBinder downloadBinder = new DownloadBinder();

    public class DownloadBinder extends Binder {
        public PackageUpdateService getService() {
            return PackageUpdateService.this;
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Reads the version to download from the intent.
        super.onBind(intent);
        // The superclass's return value is dropped, and this binder is returned instead.
        return downloadBinder;
    }

    public void setDownloadCallback(final DownloadCallback callback) {
        setProgressListener(new DownloadProgressListener() {
            @Override
            public void onProgress(final int progress) {
                // The progress value is captured as final so the posted Runnable can read it on
                // the main thread.
                AppExecutors.mainThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        callback.onProgressChanged(progress);
                    }
                });
            }

            @Override
            public void onFailed() {
                AppExecutors.mainThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        callback.onDownloadError();
                    }
                });
            }

            @Override
            public void onComplete() {
                AppExecutors.mainThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        callback.onDownloadComplete();
                    }
                });
            }
        });
    }
}
