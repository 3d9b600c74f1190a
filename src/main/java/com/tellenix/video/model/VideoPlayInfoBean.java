/*
 * Records playback progress for one video, stored through Gson and exposed to the player as a
 * progress record. setPosition also raises the furthest point reached. setUpdataTime stamps the
 * end time and restarts the begin time of a transient user-video log object. The two build methods
 * create records from a server response or from live player info. compareTo orders records
 * newest-first by update time.
 */
package com.tellenix.video.model;

import android.support.annotation.NonNull;

import com.google.gson.Gson;
import com.oblelio.cvplayer.entity.CVPlayerInfo;
import com.oblelio.cvplayer.interfaces.ICVPlayerInfoRecord;
import com.tellenix.bean.God;
import com.tellenix.bean.VideoPlayInfoFromServer;
import com.tellenix.bean.eslog.UserVideoInfo;

public class VideoPlayInfoBean extends God implements ICVPlayerInfoRecord, Comparable {
    private String title;
    private String videoId;
    @Deprecated
    private String unitId;
    private String chapterId;
    private long position;
    private long maxPosition;
    /**
     * Spelled updataTime here, but exposed as getUpdateTime; Gson uses the field name as the JSON
     * key.
     */
    private long updataTime;
    private long duration;
    @Deprecated
    private String priceId;
    private boolean hasCompleted;
    /**
     * Transient, so Gson skips it. Gson uses the no-argument constructor when one exists, so
     * parsed records still get a fresh instance.
     */
    private transient UserVideoInfo mUserVideoInfo;
    private long beginTime;
    private long endTime;
    private long watchedTimes;

    public VideoPlayInfoBean(String chapterId, String videoId, String title) {
        // Runs the no-argument constructor first, so the log object exists. The video id assigned
        // below is not forwarded to it, unlike setVideoId.
        this();
        this.chapterId = chapterId;
        this.videoId = videoId;
        this.title = title;
    }

    public VideoPlayInfoBean() {
        mUserVideoInfo = new UserVideoInfo(System.currentTimeMillis());
        updataTime = System.currentTimeMillis();
    }

    public String getUnitId() {
        return unitId;
    }

    @Deprecated
    public VideoPlayInfoBean setUnitId(String unitId) {
        this.unitId = unitId;
        return this;
    }

    public String getChapterId() {
        return chapterId;
    }

    public VideoPlayInfoBean setChapterId(String chapterId) {
        this.chapterId = chapterId;
        return this;
    }

    public static VideoPlayInfoBean objectFromData(String str) {
        return new Gson().fromJson(str, VideoPlayInfoBean.class);
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

    public String getTitle() {
        return title;
    }

    public VideoPlayInfoBean setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getVideoId() {
        return videoId;
    }

    public VideoPlayInfoBean setVideoId(String videoId) {
        this.videoId = videoId;
        // Keeps the log object's video id in step; relies on a constructor having created it.
        mUserVideoInfo.setVideoId(videoId);
        return this;
    }

    public long getPosition() {
        return position;
    }

    public VideoPlayInfoBean setPosition(long position) {
        this.position = position;
        // Keeps the furthest point reached. With max 120000, setPosition(90000) leaves it at
        // 120000, while setPosition(150000) raises it to 150000.
        this.maxPosition = Math.max(position, maxPosition);
        return this;
    }

    public VideoPlayInfoBean setMaxPosition(long maxPosition) {
        // Assigns directly with no max check, so it can lower the value below the current
        // position.
        this.maxPosition = maxPosition;
        return this;
    }

    public long getUpdateTime() {
        return updataTime;
    }

    public VideoPlayInfoBean setUpdataTime(long updataTime) {
        this.updataTime = updataTime;
        // endTime follows the given value, while the log object's begin time takes the current
        // clock, not the given value.
        setEndTime(updataTime);
        this.mUserVideoInfo.setBeginTime(System.currentTimeMillis());
        return this;
    }

    @Override
    public long getDuration() {
        return duration;
    }

    @Override
    public long getCurrentPosition() {
        return getPosition();
    }

    @Override
    public long getMaxWatchPosition() {
        return getMaxPosition();
    }

    @Override
    public boolean isCompleted() {
        return hasCompleted;
    }

    public VideoPlayInfoBean setHasCompleted(boolean hasCompleted) {
        this.hasCompleted = hasCompleted;
        return this;
    }

    public VideoPlayInfoBean setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public long getMaxPosition() {
        return maxPosition;
    }


    @Deprecated
    public String getPriceId() {
        return priceId;
    }

    @Deprecated
    public VideoPlayInfoBean setPriceId(String priceId) {
        this.priceId = priceId;
        return this;
    }

    public long getBeginTime() {
        return beginTime;
    }

    public VideoPlayInfoBean setBeginTime(long beginTime) {
        this.beginTime = beginTime;
        return this;
    }

    public long getEndTime() {
        return endTime;
    }

    public VideoPlayInfoBean setEndTime(long endTime) {
        this.endTime = endTime;
        return this;
    }

    public long getWatchedTimes() {
        return watchedTimes;
    }

    public VideoPlayInfoBean setWatchedTimes(long watchedTimes) {
        this.watchedTimes = watchedTimes;
        return this;
    }

    public static VideoPlayInfoBean build(VideoPlayInfoFromServer.VideoPlayInfoResponse response) {
        // Server positions are scaled by 1000, for example 75 becomes 75000, while duration and
        // last time are used as given. setMaxPosition runs after setPosition, so the server max
        // replaces the computed one. A position of 90 with a max of 60 gives a max of 60000.
        return new VideoPlayInfoBean(response.getChapterId(), response.getVideoId(), response.getTitle())
                .setPosition(response.getPosition() * 1000)
                .setMaxPosition(response.getMaxPosition() * 1000)
                .setUpdataTime(response.getLastTime())
                .setDuration(response.getDuration())
                .setWatchedTimes(response.getWatchedTimes());

    }

    public static VideoPlayInfoBean build(CVPlayerInfo info) {
        // From live player info, the level-low id becomes the chapter id and the update time is
        // now. No max is given, so setPosition makes the max equal the current position on this
        // new record.
        return new VideoPlayInfoBean(info.getLevelLowId(), info.getVideoId(), info.getTitle())
                .setPosition(info.getCurrentPosition())
                .setUpdataTime(System.currentTimeMillis())
                .setDuration(info.getDuration())
                .setHasCompleted(info.isCompleted());
    }

    @Override
    public int compareTo(@NonNull Object another) {
        // Newer update times sort first. Any argument that is not a VideoPlayInfoBean throws
        // ClassCastException at the cast.
        long thisUpdataTime = this.getUpdateTime();
        long otherUpdateTime = ((VideoPlayInfoBean) another).getUpdateTime();
        return thisUpdataTime < otherUpdateTime ? 1 : thisUpdataTime == otherUpdateTime ? 0 : -1;
    }
}
