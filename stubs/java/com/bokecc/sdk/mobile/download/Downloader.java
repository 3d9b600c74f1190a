// Stand-in for the CC video SDK: downloads a video by id into a file. The video service that turns
// an id into a download address cannot be had, so a started download reports DOWNLOAD and then a
// NETWORK_ERROR exception to its listener (on the download thread). pause reports PAUSE, cancel
// removes the partial file and reports the cancel, reset makes the download WAIT again.
package com.bokecc.sdk.mobile.download;

import com.bokecc.sdk.mobile.exception.DreamwinException;
import com.bokecc.sdk.mobile.exception.ErrorCode;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Downloader {
    public static final int WAIT = 100;
    public static final int DOWNLOAD = 200;
    public static final int PAUSE = 300;
    public static final int FINISH = 400;

    private static final ExecutorService DOWNLOAD_THREAD = Executors.newSingleThreadExecutor();

    private final File file;
    private final String videoId;
    private volatile DownloadListener listener;
    private volatile int status = WAIT;

    public Downloader(String videoId, String userId, String apiKey) {
        this(null, videoId, userId, apiKey);
    }

    public Downloader(File file, String videoId, String userId, String apiKey) {
        this.file = file;
        this.videoId = videoId;
    }

    public void setDownloadListener(DownloadListener listener) {
        this.listener = listener;
    }

    /** Retries after a broken connection; no connection is ever made here. */
    public void setReconnectLimit(int reconnectLimit) {
    }

    /** The connection timeout (ms); no connection is ever made here. */
    public void setTimeOut(int timeOut) {
    }

    /** Which definition to download; the service that offers them cannot be reached. */
    public void setDownloadDefinition(int definition) {
    }

    public int getStatus() {
        return status;
    }

    public void start() {
        status = DOWNLOAD;
        DOWNLOAD_THREAD.execute(new Runnable() {
            @Override
            public void run() {
                DownloadListener l = listener;
                if (l != null) {
                    l.handleStatus(videoId, DOWNLOAD);
                }
                l = listener;
                if (l != null && status == DOWNLOAD) {
                    l.handleException(new DreamwinException(ErrorCode.NETWORK_ERROR,
                            "no download address for video " + videoId + ": the video service cannot be reached"),
                            ErrorCode.NETWORK_ERROR.Value());
                }
            }
        });
    }

    public void resume() {
        start();
    }

    public void pause() {
        if (status != DOWNLOAD) {
            return;
        }
        status = PAUSE;
        reportStatus(PAUSE);
    }

    /** Stops the download and removes its partial file. */
    public void cancel() {
        status = PAUSE;
        if (file != null && file.exists()) {
            file.delete();
        }
        final DownloadListener l = listener;
        if (l != null) {
            DOWNLOAD_THREAD.execute(new Runnable() {
                @Override
                public void run() {
                    l.handleCancel(videoId);
                }
            });
        }
    }

    public void reset() {
        status = WAIT;
    }

    private void reportStatus(final int newStatus) {
        final DownloadListener l = listener;
        if (l != null) {
            DOWNLOAD_THREAD.execute(new Runnable() {
                @Override
                public void run() {
                    l.handleStatus(videoId, newStatus);
                }
            });
        }
    }
}
