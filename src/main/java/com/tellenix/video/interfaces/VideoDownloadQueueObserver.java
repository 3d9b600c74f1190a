package com.tellenix.video.interfaces;

import com.tellenix.video.model.VideoDownloadInfo;

import java.util.List;

/**
 * 观察整个下载队列，回调在主线程
 */
public interface VideoDownloadQueueObserver {

    /**
     * @param downloadInfoList the downloads running now
     */
    void onTotalDownloadProgressChange(List<VideoDownloadInfo> downloadInfoList);

    /**
     * @param downloadTaskSize     the number of downloads waiting or running
     * @param downloadInfoList the downloads running now
     */
    void onDownloadTaskCountChange(int downloadTaskSize, List<VideoDownloadInfo> downloadInfoList);

    /**
     * 所有下载任务都完成了
     */
    void onFinishDownload();
}
