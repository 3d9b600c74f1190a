// Stand-in for the CC video SDK: what a Downloader reports, from its own thread.
package com.bokecc.sdk.mobile.download;

import com.bokecc.sdk.mobile.exception.DreamwinException;

public interface DownloadListener {
    void handleProcess(long size, long total, String videoId);

    void handleException(DreamwinException exception, int what);

    void handleStatus(String videoId, int status);

    void handleCancel(String videoId);
}
