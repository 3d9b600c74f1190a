/*
 * Schedules video downloads held in the manager's shared task and info maps, keeps at most one
 * downloader running, writes status changes to the database and posts observer callbacks to the
 * main thread. Scheduling and database work run on one lazily created HandlerThread: refresh()
 * posts one scheduling pass and sync2DB() posts one database update, so the two never overlap. A
 * pass records the info of running downloads and drops downloaders that are no longer downloading.
 * It then starts or resumes the oldest eligible task and compares the before and after records to
 * decide which callbacks to post. If nothing is running after a pass, the download service is
 * stopped.
 */
package com.tellenix.video.download;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Pair;

import com.tellenix.enumerate.DownloadStatus;
import com.tellenix.service.VideoDownloadService;
import com.tellenix.util.LogUtil;
import com.tellenix.video.db.VideoDBManager;
import com.tellenix.video.interfaces.VideoDownloadQueueObserver;
import com.tellenix.video.model.VideoDownloadInfo;
import com.tellenix.video.util.MediaEncrypt;
import com.tellenix.video.util.VideoDownloadInfoProperty;
import com.tellenix.video.util.VideoUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

public class VideoDownloadQueue {

    public static final String TAG = "VideoDownloadQueue";

    /**
     * Capacity of mRunningVideoDownloaderMap; with 1, a new task is only picked when the running
     * map is empty.
     */
    private static final int MAX_POOL_SIZE = 1;
    private static long PERIOD = 500;
    private static final long DELAY = 100;


    private static final boolean Debug = false;

    private final Context mContext;
    private final VideoDownloadManager mDownloadManager;
    private final Handler mUiHandler;
    private final VideoDBManager mVideoDbManager;
    private HandlerThread mHandlerThread;
    private volatile Handler mThreadhandler;
    /**
     * Downloaders this queue has started or resumed, keyed by video id; it is read by the
     * scheduling pass on the worker thread.
     */
    Map<String, VideoDownloader> mRunningVideoDownloaderMap = new ConcurrentSkipListMap<String, VideoDownloader>();
    /**
     * Iterated by each notify method inside a main-thread runnable, never on the worker thread.
     */
    List<VideoDownloadQueueObserver> mVideoDownloadQueueObserverList = new ArrayList<VideoDownloadQueueObserver>();
    /**
     * One shared Runnable instance, so destory() can remove a pending pass by identity.
     */
    RefreshTimerTask mRefreshTimerTask = new RefreshTimerTask();
    private boolean pauseStillStart;

    VideoDownloadQueue(Context context, VideoDownloadManager downloadManager, VideoDBManager videoDBManager) {
        ensureMaxPoolSize(context);
        mContext = context;
        mDownloadManager = downloadManager;
        mVideoDbManager = videoDBManager;
        mUiHandler = new Handler(context.getMainLooper());
    }

    private static void ensureMaxPoolSize(Context context) {
    }

    public boolean isPauseStillStart() {
        return pauseStillStart;
    }

    public void setPauseStillStart(boolean stillStart) {
        pauseStillStart = stillStart;
    }

    /**
     * Double-checked creation: mThreadhandler is volatile so a second caller sees the finished
     * Handler, and the lock is on the class object, so it is shared by all instances. Once set,
     * the handler is kept, so every later post goes to the same worker thread.
     */
    public void start() {
        if (mThreadhandler == null) {
            synchronized (VideoDownloadQueue.class) {
                if (mThreadhandler == null) {
                    mHandlerThread = new HandlerThread(TAG);
                    mHandlerThread.start();
                    mThreadhandler = new Handler(mHandlerThread.getLooper());
                }
            }
        }
    }

    public void refresh() {
        // start() must run first so mThreadhandler is non-null before the post.
        start();
        mThreadhandler.post(mRefreshTimerTask);
    }

    public void sync2DB(final String prefix, final VideoDownloadInfo videoDownloadInfo) {
        start();
        // Posting to the worker serializes the database write with scheduling passes, which read
        // and remove entries in the same shared maps.
        mThreadhandler.post(new Runnable() {
            public void run() {
                updateDownloadInfos2DB(prefix, videoDownloadInfo);
            }
        });
    }

