/*
 * Two callbacks keyed by video id, each with the download info; a status change also passes the
 * new status.
 */
package com.tellenix.video.interfaces;

import com.tellenix.enumerate.DownloadStatus;
import com.tellenix.video.model.VideoDownloadInfo;

/**
 * 观察单个视频的下载，回调在主线程
 */
public interface VideoDownloadObserver {

    void onStatusChange(String videoId, DownloadStatus status, VideoDownloadInfo videoDownloadInfo);

    void onProgressChange(String videoId, VideoDownloadInfo videoDownloadInfo);
}
