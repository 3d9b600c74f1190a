/*
 * Holds one video's identity, playback progress, local file location, viewing limits and subtitle
 * source, and carries it between Android components as a Parcelable. Identity rests only on the
 * video id: equals, hashCode and compareTo all use it, so two instances with different progress
 * still match. Most setters return this, so values can be chained after one of the constructors.
 * writeToParcel and the Parcel constructor must handle the same fields in the same order. The
 * transient subtitleParser is not written and is null after unparcelling.
 */
package com.oblelio.cvplayer.entity;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.oblelio.cvplayer.interfaces.ICVPlayerInfo;
import com.oblelio.cvplayer.interfaces.ICVPlayerInfoRecord;
import com.oblelio.cvplayer.subtitle.SubtitleParser;

import java.io.File;

/**
 * PlayInfo of a video
 */
public class CVPlayerInfo implements Parcelable, ICVPlayerInfo, ICVPlayerInfoRecord, Comparable<CVPlayerInfo> {


    /**
     * 标题
     */
    private final String title;

    /**
     * video id
     */
    private final String videoId;

    /**
     * 播放位置
     */
    private long currentPosition;

    /**
     * 视频时长
     */
    private long duration;

    /**
     * 下载好后的文件路径
     */
    private String localFilePath;

    /**
     * 是否看完
     */
    private boolean completed;

    /**
     * Not written to the Parcel; it is transient and volatile, so it is null after unparcelling,
     * and a value set on one thread is visible to readers on another.
     */
    public transient volatile SubtitleParser subtitleParser;

    /**
     * 可以让用户保存额外内容的bundle
     */
    private Bundle mBundle = null;


    /**
     * 视频最大限制观看位置
     */
    private long mLimitWatchPosition = Long.MAX_VALUE;


    /**
     * 用户角色类型
     */
    private int mRoleType = 0;


    /**
     * 视频文件长度
     */
    private long fileLength = 0;

    /**
     * Copies id, title, levelLowId, role type, watch limit, data bundle and subtitle URL from any
     * ICVPlayerInfo. Position, duration, local path, completed flag and file length keep their
     * defaults of 0, null and false. The bundle returned by getData() is stored as is.
     */
    public CVPlayerInfo(@NonNull ICVPlayerInfo videoPlayInfo) {
        this(videoPlayInfo.getVideoId(), videoPlayInfo.getTitle(), videoPlayInfo.getLevelLowId(), videoPlayInfo.getRoleType());
        this.mLimitWatchPosition = videoPlayInfo.getLimitWatchPosition();
        this.mBundle = videoPlayInfo.getData();
        this.subtitleDownloadUrl = videoPlayInfo.getSubtitleDownloadUrl();

    }

    public CVPlayerInfo setRoleType(int mRoleType) {
        this.mRoleType = mRoleType;
        return this;
    }

    /**
     * Main constructor; videoId must be non-null, since equals, hashCode and compareTo call
     * methods on it.
     */
    public CVPlayerInfo(@NonNull String videoId,
                        String title,
                        @NonNull String levelLowId,
                        int roleType) {

        this.videoId = videoId;
        this.title = title;
        this.mRoleType = roleType;
        this.levelLowId = levelLowId;
    }

    public CVPlayerInfo(@NonNull String videoId,
                        String title,
                        @NonNull String levelLowId) {

        // Defaults the role type to 0, which isPlayable treats as playable.
        this(videoId, title, levelLowId, 0);

    }

    /**
     * 角色类型为 -1 时不可播放
     */
    public boolean isPlayable() {
        return mRoleType != -1;
    }


    public CVPlayerInfo setLimitWatchPosition(long limitWatchPosition) {
        this.mLimitWatchPosition = limitWatchPosition;
        return this;
    }