    /**
     * Only drops pending main-thread callbacks and scheduling passes; queued database work still
     * runs. The worker thread is not quit and start() will not replace it,
     * so later refresh or sync2DB posts still run on it.
     */
    public void destory() {
        if (mUiHandler != null) {
            mUiHandler.removeCallbacksAndMessages(null);
        }
        if (mThreadhandler != null) {
            mThreadhandler.removeCallbacks(mRefreshTimerTask);
        }
    }

    /**
     * Orders pairs by the info's creation timestamp, oldest first; for example 1000 sorts before
     * 2000, so the task created at 1000 is offered first. Each pair needs a non-null info, which
     * holds when every task in the task map has an entry in the info map.
     */
    class DownloadQueueCompator implements Comparator<Pair<VideoDownloadInfo, VideoDownloader>> {

        public int compare(Pair<VideoDownloadInfo, VideoDownloader> pair1, Pair<VideoDownloadInfo, VideoDownloader> pair2) {
            return Long.valueOf(pair1.first.getCreateTimeStamp()).compareTo(Long.valueOf(pair2.first.getCreateTimeStamp()));
        }

    }

    /**
     * The list passed in is the after-pass record; observers receive it on the main thread.
     */
    void notifyDownloadProgressChange(final List<VideoDownloadInfo> downloadingVideoInfos) {
        mUiHandler.post(new Runnable() {

            public void run() {
                for (int i = 0; i < mVideoDownloadQueueObserverList.size(); i++) {
                    VideoDownloadQueueObserver videoDownloadQueueObserver = mVideoDownloadQueueObserverList.get(i);
                    videoDownloadQueueObserver.onTotalDownloadProgressChange(downloadingVideoInfos);
                }
            }
        });
    }

    void notifyDownloadTaskCountChange(final List<VideoDownloadInfo> downloadingVideoInfos) {
        // The count is taken on the calling thread from the whole info map, not from the running
        // list. For example, two Waiting, one Downloading and one Finished give 3.
        int totalCount = 0;
        for (VideoDownloadInfo videoDownloadInfo : mDownloadManager.mDownloadInfoMap.values()) {
            if (videoDownloadInfo != null) {
                boolean isNeedAdd = (videoDownloadInfo.getDownloadStatus() == DownloadStatus.Waiting)
                        | (videoDownloadInfo.getDownloadStatus() == DownloadStatus.Downloading);
                totalCount = isNeedAdd ? totalCount + 1 : totalCount;
            }
        }
        final int totalDownloadingCount = totalCount;
        mUiHandler.post(new Runnable() {

            public void run() {
                for (int i = 0; i < mVideoDownloadQueueObserverList.size(); i++) {
                    VideoDownloadQueueObserver videoDownloadQueueObserver = mVideoDownloadQueueObserverList.get(i);
                    videoDownloadQueueObserver.onDownloadTaskCountChange(totalDownloadingCount, downloadingVideoInfos);
                }
            }
        });
    }

    void notifyFinishAllDownloaTask() {
        mUiHandler.post(new Runnable() {

            public void run() {
                for (int i = 0; i < mVideoDownloadQueueObserverList.size(); i++) {
                    VideoDownloadQueueObserver videoDownloadQueueObserver = mVideoDownloadQueueObserverList.get(i);
                    videoDownloadQueueObserver.onFinishDownload();
                }
            }
        });
    }
    
