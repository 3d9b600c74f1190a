/*
 * Receives the bokecc SDK download callbacks for one video and writes progress, speed, status and
 * errors into the shared VideoDownloadInfo. It forwards each change to the
 * HandleDownloadActionAble it was built with. Progress callbacks are throttled by an interval
 * picked from the device performance level. Once the info is marked Error, later status callbacks
 * are ignored, so the error and its exception reach observers unchanged.
 */
package com.tellenix.video.download;

import com.bokecc.sdk.mobile.download.DownloadListener;
import com.bokecc.sdk.mobile.exception.DreamwinException;
import com.tellenix.enumerate.DownloadStatus;
import com.tellenix.util.LogUtil;
import com.tellenix.video.interfaces.HandleDownloadActionAble;
import com.tellenix.video.model.VideoDownloadInfo;

/**
 * 视频下载任务的回调函数
 */
public class VideoDownloadListener implements DownloadListener {

    private final VideoDownloadInfo mDownloadInfo;
    /**
     * Starts at -1. handleProcess clamps it, so the first callback is always treated as 2016 ms
     * after the previous one.
     */
    private long mLastUpdateTime = -1;
    private final HandleDownloadActionAble mHandleDownloadActionAble;
    /**
     * Minimum milliseconds between forwarded progress updates: 1000 for performance level 1, 500
     * for level 3, and 800 for any other level.
     */
    private final int mIntervalMillionSeconds;

    /**
     * 构造函数
     *
     * @param devicePerformance 设备的性能
     */
    public VideoDownloadListener(VideoDownloadInfo videoDownloadInfo,
                                 HandleDownloadActionAble downloadActionAble
            , int devicePerformance) {
        this.mDownloadInfo = videoDownloadInfo;
        this.mHandleDownloadActionAble = downloadActionAble;
        /**
         * 机器性能越高，响应时间越短
         */
        switch (devicePerformance) {
            case 1:
                mIntervalMillionSeconds = 1000;
                break;
            case 3:
                mIntervalMillionSeconds = 500;
                break;
            default:
                mIntervalMillionSeconds = 800;
        }
    }

    @Override
    public void handleProcess(final long size, final long totalSize, String vid) {
        long currentTime = System.currentTimeMillis();
        // Holds the last update to at most 2016 ms ago. The first call, or one after a long pause,
        // therefore sees an interval of 2016 ms, passes every throttle, and has its speed divided
        // by 2 seconds.
        mLastUpdateTime = Math.max(mLastUpdateTime, currentTime - 2016);
        long intervalTime = currentTime - mLastUpdateTime;
        if (intervalTime >= mIntervalMillionSeconds) {
            // Rounds to the nearest percent. For example, 335 of 1000 bytes gives 33.5 + 0.5,
            // which becomes 34.
            int percentProcess = (int) (size * 100.0 / totalSize + 0.5);
            //下载速度
            long mDownloadSpeed = 0;
            //两次通信的时间间隔
            if (intervalTime / 1000 != 0)
                intervalTime = intervalTime / 1000;
            else
                intervalTime = 1;
            //在上一次调用时，文件已下载大小到现在的下载大小
            long mIntervalFileSize = (mDownloadInfo.getCurrentFileSize() == size) ? 0 : (size - mDownloadInfo.getCurrentFileSize());
            //平均下载速度等于 在上一次调用时文件已下载大小到现在的下载大小/时间间隔
            mDownloadSpeed = (mIntervalFileSize) / (intervalTime);
            // Speed is bytes per whole second since the last forwarded update, with the interval
            // floored to seconds and at least 1. For example, 300000 new bytes over 1500 ms gives
            // 300000, and over 2500 ms gives 150000. The delta reads getCurrentFileSize before it
            // is overwritten below, so that order matters.
            mDownloadInfo.setDownloadSpeed(mDownloadSpeed);
            mDownloadInfo.setProgress(percentProcess);
            mDownloadInfo.setCurrentFileSize(size);
            mDownloadInfo.setFileSize(totalSize);
            mDownloadInfo.setDownloadStatus(DownloadStatus.Downloading);

            LogUtil.logMessage(mDownloadInfo.getTitle() , "progress:" +percentProcess);
            // The time moves on only when an update is forwarded, so throttled callbacks add to
            // the next interval and speed.
            mLastUpdateTime = currentTime;
            mHandleDownloadActionAble.handleDownloadActionProgressChange(mDownloadInfo.getVideoId(), mDownloadInfo);
        }
    }


    @Override
    public void handleException(DreamwinException exception, int what) {
        LogUtil.logError(VideoDownloadListener.class,exception);
        mDownloadInfo.setDownloadStatus(DownloadStatus.Error);
        mDownloadInfo.setDreamwinException(exception);
        mHandleDownloadActionAble.handleDownloadActionException(mDownloadInfo.getVideoId(), mDownloadInfo);
    }

    @Override
    public void handleStatus(String arg0, int status) {
        // Error stays in place: status callbacks after handleException do not overwrite it until
        // another path changes the status.
        if (mDownloadInfo.getDownloadStatus() == DownloadStatus.Error) {
            return;
        }
        DownloadStatus downloadStatus = DownloadStatus.convertFromStatusCode(status);
        mDownloadInfo.setDownloadStatus(downloadStatus);
        mHandleDownloadActionAble.handleDownloadActionStatusChange(mDownloadInfo.getVideoId(), downloadStatus, mDownloadInfo);
        LogUtil.logDetail("VideoDownloadQueue  VideoDownloadListener  handleStatus",
                mDownloadInfo.toString());
    }


    @Override
    public void handleCancel(String arg0) {
        // Marks the info Canceled before forwarding, so the manager persists and broadcasts the
        // Canceled state.
        mDownloadInfo.setDownloadStatus(DownloadStatus.Canceled);
        mHandleDownloadActionAble.handleDownloadActionCancel(mDownloadInfo.getVideoId(), mDownloadInfo);
    }
}
