/*
 * Log entry holding begin and end times, a video id, a count and an id, where the begin time
 * doubles as the creation time and the log type is fixed to VideoInfo.
 */
package com.tellenix.bean.eslog;

import com.tellenix.enumerate.LogType;

public class UserVideoInfo extends LogBean {



 private long beginTime;
 private long endTime;
 private String videoId;
 /**
  * Assigned at construction and never changed, so it is always VideoInfo and appears in the JSON
  * from toString.
  */
 private LogType logType = LogType.VideoInfo;
 private int times;
 private int id;


    public UserVideoInfo() {
    }

    public UserVideoInfo(long beginTime) {
        this.beginTime = beginTime;
    }

    @Override
    public long getCreateTime() {
        return beginTime;
    }

    @Override
    public LogType getLogType() {
        return logType;
    }




    /**
     * Boxes the int field; setId unboxes its argument, so passing null throws
     * NullPointerException, and the same holds for getTimes and setTimes.
     */
    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }


    public long getBeginTime() {
        return beginTime;
    }

    /**
     * Takes effect only while beginTime is still 0, so the first nonzero value, including one
     * given to the constructor, is kept and later calls are ignored.
     */
    public void setBeginTime(long beginTime) {
        if (this.beginTime == 0) {
            this.beginTime = beginTime;
        }
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public Integer getTimes() {
        return times;
    }

    public void setTimes(Integer times) {
        this.times = times;
    }

}
