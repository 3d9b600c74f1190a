/*
 * Process-wide singleton that keeps download state per video id. It builds a VideoDownloader with
 * its own VideoDownloadListener for each video and reports every state change to observers and to
 * the VideoDownloadQueue. User actions, device events and SDK callbacks all end in the notify
 * methods. These post observer callbacks to the main thread and, on the caller's thread, have the
 * queue write to the database and, for status changes, refresh. The same VideoDownloadInfo object
 * is held by the map, the listener and the observers, so a change made through one is seen by all.
 * download, pause and cancel lock on the class object, while resume and errorRetry reach that lock
 * only through download.
 */
package com.tellenix.video.download;

import android.content.Context;
import android.os.Handler;

import com.tellenix.contract.AppComponent;
import com.tellenix.enumerate.DownloadStatus;
import com.tellenix.enumerate.JoinDownloadHubStatus;
import com.tellenix.util.ListUtils;
import com.tellenix.util.LogUtil;
import com.tellenix.util.ScreenUtil;
import com.tellenix.util.StorageUtil;
import com.tellenix.util.ToastUtil2;
import com.tellenix.video.db.VideoDBManager;
import com.tellenix.video.interfaces.HandleDeviceActionAble;
import com.tellenix.video.interfaces.HandleDownloadActionAble;
import com.tellenix.video.interfaces.HandleUserActionAble;
import com.tellenix.video.interfaces.VideoDownloadObserver;
import com.tellenix.video.interfaces.VideoDownloadQueueObserver;
import com.tellenix.video.model.OriginalVideoBean;
import com.tellenix.video.model.VideoDownloadInfo;
import com.tellenix.video.util.VideoUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

/**
 * 视频下载管理类
 */
