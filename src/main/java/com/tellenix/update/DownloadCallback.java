/*
 * Callback for download progress, failure and completion events.
 */
package com.tellenix.update;

/**
 * 说明： 下载回调接口
 */
interface DownloadCallback {

    void onProgressChanged(int progress);

    void onDownloadError();

    void onDownloadComplete();
}