    /**
     * Runs directly on the calling thread; sync2DB is the path that runs it on the worker. A null
     * info does nothing.
     */
    public void updateDownloadInfos2DB(String prefix, VideoDownloadInfo videoDownloadInfo) {
        if (videoDownloadInfo != null) {
            boolean needSaveDownloadInfo = true;
            switch (videoDownloadInfo.getDownloadStatus()) {
                // A canceled video loses its file and its database row, and needSaveDownloadInfo
                // is cleared so the row is not written back below.
                case Canceled: {
                    VideoUtil.deleteVideoFileById(videoDownloadInfo.getVideoId());
                    mVideoDbManager.removeDownloadInfo(videoDownloadInfo.getVideoId());
                    needSaveDownloadInfo = false;
                    break;
                }
                case Downloading: {
                    break;
                }
                case Finished: {
                    // The finished file is encoded and the info saved through the property store
                    // before the database write below.
                    MediaEncrypt.encodeVideoFileById(videoDownloadInfo.getVideoId());
                    VideoDownloadInfoProperty.getInstance().saveDownloadInfo(videoDownloadInfo);
                    VideoDownloader videoDownloader = mDownloadManager.mDownloadTaskMap.get(videoDownloadInfo.getVideoId());
                    if (videoDownloader != null) {
                        // Detaching the listener stops further callbacks from a downloader that is
                        // about to leave the task map.
                        videoDownloader.setDownloadListener(null);
                    }

                    mDownloadManager.mDownloadInfoMap.remove(videoDownloadInfo.getVideoId());
                    mDownloadManager.mDownloadTaskMap.remove(videoDownloadInfo.getVideoId());
                    break;
                }
                default:
                    break;
            }
            // Reached for every status except Canceled, including Finished after its map entries
            // are removed.
            if (needSaveDownloadInfo) {
                mVideoDbManager.insertOrReplace(videoDownloadInfo);
                LogUtil.info("VideoDownloadQueue " + prefix + " updateDownloadInfo " + System.currentTimeMillis(), videoDownloadInfo.toString());
            }
        }
    }
    
    private class RefreshTimerTask implements Runnable {

        /**
         * One scheduling pass. It does not re-post itself; each pass comes from a refresh() call.
         */
        public void run() {
            try {
                // The record is taken before clearDownloadingPool, so downloads removed in this
                // pass still show in the before/after comparison.
                List<VideoDownloadInfo> videoDownloadInfoListBeforeClear = new ArrayList<VideoDownloadInfo>();
                for (String videoid : mRunningVideoDownloaderMap.keySet()) {
                    VideoDownloadInfo videoDownloadInfo = mDownloadManager.mDownloadInfoMap.get(videoid);
                    if (videoDownloadInfo != null) {
                        videoDownloadInfoListBeforeClear.add(videoDownloadInfo);
                    }
                }

                // 停止之前的，第一次运行时，无需操作
                clearDownloadingPool();
                // 添加新项目
                addTask2DownloadingPool();


                
                printLog();
                
                // 停止计时器
                if (mRunningVideoDownloaderMap.isEmpty()) {
                    // Stopping here still lets the comparison and notifications below run for this
                    // pass.
                    stopTask();
                }
                List<VideoDownloadInfo> videoDownloadInfoListAfterClear = new ArrayList<VideoDownloadInfo>();
                for (String videoid : mRunningVideoDownloaderMap.keySet()) {
                    VideoDownloadInfo videoDownloadInfo = mDownloadManager.mDownloadInfoMap.get(videoid);
                    if (videoDownloadInfo != null) {
                        videoDownloadInfoListAfterClear.add(videoDownloadInfo);
                    }
                }
                // The inner catch keeps a failed notification from reaching the outer catch, which
                // would stop the service.
                try {
                    judgeIfNotifyDownloadTaskCountChange(videoDownloadInfoListBeforeClear, videoDownloadInfoListAfterClear);
                    judgeIfNotifyDownloadProgressChange(videoDownloadInfoListBeforeClear, videoDownloadInfoListAfterClear);
                    judgeIfNotifyAllDownloadFinish();
                } catch (Exception e) {
                    LogUtil.error(TAG, e);
                }
            } catch (Exception e) {
                LogUtil.error(TAG, e);
                stopTask();
            }
        }

        private void judgeIfNotifyAllDownloadFinish() {
            // Starts true, so an empty info map also counts as all finished and posts
            // onFinishDownload.
            boolean isNeedNotifyAllFinsh = true;
            for (VideoDownloadInfo videoDownloadInfo : mDownloadManager.mDownloadInfoMap.values()) {
                if (videoDownloadInfo.getDownloadStatus() != DownloadStatus.Finished) {
                    isNeedNotifyAllFinsh = false;
                    break;
                }
            }
            if (isNeedNotifyAllFinsh) {
                notifyFinishAllDownloaTask();
            }
        }

