/*
 * Adapts a completed download record to the player's info interface. Title, video id and level-low
 * id are read from the wrapped download record. The watch limit comes from an optional
 * play-progress record attached afterwards. Ordering follows the record's update time, and
 * equality follows the video id.
 */
package com.tellenix.video.model;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.oblelio.cvplayer.interfaces.ICVPlayerInfo;
import com.tellenix.bean.God;

public class DownloadedVideoInfo extends God implements ICVPlayerInfo, Comparable<DownloadedVideoInfo> {
    /**
     * Final and set once in the constructor; every delegating getter assumes it is non-null.
     */
    private final VideoDownloadInfo mDownloadInfo;
    @Nullable
    private VideoPlayInfoBean mVideoPlayInfoBean;

    public DownloadedVideoInfo(VideoDownloadInfo downloadInfo) {
        mDownloadInfo = downloadInfo;
    }

    public VideoDownloadInfo getDownloadInfo() {
        return mDownloadInfo;
    }

    public VideoPlayInfoBean getVideoPlayInfoBean() {
        return mVideoPlayInfoBean;
    }

    public void setVideoPlayInfoBean(VideoPlayInfoBean videoPlayInfoBean) {
        mVideoPlayInfoBean = videoPlayInfoBean;
    }

    @Override
    public int compareTo(@NonNull DownloadedVideoInfo another) {
        // Ascending by the wrapped records' update times, so older updates sort first.
        return Long.compare(mDownloadInfo.getUpdateTime(), another.getDownloadInfo().getUpdateTime());
    }

    @Override
    public Bundle getData() {
        return null;
    }

    @NonNull
    @Override
    public String getLevelLowId() {
        return mDownloadInfo.getChapterId();
    }

    @Nullable
    @Override
    public String getSubtitleDownloadUrl() {
        return null;
    }

    @Override
    public String getTitle() {
        return mDownloadInfo.getTitle();
    }

    @Override
    public String getVideoId() {
        return mDownloadInfo.getVideoId();
    }

    @Override
    public boolean equals(Object obj) {
        // Two wrappers are equal when their video ids match; any other object type falls back to
        // the superclass equality.
        if (obj instanceof DownloadedVideoInfo) {
            DownloadedVideoInfo another = (DownloadedVideoInfo) obj;
            return getVideoId().equals(another.getVideoId());
        } else {
            return super.equals(obj);
        }
    }

    @Override
    public long getLimitWatchPosition() {
        // With a play record attached, the limit is its current position; without one it is 0.
        return mVideoPlayInfoBean != null ? mVideoPlayInfoBean.getCurrentPosition() : 0;
    }

    @Override
    public int getRoleType() {
        return 0;
    }
}
