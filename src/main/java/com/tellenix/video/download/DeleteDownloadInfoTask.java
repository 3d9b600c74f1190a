/*
 * Deletes a batch of download records on a background thread while a horizontal progress dialog
 * counts them. Unfinished items are sent to VideoDownloadService as a Cancel action. Finished
 * items have their file and database row removed directly, and observers are told of the deletion.
 * The first progress message sets the dialog maximum and later ones set the count done. After the
 * dialog closes, the subclass gets successes and failures through onFinish.
 */
package com.tellenix.video.download;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.SystemClock;

import com.tellenix.enumerate.DownloadStatus;
import com.tellenix.net.async.InfiniteAsyncTask;
import com.tellenix.service.VideoDownloadService;
import com.tellenix.ui.activity.VideoDownloadActivity;
import com.tellenix.video.db.VideoDBManager;
import com.tellenix.video.model.OriginalVideoBean;
import com.tellenix.video.model.VideoDownloadInfo;
import com.tellenix.video.util.VideoUtil;

/**
 * 删除下载的异步任务
 */
public abstract class DeleteDownloadInfoTask
        extends InfiniteAsyncTask<VideoDownloadInfo, Integer, Integer> {
    private Context mContext;
    private final ProgressDialog mProgressDialog;
    private int mTotal;
    /**
     * Sentinel progress value that makes onProgressUpdate set the maximum instead of the progress.
     * It stays apart from real counts only while a batch has fewer than 1000001 items.
     */
    private static final int TotalCountConfirm_Code = 1000001;

    public DeleteDownloadInfoTask(Context context) {
        this.mContext = context;
        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setTitle("正在删除...");
        mProgressDialog.setIndeterminate(false);

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mProgressDialog.show();
    }

    @Override
    protected Integer doInBackground(VideoDownloadInfo... params) {
        int successNum = 0;
        if (params == null || params.length == 0) {
            return null;
        }
        // mTotal is written on the background thread before the sentinel is published, and is read
        // later on the UI thread.
        mTotal = params.length;
        this.publishProgress(TotalCountConfirm_Code);

        for (VideoDownloadInfo videoDownloadInfo : params) {
            if (videoDownloadInfo.getDownloadStatus() != DownloadStatus.Finished) {
                VideoDownloadService.startSingleFile(mContext, OriginalVideoBean.create(videoDownloadInfo), Action4DownloadVideo.SingleFile.Cancel);
                // Each cancel request waits 500 ms, so ten unfinished items add about five seconds
                // to the task.
                SystemClock.sleep(500);
            } else {
                VideoUtil.deleteVideoFileById(videoDownloadInfo.getVideoId());
                VideoDBManager.getInstance().removeDownloadInfo(videoDownloadInfo.getVideoId());
                VideoDownloadManager.getInstance().notifyAllobserverDownloadDelete(videoDownloadInfo);
            }
            // The loop counts every item that gets through its branch without throwing and has no
            // failure branch of its own.
            successNum++;
            this.publishProgress(successNum);
        }
        return successNum;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        if(values[0] ==TotalCountConfirm_Code)
            mProgressDialog.setMax(mTotal);
        else
            mProgressDialog.setProgress(values[0]);

    }

    @Override
    protected void onPostExecute(Integer integer) {
        super.onPostExecute(integer);
        mProgressDialog.dismiss();
        int successNum = 0;
        // A null or empty input returns null, so successNum is 0. mTotal stays 0, so failNum is
        // also 0.
        if (integer != null) {
            successNum = integer;
        }
        onFinish(successNum, mTotal - successNum);
        if (mContext instanceof VideoDownloadActivity) {
            ((VideoDownloadActivity) mContext).showSdcardSpace();
        }
    }

    public abstract void onFinish(int successNum, int failNum);
}