        private void judgeIfNotifyDownloadTaskCountChange(List<VideoDownloadInfo> videoDownloadInfoListBeforeClear, List<VideoDownloadInfo> videoDownloadInfoListAfterClear) {
            // Treats the two lists as sets using the info's equals: before [A] and after [B]
            // notify, while before [A] and after [A] do not.
            if ((!videoDownloadInfoListBeforeClear.containsAll(videoDownloadInfoListAfterClear) || (!videoDownloadInfoListAfterClear.containsAll(videoDownloadInfoListBeforeClear)))) {
                notifyDownloadTaskCountChange(videoDownloadInfoListAfterClear);
            }
        }

        private void judgeIfNotifyDownloadProgressChange(List<VideoDownloadInfo> videoDownloadInfoListBeforeClear, List<VideoDownloadInfo> videoDownloadInfoListAfterClear) {
            // Progress is read at this point from the same info objects the lists hold, so an
            // entry present in both lists adds its current progress to both sums. For example,
            // before [A at 40] and after [A at 40, B at 10] give 40 against 50 and notify.
            int beforeTotalDownloadProgress = 0;
            for (int i = 0; i < videoDownloadInfoListBeforeClear.size(); i++) {
                VideoDownloadInfo videoDownloadInfo = videoDownloadInfoListBeforeClear.get(i);
                if (videoDownloadInfo != null) {
                    beforeTotalDownloadProgress += videoDownloadInfo.getProgress();
                }
            }
            int afterTotalDownloadProgress = 0;
            for (int j = 0; j < videoDownloadInfoListAfterClear.size(); j++) {
                VideoDownloadInfo videoDownloadInfo = videoDownloadInfoListAfterClear.get(j);
                if (videoDownloadInfo != null) {
                    afterTotalDownloadProgress += videoDownloadInfoListAfterClear.get(j) == null ? 0 : videoDownloadInfoListAfterClear.get(j).getProgress();
                }
            }
            boolean isShouldNotifyProgressChanged = beforeTotalDownloadProgress != afterTotalDownloadProgress;
            // Also notifies when the after list has an entry missing from before, even if the two
            // sums happen to match.
            isShouldNotifyProgressChanged = isShouldNotifyProgressChanged || !videoDownloadInfoListBeforeClear.containsAll(videoDownloadInfoListAfterClear);
            if (isShouldNotifyProgressChanged) {
                notifyDownloadProgressChange(videoDownloadInfoListAfterClear);
            }
        }

        private void clearDownloadInfoMap() {
            List<String> needRemoveVideoIdList = new ArrayList<String>();
            Map<String, VideoDownloadInfo> downloadInfoMap = mDownloadManager.mDownloadInfoMap;
            Collection<VideoDownloadInfo> downloadInfoList = downloadInfoMap.values();
            for (VideoDownloadInfo videoDownloadInfo : downloadInfoList) {
                if (videoDownloadInfo.getDownloadStatus() == DownloadStatus.Finished || videoDownloadInfo.getDownloadStatus() == DownloadStatus.Canceled) {
                    needRemoveVideoIdList.add(videoDownloadInfo.getVideoId());
                }
            }
            for (String videoId : needRemoveVideoIdList) {
                downloadInfoMap.remove(videoId);
                mDownloadManager.mDownloadInfoMap.remove(videoId);
                mDownloadManager.mDownloadTaskMap.remove(videoId);
                mRunningVideoDownloaderMap.remove(videoId);
            }
        }

        private void stopTask() {
            // Removes pending main-thread callbacks and any queued pass, then stops the service
            // through a static call.
            destory();
            VideoDownloadService.stopDownloadService(mContext);
        }

