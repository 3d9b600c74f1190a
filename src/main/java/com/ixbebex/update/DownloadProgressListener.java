package com.ixbebex.update;

/**
 * Progress of the APK download in PackageUpdateService. Called on the download thread.
 */
public interface DownloadProgressListener {

    /**
     * @param progress 0 to 100
     */
    void onProgress(int progress);

    void onFailed();

    void onComplete();
}
