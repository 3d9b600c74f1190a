/*
 * Each callback names the video by id and passes its download info; only the status change also
 * carries the new DownloadStatus.
 */
package com.tellenix.video.interfaces;

import com.tellenix.enumerate.DownloadStatus;
import com.tellenix.video.model.VideoDownloadInfo;

/**
 * 处理下载器报告的变化
 */
public interface HandleDownloadActionAble {

    void handleDownloadActionStatusChange(String vid, DownloadStatus state, VideoDownloadInfo videoDownloadInfo);

    void handleDownloadActionProgressChange(String vid, VideoDownloadInfo videoDownloadInfo);

    void handleDownloadActionException(String vid, VideoDownloadInfo videoDownloadInfo);

    void handleDownloadActionCancel(String vid, VideoDownloadInfo videoDownloadInfo);
}
