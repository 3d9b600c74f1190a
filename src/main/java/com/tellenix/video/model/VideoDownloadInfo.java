/*
 * Tracks one video download: its identity, progress, sizes, owner and status, stored through Gson.
 * The status is held twice, as the int code in state and as the cached DownloadStatus.
 * setDownloadStatus keeps the two in step, and getDownloadStatus rebuilds the enum from the code
 * when it is missing. A volatile change flag is raised by status setters and cleared by the
 * consumer through markDownloadStatusHaveNotChange. Several size and duration setters ignore 0, so
 * partial updates and copyProperties never wipe known values.
 */
package com.tellenix.video.model;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.text.format.Formatter;

import com.bokecc.sdk.mobile.exception.DreamwinException;
import com.google.gson.Gson;
import com.tellenix.bean.God;
import com.tellenix.enumerate.DownloadStatus;
import com.tellenix.global.EverStarApplication;
import com.tellenix.util.Hashes;

import java.io.File;
import java.util.concurrent.TimeUnit;

/**
 * @描述: 视频下载信息表
 */

public class VideoDownloadInfo extends God implements Comparable<VideoDownloadInfo> {
    private int id;                // 下载的 id
    private String path;
    private String videoId;
    private String imgUrl;
    private String title;          // 视频下载标题
    private int progress;          // 视频下载进度
    @Deprecated
    private String courseId;
    private String chapterId;
    @Deprecated
    private String unitId;
    /**
     * Persisted status code. It is the source from which getDownloadStatus rebuilds the enum when
     * none is cached.
     */
    private int state; //改为使用DownloadStatus
    private DownloadStatus mDownloadStatus;
    /**
     * Transient, so Gson neither writes nor reads it; constructor-built objects start with it
     * true.
     */
    private transient volatile boolean mDownloadStatusHasChange = true;
    private long fileSize;         // 文件大小
    /**
     * Transient, like mDreamwinException, so it is never written by Gson and holds only in-memory
     * state.
     */
    private transient long downloadSpeed;    // 下载速度
    private transient DreamwinException mDreamwinException;

    /**
     * Pairs with resetErrorRetryTimes; the count is not transient, so it is persisted with the
     * record.
     */
    public VideoDownloadInfo addErrorRetryTimes() {
        errorRetryTimes++;
        return this;
    }

    public DreamwinException getDreamwinException() {
        return mDreamwinException;
    }

    public VideoDownloadInfo setDreamwinException(DreamwinException dreamwinException) {
        mDreamwinException = dreamwinException;
        return this;
    }

    public VideoDownloadInfo resetErrorRetryTimes() {
        errorRetryTimes = 0;
        return this;
    }

    public int getErrorRetryTimes() {
        return errorRetryTimes;
    }

    private int errorRetryTimes;
    private long currentFileSize;  // 当前已下载的大小
    private long createTimeStamp; //创建下载任务的时间戳
    private String downloadUserId;//下载的用户ID;
    private long updateTime;
    private long duration;         // 视频时长
    private int definition;      // 清晰度(下载的清晰度)

    public VideoDownloadInfo(String videoId, String title) {
        this.videoId = videoId;
        this.title = title;
        // Starts at -1 rather than 0, so no quality level is assumed.
        definition = -1;
    }

    private VideoDownloadInfo(String videoId, String title, long updateTime) {
        this.videoId = videoId;
        this.title = title;
        definition = -1;
        this.updateTime = updateTime;
    }

    public static VideoDownloadInfo create(OriginalVideoBean videoBean) {
        // The private constructor stamps updateTime. createTimeStamp takes a second reading of the
        // clock, so the two may differ by a few milliseconds.
        VideoDownloadInfo downloadInfo = new VideoDownloadInfo(videoBean.getPolyvId(), videoBean.getTitle(), System.currentTimeMillis());
        downloadInfo.setCourseId(videoBean.getCourseId());
        downloadInfo.setUnitId(videoBean.getUnitId());
        // Stores a hash of the current user's name, not the name itself. isUsernameMatch later
        // compares against this. It requires the application's user info to be present.
        downloadInfo.setDownloadUserId(Hashes.hash(EverStarApplication.getUserInfo().getUsername2()));
        downloadInfo.setChapterId(videoBean.getChapterId());
        downloadInfo.setCreateTimeStamp(System.currentTimeMillis());
        return downloadInfo;
    }



    public DownloadStatus getDownloadStatus() {
        if (null == mDownloadStatus) {
            // Built once from the int code and cached. It is cleared only by being replaced in
            // setDownloadStatus.
            mDownloadStatus = DownloadStatus.convertFromStatusCode(state);
        }
        return mDownloadStatus;
    }

    @Deprecated
    public String getCourseId() {
        return courseId;
    }

    @Deprecated
    public VideoDownloadInfo setCourseId(String courseId) {
        this.courseId = courseId;
        return this;
    }

    public String getDownloadUserId() {
        return downloadUserId;
    }

    public boolean isUsernameMatch(String currentUserName) {
        if (TextUtils.isEmpty(downloadUserId)) { // 没有记录下载用户时视为匹配
            return true;
        } else {
            // The stored id is already a hash, so the given name is hashed before matching.
            return Hashes.matches(downloadUserId, Hashes.hash(currentUserName));
        }
    }

    public VideoDownloadInfo setDownloadUserId(String downloadUserId) {
        this.downloadUserId = downloadUserId;
        return this;
    }

    public String getChapterId() {
        return chapterId;
    }