    /**
     * Any ICVPlayerInfo with the same video id counts as equal, for example a CVPlayerInfo and
     * another implementation both holding id "v1"; any other object falls back to identity
     * comparison.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof ICVPlayerInfo) {
            return getVideoId().equals(((ICVPlayerInfo) o).getVideoId());
        } else {
            return super.equals(o);
        }
    }


    @Override
    public long getLimitWatchPosition() {
        return mLimitWatchPosition;
    }

    @Override
    public int getRoleType() {
        return mRoleType;
    }

    @Override
    public Bundle getData() {
        return null;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getVideoId() {
        return videoId;
    }

    @Override
    public boolean isCompleted() {
        return completed;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    @Override
    public long getCurrentPosition() {
        return currentPosition;
    }

    @Override
    public long getMaxWatchPosition() {
        return 0;
    }

    public CVPlayerInfo setCurrentPosition(long currentPosition) {
        this.currentPosition = currentPosition;
        return this;
    }

    @Override
    public long getDuration() {
        return duration;
    }

    public CVPlayerInfo setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public String getLocalFilePath() {
        return localFilePath;
    }

    /**
     * Checks the file system on every call, so the result turns false once the file is deleted,
     * even if the path is still set. A null or empty path returns false without touching the disk.
     */
    public boolean canLocalPlay() {
        return !TextUtils.isEmpty(localFilePath) && new File(localFilePath).exists();
    }


    public CVPlayerInfo setLocalFilePath(String localFilePath) {
        this.localFilePath = localFilePath;
        return this;
    }

    /**
     * Creates an empty Bundle on first access and keeps it, so callers always get a non-null
     * bundle they can write into. writeToParcel then carries that bundle along.
     */
    public Bundle getBundle() {
        if (mBundle == null) {
            mBundle = new Bundle();
        }
        return mBundle;
    }

    /**
     * 清晰度参考Id
     */
    private String levelLowId;

    @Override
    public String getLevelLowId() {
        return levelLowId;
    }

    public CVPlayerInfo setLevelLowId(String levelLowId) {
        this.levelLowId = levelLowId;
        return this;
    }

    /**
     * 字幕download url
     */
    private String subtitleDownloadUrl;

    public void setSubtitleDownloadUrl(String subtitleDownloadUrl) {
        this.subtitleDownloadUrl = subtitleDownloadUrl;
    }

    @Override
    @Nullable
    public String getSubtitleDownloadUrl() {
        return subtitleDownloadUrl;
    }


    public long getFileLength() {
        return fileLength;
    }

    public CVPlayerInfo setFileLength(long fileLength) {
        this.fileLength = fileLength;
        return this;
    }

    /**
     * Orders instances by the video id string, lexicographically; for example, "v10" sorts before
     * "v9".
     */
    @Override
    public int compareTo(@NonNull CVPlayerInfo another) {
        return this.getVideoId().compareTo(another.getVideoId());
    }


    /**
     * Uses only videoId, matching equals, so instances can serve as hash keys per video.
     */
    @Override
    public int hashCode() {
        return videoId.hashCode();
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; inserting or reordering a field
     * in only one of the two methods shifts every later read.
     */
    protected CVPlayerInfo(Parcel in) {
        this.title = in.readString();
        videoId = in.readString();
        this.currentPosition = in.readLong();
        this.duration = in.readLong();
        this.localFilePath = in.readString();
        this.completed = in.readByte() != 0;
        // readBundle returns null when a null bundle was written; getBundle recreates an empty one
        // lazily in that case.
        this.mBundle = in.readBundle();
        this.fileLength = in.readLong();

        this.levelLowId = in.readString();


        this.subtitleDownloadUrl = in.readString();
        this.mLimitWatchPosition = in.readLong();
        this.mRoleType = in.readInt();


    }

    /**
     * Returns 0 because no file descriptors are written to the Parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.videoId);
        dest.writeLong(this.currentPosition);
        dest.writeLong(this.duration);
        dest.writeString(this.localFilePath);
        dest.writeByte(this.completed ? (byte) 1 : (byte) 0);
        dest.writeBundle(this.mBundle);
        dest.writeLong(this.fileLength);

        dest.writeString(this.levelLowId);

        dest.writeString(this.subtitleDownloadUrl);
        dest.writeLong(this.mLimitWatchPosition);
        dest.writeInt(this.mRoleType);
    }


    /**
     * Required by Parcelable so the framework can rebuild single instances and arrays from a
     * Parcel.
     */
    public static final Creator<CVPlayerInfo> CREATOR = new Creator<CVPlayerInfo>() {
        @Override
        public CVPlayerInfo createFromParcel(Parcel source) {
            return new CVPlayerInfo(source);
        }

        @Override
        public CVPlayerInfo[] newArray(int size) {
            return new CVPlayerInfo[size];
        }
    };
}
