/*
 * Describes a course video as handed to the player. Its video id is polyvId, its level-low id is
 * the chapter id, and its subtitle URL is the srt field. Playback is unlimited, because the watch
 * limit is the largest long. create builds a minimal instance from a download record by copying
 * only title, id and the course, unit and chapter ids. Chainable setters exist for the course,
 * unit and chapter ids.
 */
package com.tellenix.video.model;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.oblelio.cvplayer.interfaces.ICVPlayerInfo;
import com.tellenix.bean.God;

public class OriginalVideoBean extends God implements ICVPlayerInfo {

    protected String title;
    protected String img;
    protected String polyvId;
    protected String courseId;
    protected String unitId;
    protected String chapterId;
    protected String teacher;
    protected String duration;
    /**
     * Only the value 1 grants downloading, per haveDownloadRole; any other value, including the
     * default 0, denies it.
     */
    protected int role;
    protected String audition;
    protected String srt;

    public String getAudition() {
        return audition;
    }

    public void setAudition(String audition) {
        this.audition = audition;
    }

    public boolean haveDownloadRole() {
        return role == 1;
    }

    /**
     * Returns the duration string exactly as stored, with no parsing or unit conversion.
     */
    public String getDurationMintesStr() {
        return duration;
    }

    @Override
    public String getTitle() {
        return title;
    }

    /**
     * The player-facing video id is the polyvId field.
     */
    @Override
    public String getVideoId() {
        return getPolyvId();
    }

    @Override
    public long getLimitWatchPosition() {
        // Returning the largest long means any playback position stays below the limit.
        return Long.MAX_VALUE;
    }

    @Override
    public int getRoleType() {
        return 0;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPolyvId() {
        return polyvId;
    }

    public String getCourseId() {
        return courseId;
    }

    public OriginalVideoBean setCourseId(String courseId) {
        this.courseId = courseId;
        return this;
    }

    public String getChapterId() {
        return chapterId;
    }

    public OriginalVideoBean setChapterId(String chapterId) {
        this.chapterId = chapterId;
        return this;
    }

    public String getUnitId() {
        return unitId;
    }

    public OriginalVideoBean setUnitId(String unitId) {
        this.unitId = unitId;
        return this;
    }

    public void setPolyvId(String polyvId) {
        this.polyvId = polyvId;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public String getTeacher() {
        return teacher;
    }

    public void setTeacher(String teacher) {
        this.teacher = teacher;
    }

    @Override
    public Bundle getData() {
        return null;
    }

    @NonNull
    @Override
    public String getLevelLowId() {
        // The player's level-low id is the chapter id.
        return getChapterId();
    }

    @Nullable
    @Override
    public String getSubtitleDownloadUrl() {
        // The srt field is used directly as the subtitle download URL and may be null.
        return srt;
    }

    /**
     * Copies only title, video id, course, unit and chapter ids. Image, teacher, duration,
     * audition and srt stay null, and role stays 0, so haveDownloadRole returns false on the
     * result.
     */
    public static OriginalVideoBean create(VideoDownloadInfo videoDownloadInfo) {
        OriginalVideoBean bean = new OriginalVideoBean();
        bean.setTitle(videoDownloadInfo.getTitle());
        bean.setPolyvId(videoDownloadInfo.getVideoId());
        bean.setCourseId(videoDownloadInfo.getCourseId());
        bean.setUnitId(videoDownloadInfo.getUnitId());
        bean.setChapterId(videoDownloadInfo.getChapterId());
        return bean;
    }
}