        private void addTask2DownloadingPool() {
            // With MAX_POOL_SIZE of 1, this only runs when no downloader is in the running map.
            if (mRunningVideoDownloaderMap.size() < MAX_POOL_SIZE) {
                List<String> needRemoveVideoIdList = new ArrayList<String>();
                Map<String, VideoDownloader> downloadTaskMap = mDownloadManager.mDownloadTaskMap;
                Map<String, VideoDownloadInfo> downloadInfoMap = mDownloadManager.mDownloadInfoMap;
                Collection<VideoDownloader> downloadTaskList = downloadTaskMap.values();
                List<Pair<VideoDownloadInfo, VideoDownloader>> downloadingList = new ArrayList<Pair<VideoDownloadInfo, VideoDownloader>>(downloadTaskMap.size());
                for (VideoDownloader videoDownloader : downloadTaskList) {
                    // Pairs each task with its info by video id, so the comparator can order them
                    // by creation time.
                    downloadingList.add(new Pair<VideoDownloadInfo, VideoDownloader>(downloadInfoMap.get(videoDownloader.getVideoId()), videoDownloader));
                }

                Collections.sort(downloadingList, new DownloadQueueCompator());
                // stops scanning once one task has been started or resumed
                taskLoop:
                for (Pair<VideoDownloadInfo, VideoDownloader> downloadPair : downloadingList) {
                    VideoDownloadInfo videoDownloadInfo = downloadPair.first;
                    VideoDownloader videoDownloader = downloadPair.second;
                    switch (videoDownloader.getDownloadStatus()) {
                        case Paused: {
                            // A paused downloader is resumed only when its info says Waiting, so a
                            // user-paused entry stays paused.
                            if (videoDownloadInfo.getDownloadStatus() == DownloadStatus.Waiting) {
                                mRunningVideoDownloaderMap.put(videoDownloader.getVideoId(), videoDownloader);
                                videoDownloader.resume();
                                break taskLoop;
                            }
                            break;
                        }
                        case Waiting: {
                            // A waiting downloader starts unless its info says Paused.
                            if (videoDownloadInfo.getDownloadStatus() != DownloadStatus.Paused) {
                                mRunningVideoDownloaderMap.put(videoDownloader.getVideoId(), videoDownloader);
                                videoDownloader.start();
                                break taskLoop;
                            }
                            break;
                        }
                        case Finished:
                        case Canceled:
                        case Error: {
                            // Terminal tasks are removed from the task map only if the scan
                            // reaches them. For example, with a Waiting task created at 100 and an
                            // Error task at 200, the first starts, the loop exits, and the second
                            // stays until a later pass.
                            needRemoveVideoIdList.add(videoDownloader.getVideoId());
                            break;
                        }
                        default:
                            break;
                    }
                }

                for (String videoId : needRemoveVideoIdList) {
                    downloadTaskMap.remove(videoId);
                }

            }
        }

        /**
         * Frees the running slot. An entry is removed when its SDK status code is not
         * Downloading's, when it was canceled, or when it is still downloading but its info holds
         * an exception. For example, a downloader that has finished no longer reports Downloading,
         * so it is removed and addTask2DownloadingPool can fill the slot in the same pass.
         */
        private void clearDownloadingPool() {
            List<String> needRemoveVideoIdList = new ArrayList<String>();
            for (VideoDownloader videoDownloader : mRunningVideoDownloaderMap.values()) {
                if (videoDownloader.getStatus() != DownloadStatus.Downloading.getStateCode() || videoDownloader.isCanceled()) {
                    needRemoveVideoIdList.add(videoDownloader.getVideoId());
                }

                VideoDownloadInfo videoDownloadInfo = mDownloadManager.mDownloadInfoMap.get(videoDownloader.getVideoId());
                if (videoDownloadInfo != null && videoDownloader.getStatus() == DownloadStatus.Downloading.getStateCode() && videoDownloadInfo.getDreamwinException() != null) {
                    needRemoveVideoIdList.add(videoDownloader.getVideoId());
                }
            }

            // Removal happens after the scan over values, so each entry is checked against both
            // conditions before the map changes.
            for (String videoId : needRemoveVideoIdList) {
                mRunningVideoDownloaderMap.remove(videoId);
            }
        }

        private void printLog(VideoDownloadInfo downloadInfo) {
        }

        private void printLog() {
        }

    }
}