public class VideoDownloadManager implements HandleDeviceActionAble,
        HandleDownloadActionAble, HandleUserActionAble {
    private static volatile VideoDownloadManager mDownloadVideoManager;
    /**
     * downloadinfo 的map集合，key为vid
     */
    Map<String, VideoDownloadInfo> mDownloadInfoMap = new ConcurrentSkipListMap<>();
    /**
     * Downloaders built by performDownload. getDownloader falls back to the queue's running map
     * when a vid is missing here.
     */
    Map<String, VideoDownloader> mDownloadTaskMap = new ConcurrentSkipListMap<>();
    /**
     * Plain ArrayList. Its notify loops run inside runnables posted to the main looper.
     */
    final List<VideoDownloadObserver> mVideoDownloadObserverList = new ArrayList<VideoDownloadObserver>();
    private VideoDBManager mVideoDBManager;
    private final VideoDownloadQueue mDownloadQueue;
    private final Handler mUiHandler;
    /**
     * Passed to each new VideoDownloadListener to pick its progress throttle interval.
     */
    final int mDevicePerformance;
    public static final String TAG = "VideoDownloadManager";

    private VideoDownloadManager() {
        Context context = AppComponent.getInstance().getContext();
        this.mVideoDBManager = VideoDBManager.getInstance();
        mDownloadQueue = new VideoDownloadQueue(context, this, mVideoDBManager);
        // Observer callbacks are posted here, so they run on the UI thread whatever thread the SDK
        // calls back on.
        mUiHandler = new Handler(context.getMainLooper());

        //获取当前设备的性能
        mDevicePerformance = ScreenUtil.getDevicePerformance(context);
        VideoUtil.getVideoPath();
    }

    /**
     * 从数据库 读取下载任务 初始化下载队列
     */
    public void initDownloaderQueueFromDB() {
        List<VideoDownloadInfo> mDownloadInfos =
                VideoDBManager.getInstance().getHasnotFinishDownloadInfos();
        // Loads only unfinished records and builds no downloaders. A later resume finds no
        // downloader and goes through download(), which builds one. An existing entry with the
        // same vid is replaced.
        if (!ListUtils.isEmpty(mDownloadInfos))
            for (VideoDownloadInfo videoDownloadInfo : mDownloadInfos) {
                mDownloadInfoMap.put(videoDownloadInfo.getVideoId(), videoDownloadInfo);
            }

    }

    public static VideoDownloadManager getInstance() {
        // Double-checked locking on a volatile field, so the constructor runs at most once.
        if (mDownloadVideoManager == null) {
            synchronized (VideoDownloadManager.class) {
                if (mDownloadVideoManager == null) {
                    mDownloadVideoManager  = new VideoDownloadManager();
                }
            }
        }
        return mDownloadVideoManager ;
    }

    public int getMaxDownloadTaskCount() {
        // Available space divided by 200, minus one, with a floor of 0. For example, 1000 gives 4
        // and 150 gives 0.
        int maxTaskCount = (int) (StorageUtil.getAvailableSpace() / (200)) - 1;
        return maxTaskCount <= 0 ? 0 : maxTaskCount;
    }

    public void registeDownloadQueueObserver(VideoDownloadQueueObserver observer) {
        // Writes straight into the queue's own observer list.
        mDownloadQueue.mVideoDownloadQueueObserverList.add(observer);
    }

    public void unregisteDownloadQueueObserver(VideoDownloadQueueObserver observer) {
        mDownloadQueue.mVideoDownloadQueueObserverList.remove(observer);
    }

    public void registeDownloadObserver(VideoDownloadObserver observer) {
        mVideoDownloadObserverList.add(observer);
    }

    public void unregisteDownloadObserver(VideoDownloadObserver observer) {
        mVideoDownloadObserverList.remove(observer);
    }

    public void notifyAllObserverDownloadstatusChange(final String reason
            , final VideoDownloadInfo videoDownloadInfo) {
        // Observers run later on the main thread, while sync2DB and refresh run now. The database
        // write and queue refresh can therefore happen before observers see the change.
        mUiHandler.post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < mVideoDownloadObserverList.size(); i++)
                    mVideoDownloadObserverList.get(i).onStatusChange(videoDownloadInfo.getVideoId(),
                            videoDownloadInfo.getDownloadStatus(), videoDownloadInfo);
                // and to the downloads page, whose free space changes with a finished or a deleted download
                EventBus.getDefault().post(videoDownloadInfo);
            }
        });
        mDownloadQueue.sync2DB(reason, videoDownloadInfo);
        mDownloadQueue.refresh();

    }

    private boolean haveCancel(VideoDownloadInfo videoDownloadInfo) {
        return mDownloadInfoMap.get(videoDownloadInfo.getVideoId()) == null
                && videoDownloadInfo.getDownloadStatus() != DownloadStatus.Canceled;
    }

    public void notifyAllobserverDownloadDelete(final VideoDownloadInfo videoDownloadInfo) {
        // Status is set before posting, so observers and EventBus subscribers see Canceled. Unlike
        // a status change, this neither writes to the database nor refreshes the queue.
        videoDownloadInfo.setDownloadStatus(DownloadStatus.Canceled);
        mUiHandler.post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < mVideoDownloadObserverList.size(); i++)
                    mVideoDownloadObserverList.get(i).onStatusChange(videoDownloadInfo.getVideoId(),
                            videoDownloadInfo.getDownloadStatus(), videoDownloadInfo);
                EventBus.getDefault().post(videoDownloadInfo);
            }
        });
    }


    public void notifyAllObserverDownlaodProgressChange(final String reason
            , final VideoDownloadInfo videoDownloadInfo) {
        mUiHandler.post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < mVideoDownloadObserverList.size(); i++)
                    mVideoDownloadObserverList.get(i).onProgressChange(videoDownloadInfo.getVideoId(), videoDownloadInfo);
            }
        });
        // A progress tick writes to the database but skips refresh, so the queue is not
        // re-evaluated on every tick.
        mDownloadQueue.sync2DB(reason, videoDownloadInfo);
    }

    public VideoDownloader getDownloader(String vid) {
        VideoDownloader ret = mDownloadTaskMap.get(vid);
        if (ret == null) {
            ret = mDownloadQueue.mRunningVideoDownloaderMap.get(vid);
        }
        return ret;
    }

    /**
     * 加入视频下载队列
     */
    public JoinDownloadHubStatus download(OriginalVideoBean videoBean) {
        // Same class-object lock as getInstance, pause and cancel, so these actions do not
        // interleave.
        synchronized (VideoDownloadManager.class) {

            if (videoBean == null) {
                ToastUtil2.show(JoinDownloadHubStatus.Failed.getStr());
                return JoinDownloadHubStatus.Failed;
            }

            VideoDownloadInfo videoDownloadInfo = null;
            videoDownloadInfo = mDownloadInfoMap.get(videoBean.getPolyvId());
            // A new info enters the map before the space check. If space is short, the entry is
            // removed again whether it was just created or already there.
            if (videoDownloadInfo == null) {
                videoDownloadInfo = VideoDownloadInfo.create(videoBean);
                mDownloadInfoMap.put(videoBean.getPolyvId(), videoDownloadInfo);
            }
            if (videoDownloadInfo.getDownloadStatus() == DownloadStatus.Finished) {
                ToastUtil2.show(JoinDownloadHubStatus.HasDownloaded.getStr());
                return JoinDownloadHubStatus.HasDownloaded;
            }
            long remindSpace = getSdCradFreeSpace4VideoDownload();
            // Compares against free space minus the bytes still to download for every tracked
            // info, so pending downloads reserve their space.
            if (remindSpace < 300) {
                mDownloadInfoMap.remove(videoDownloadInfo.getVideoId());
                ToastUtil2.show(JoinDownloadHubStatus.NotEnoughMemory.getStr());
                return JoinDownloadHubStatus.NotEnoughMemory;
            }
            performDownload(videoBean, videoDownloadInfo);
        }

        return JoinDownloadHubStatus.Success;

    }
    private void performDownload( OriginalVideoBean videoBean,VideoDownloadInfo videoDownloadInfo){
        VideoDownloader downloader = getDownloader(videoBean.getPolyvId());
        // The new downloader is tied to this info through its listener and reused later, so SDK
        // callbacks keep updating the same object.
        if (downloader == null) {
            downloader = VideoDownloader.buildDownloader(videoBean
                    , new VideoDownloadListener(videoDownloadInfo, VideoDownloadManager.this
                            , mDevicePerformance));
            mDownloadTaskMap.put(videoDownloadInfo.getVideoId(), downloader);
        }
        // A downloader in Error is reset and its stored exception cleared, so the task can start
        // again as Waiting.
        if (videoDownloadInfo.getDownloadStatus() == DownloadStatus.Error) {
            downloader.reset();
            videoDownloadInfo.setDreamwinException(null);
        }
        // Waiting, followed by the notify, is what hands the task to the queue through refresh.
        videoDownloadInfo.setDownloadStatus(DownloadStatus.Waiting);
        notifyAllObserverDownloadstatusChange("performDownload", videoDownloadInfo);
    }

    /**
     * 中止指定下载任务
     */
    public void pause(String vid) {
        synchronized (VideoDownloadManager.class) {
            VideoDownloadInfo videoDownloadInfo = mDownloadInfoMap.get(vid);
            if (videoDownloadInfo != null) {
                VideoDownloader downloader = getDownloader(videoDownloadInfo.getVideoId());
                // 200：正在下载
                if (downloader != null && downloader.getStatus() == 200) {
                    downloader.pause();
                }

                // Status becomes Paused even when no downloader exists or it is not running, which
                // takes a Waiting item out of the waiting state.
                videoDownloadInfo.setDownloadStatus(DownloadStatus.Paused);
                notifyAllObserverDownloadstatusChange("pause", videoDownloadInfo);
            }
        }
    }

    /**
     * 恢复指定的下载任务
     */
    public void resume(OriginalVideoBean originalVideoBean) {
        // Not synchronized. A missing info goes through download(), which stores its own info
        // and builds a downloader bound to it.
        VideoDownloadInfo task = mDownloadInfoMap.get(originalVideoBean.getPolyvId());
        if(task==null){
            mDownloadTaskMap.remove(originalVideoBean.getPolyvId());
            download(originalVideoBean);
            return;
        }
        VideoDownloader downloader = getDownloader(task.getVideoId());
        if (downloader == null) {
            download(originalVideoBean);
        } else {
            // An existing downloader is not touched here. The task is only marked Waiting, and the
            // queue's refresh takes it from there.
            task.setDownloadStatus(DownloadStatus.Waiting);
            notifyAllObserverDownloadstatusChange("resume", task);
        }
    }

    /**
     * 取消指定下载任务
     */
    public void cancel(String vid) {
        synchronized (VideoDownloadManager.class) {
            // Order: stop the downloader, forget it, drop the database row and the file, notify
            // with Canceled, and remove the info last.
            VideoDownloader downloader = getDownloader(vid);
            if (downloader != null) {
                downloader.cancel();
            }
            mDownloadTaskMap.remove(vid);
            mVideoDBManager.removeDownloadInfo(vid);
            VideoUtil.deleteVideoFileById(vid);
            VideoDownloadInfo videoDownloadInfo = mDownloadInfoMap.get(vid);
            if (videoDownloadInfo != null) {
                videoDownloadInfo.setDownloadStatus(DownloadStatus.Canceled);
                notifyAllObserverDownloadstatusChange("cancel", videoDownloadInfo);
            }
            mDownloadInfoMap.remove(vid);
        }
    }

    /**
     * 重置指定下载任务
     */
    public void errorRetry(OriginalVideoBean videoBean) {
        VideoDownloadInfo videoDownloadInfo = mDownloadInfoMap.get(videoBean.getPolyvId());
        if (videoDownloadInfo == null)
            LogUtil.logDetail(TAG, "downloadinfo==null:must case of memorey not enough");
        else {
            // More than 5 retries with a file already on disk only shows a toast. The retry still
            // goes ahead.
            if (videoDownloadInfo.getErrorRetryTimes() > 5 && VideoUtil.videoFileExistsById(videoBean.getPolyvId())) {
                ToastUtil2.show("下载错误，请删除视频文件后，重试");
            }
            videoDownloadInfo.addErrorRetryTimes();
            LogUtil.logDetail(TAG, "errorRetryTimes:" + videoDownloadInfo.getErrorRetryTimes());
        }
        // Reset and clearing the exception happen before download(), so performDownload finds a
        // clean downloader.
        VideoDownloader videoDownloader = getDownloader(videoBean.getPolyvId());
        if (videoDownloader != null) {
            videoDownloader.reset();
            if (videoDownloadInfo != null)
                videoDownloadInfo.setDreamwinException(null);
        }
        download(videoBean);
    }

    /**
     * 中止所有下载任务
     */
    public void pauseAll() {
        for (VideoDownloadInfo videoDownloadInfo : mDownloadInfoMap.values()) {
            // Only Downloading and Waiting items are paused. Paused, Error, Finished and Canceled
            // items keep their status.
            switch (videoDownloadInfo.getDownloadStatus()) {
                case Downloading:
                case Waiting:
                    pause(videoDownloadInfo.getVideoId());
                    break;
            }
        }
        // The queue is destroyed only after every active item has been paused.
        mDownloadQueue.destory();
    }

    /**
     * 继续所有下载任务
     */
    public void startAll() {
        for (VideoDownloadInfo videoDownloadInfo : mDownloadInfoMap.values()) {
            if (videoDownloadInfo != null) {
                switch (videoDownloadInfo.getDownloadStatus()) {
                     // Paused items are resumed and Error items are retried. Any other status is
                     // left alone, so Wi-Fi returning also restarts items the user paused.
                     case Paused:
                        resume(OriginalVideoBean.create(videoDownloadInfo));
                        break;
                    case Error:
                        errorRetry(OriginalVideoBean.create(videoDownloadInfo));
                        break;

                }
            }
        }
    }

    /**
     * 取消所有下载任务
     */
    public void cancelAll() {
        for (VideoDownloadInfo videoDownloadInfo : mDownloadInfoMap.values()) {
            // cancel removes the entry while this loop runs, which the map's weakly consistent
            // iterator allows.
            cancel(videoDownloadInfo.getVideoId());
        }
        mDownloadQueue.destory();
    }

    @Override
    public JoinDownloadHubStatus handleUserActionDownlaod(OriginalVideoBean videoBean) {
        return download(videoBean);
    }

    @Override
    public void handleUserActionDelete(OriginalVideoBean videoBean) {
        cancel(videoBean.getPolyvId());
    }

    @Override
    public void handleUserActionPause(OriginalVideoBean videoBean) {
        pause(videoBean.getPolyvId());
    }

    @Override
    public void handleUserActionResume(OriginalVideoBean videoBean) {
        resume(videoBean);
    }

    @Override
    public void handleUserActionErrorretry(OriginalVideoBean videoBean) {
        errorRetry(videoBean);
    }

    public void handleUserActionPauseall() {
        pauseAll();
    }

    public void handleUserActionResumeall() {
        startAll();
    }

    public void handleUserActionCancelall() {
        cancelAll();
    }

    /**
     * vid and state are not used here, because the info already carries both.
     */
    @Override
    public void handleDownloadActionStatusChange(String vid,
                                                 DownloadStatus state, VideoDownloadInfo videoDownloadInfo) {
        notifyAllObserverDownloadstatusChange("handleDownloadActionStatusChange", videoDownloadInfo);
    }

    @Override
    public void handleDownloadActionProgressChange(String vid, VideoDownloadInfo videoDownloadInfo) {
        notifyAllObserverDownlaodProgressChange("handleDownloadActionProgressChange", videoDownloadInfo);
    }

    @Override
    public void handleDownloadActionException(String vid, VideoDownloadInfo videoDownloadInfo) {
        notifyAllObserverDownloadstatusChange("handleDownloadActionException", videoDownloadInfo);
    }

    @Override
    public void handleDownloadActionCancel(String vid, VideoDownloadInfo videoDownloadInfo) {
        notifyAllObserverDownloadstatusChange("handleDownloadActionCancel", videoDownloadInfo);
    }

    @Override
    public void handleWifiLost() {
        pauseAll();
    }

    @Override
    public void handleWifiResume() {
        startAll();
    }

    @Override
    public void handleAppExit() {
        pauseAll();
    }

    @Override
    public void handleAppCrash() {
        pauseAll();
    }


    /**
     * 正在下载视频的数量
     */
    public int getDownloadingTaskCount() {
        // Counts only the queue's running map, not the downloaders waiting in mDownloadTaskMap.
        return mDownloadQueue.mRunningVideoDownloaderMap.size();
    }

    /**
     * 获取sd卡剩余空间
     */
    public long getSdCradFreeSpace4VideoDownload() {
        long noDownloadfinishedOccupiedSpace = 0;
        long freeSpace = StorageUtil.getFreeSpace();
        // Adds the bytes still missing for every tracked info, and a finished info adds 0. For
        // example, 5000 free with 1000 and 1500 still to download gives 2500. The result is held
        // at 0 or more.
        for (VideoDownloadInfo videoDownloadInfo : mDownloadInfoMap.values()) {
            noDownloadfinishedOccupiedSpace +=
                    videoDownloadInfo.getFileSize() - videoDownloadInfo.getCurrentFileSize();

        }
        return Math.max(0, freeSpace - noDownloadfinishedOccupiedSpace);
    }
}