    public VideoDownloadInfo setChapterId(String chapterId) {
        this.chapterId = chapterId;
        return this;
    }

    @Deprecated
    public String getUnitId() {
        return unitId;
    }

    public VideoDownloadInfo setUnitId(String unitId) {
        this.unitId = unitId;
        return this;
    }

    public void setDownloadStatus(DownloadStatus downloadStatus) {
        // Does nothing when the same status is set again, so the change flag is raised only on a
        // real transition. A differing status must be non-null, since its code is read right away.
        if (downloadStatus != mDownloadStatus) {
            mDownloadStatus = downloadStatus;
            state = mDownloadStatus.getStateCode();
            markDownloadStatusHasChange();
        }
    }

    public long getCreateTimeStamp() {
        return createTimeStamp;
    }

    public VideoDownloadInfo setCreateTimeStamp(long createTimeStamp) {
        this.createTimeStamp = createTimeStamp;
        return this;
    }

    public static VideoDownloadInfo objectFromData(String str) {
        // Unlike the bean parsers that catch errors, parse failures here propagate to the caller.
        return new Gson().fromJson(str, VideoDownloadInfo.class);
    }

    public void markDownloadStatusHasChange() {
        // Change-flag protocol: status setters raise it, and the consumer reads it with
        // isDownloadStatusHasChange and clears it here after handling.
        mDownloadStatusHasChange = true;
    }

    public boolean isDownloadStatusHasChange() {
        return mDownloadStatusHasChange;
    }

    public void markDownloadStatusHaveNotChange() {
        mDownloadStatusHasChange = false;
    }

    public long getDownloadSpeed() {
        return downloadSpeed;
    }

    public void setDownloadSpeed(long downloadSpeed) {
        this.downloadSpeed = downloadSpeed;
    }

    public long getCurrentFileSize() {
        return currentFileSize;
    }

    public void setCurrentFileSize(long currentFileSize) {
        //为0时不覆盖已有的值
        if (currentFileSize != 0) {
            this.currentFileSize = currentFileSize;
        }
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        //为0时不覆盖已有的值
        if (duration != 0) {
            this.duration = duration;
        }
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    @Deprecated
    public int getState() {
        return state;
    }

    @Deprecated
    public void setState(int state) {
        this.state = state;
        markDownloadStatusHasChange();
    }

    public int getDefinition() {
        return definition;
    }

    public void setDefinition(int definition) {
        this.definition = definition;
    }

    public String getProgressText(Context context) {
        // Formats downloaded size and total size joined by the platform file separator, for
        // example "1.2 MB/5.0 MB" where the separator is a slash.
        return Formatter.formatFileSize(context, currentFileSize) + File.separator + Formatter.formatFileSize(context, fileSize);
    }

    /**
     * 获取文件大小
     *
     * @return 文件大小
     */
    public long getFileSize() {
        return fileSize;
    }

    public String getFielSizeDesc(Context context) {
        return Formatter.formatFileSize(context, fileSize);
    }

    public void setFileSize(long fileSize) {
        //为0时不覆盖已有的值
        if (fileSize != 0) {
            this.fileSize = fileSize;
        }
    }


    public boolean isDownloadFileTimeout() {
        // The lower bound skips records with no creation time, which are 0 by default. A record
        // created 181 days ago times out, one created 179 days ago does not, and one stamped 0
        // never does.
        if (createTimeStamp > 10000 &&
                System.currentTimeMillis() - createTimeStamp > TimeUnit.DAYS.toMillis(180)) {
            return true;
        }
        return false;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof VideoDownloadInfo) {
            VideoDownloadInfo downloadInfo = (VideoDownloadInfo) obj;
            // Equality rests on the video id alone; TextUtils.equals treats two null ids as equal.
            return TextUtils.equals(downloadInfo.getVideoId(), videoId);
        } else {
            return false;
        }

    }

    @Override
    public int compareTo(@NonNull VideoDownloadInfo another) {
        // Mapping the long difference to -1, 0 or 1 avoids truncating it into an int; the order is
        // ascending by update time.
        long diff = getUpdateTime() - another.getUpdateTime();
        if (diff == 0) {
            return 0;
        } else if (diff > 0) {
            return 1;
        } else {
            return -1;
        }
    }

    /**
     * Copies into the given target rather than from it. definition, duration, errorRetryTimes and
     * the exception are not copied. Zero sizes do not overwrite the target's values, because of
     * the guarded setters.
     */
    public void copyProperties(VideoDownloadInfo downloadInfo) {
        downloadInfo.setCourseId(courseId);
        downloadInfo.setChapterId(chapterId);
        downloadInfo.setUnitId(unitId);
        downloadInfo.setId(id);
        downloadInfo.setVideoId(videoId);
        downloadInfo.setTitle(title);
        downloadInfo.setProgress(progress);
        downloadInfo.setDownloadUserId(downloadUserId);
        // setState runs first and always raises the target's change flag. setDownloadStatus then
        // updates the target's cached enum, even if it would otherwise have stayed stale.
        downloadInfo.setState(state);
        downloadInfo.setCurrentFileSize(currentFileSize);
        downloadInfo.setCreateTimeStamp(createTimeStamp);
        downloadInfo.setDownloadStatus(getDownloadStatus());
        downloadInfo.setImgUrl(imgUrl);
        downloadInfo.setDownloadSpeed(downloadSpeed);
        downloadInfo.setFileSize(fileSize);
        downloadInfo.setPath(path);
        downloadInfo.setUpdateTime(updateTime);
    }
}
