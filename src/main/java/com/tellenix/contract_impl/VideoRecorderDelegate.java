/*
 * Presents a VideoPlayInfoBean as video-record info for the course contract, mostly by direct
 * forwarding. Two mappings are renamed: the course id comes from the bean's price id, and the
 * modify time from its update time.
 */
package com.tellenix.contract_impl;

import com.tellenix.contract.communicate.ICourseDataManager;
import com.tellenix.video.model.VideoPlayInfoBean;

import org.apache.commons.lang3.Validate;

class VideoRecorderDelegate implements ICourseDataManager.IVideoRecorderInfo {
    private final VideoPlayInfoBean videoPlayInfoBean;

    VideoRecorderDelegate(VideoPlayInfoBean videoPlayInfoBean){
        // Rejecting null here lets every getter read the bean without checks.
        Validate.notNull(videoPlayInfoBean);
        this.videoPlayInfoBean = videoPlayInfoBean;
    }

    @Override
    public String getUnitId() {
        return videoPlayInfoBean.getUnitId();
    }

    @Override
    public String getChapterId() {
        return videoPlayInfoBean.getChapterId();
    }

    @Override
    public String getCourseId() {
        // Course id is the bean's price id.
        return videoPlayInfoBean.getPriceId();
    }

    @Override
    public String getVideoId() {
        return videoPlayInfoBean.getVideoId();
    }

    @Override
    public String getTitle() {
        return videoPlayInfoBean.getTitle();
    }

    @Override
    public long getCurrentPosition() {
        // Position and duration are passed through unchanged, in whatever units the bean stores.
        return videoPlayInfoBean.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return videoPlayInfoBean.getDuration();
    }

    @Override
    public long getModifyTime() {
        return videoPlayInfoBean.getUpdateTime();
    }
}
