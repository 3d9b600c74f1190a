/*
 * Holds a server response carrying a string code and a list of per-video watch records. Every
 * setter returns this, so a record can be built in one chained expression. Gson-style parsing by
 * field name applies through the God base type.
 */
package com.tellenix.bean;

import java.util.List;

public class VideoPlayInfoFromServer extends God {

    public String getCode() {
        return code;
    }

    public VideoPlayInfoFromServer setCode(String code) {
        this.code = code;
        return this;
    }

    /**
     * The status code is a String here, unlike the int codes in the other response beans.
     */
    private String code;

    public List<VideoPlayInfoResponse> getList() {
        return list;
    }

    public VideoPlayInfoFromServer setList(List<VideoPlayInfoResponse> list) {
        this.list = list;
        return this;
    }

    private List<VideoPlayInfoResponse> list;

    /**
     * One watch record, tied to a chapter and a video by their string ids, with position,
     * duration, counts and timestamps.
     */
    public static class VideoPlayInfoResponse extends God {

        private String chapterId;
        /**
         * Stored as a long, but setWatchedTimes takes an int, so only values in int range can be
         * set through the setter.
         */
        private long watchedTimes;
        private long duration;
        /**
         * position and maxPosition are ints, while duration and lastTime are longs.
         */
        private int position;
        private long lastTime;
        private int watchedCount;
        private String videoId;
        private String title;
        private int maxPosition;
        public String getTitle() {
            return title;
        }

        public VideoPlayInfoResponse setTitle(String title) {
            this.title = title;
            return this;
        }

        public String getChapterId() {
            return chapterId;
        }

        public VideoPlayInfoResponse setChapterId(String chapterId) {
            this.chapterId = chapterId;
            return this;
        }


        public String getVideoId() {
            return videoId;
        }

        public VideoPlayInfoResponse setVideoId(String videoId) {
            this.videoId = videoId;
            return this;
        }


        public int getPosition() {
            return position;
        }

        public VideoPlayInfoResponse setPosition(int position) {
            this.position = position;
            return this;
        }

        public long getLastTime() {
            return lastTime;
        }

        public VideoPlayInfoResponse setLastTime(long lastTime) {
            this.lastTime = lastTime;
            return this;
        }

        public long getDuration() {
            return duration;
        }

        public VideoPlayInfoResponse setDuration(long duration) {
            this.duration = duration;
            return this;
        }

        public long getWatchedTimes() {
            return watchedTimes;
        }

        public VideoPlayInfoResponse setWatchedTimes(int watchedTimes) {
            this.watchedTimes = watchedTimes;
            return this;
        }

        public int getWatchedCount() {
            return watchedCount;
        }

        public VideoPlayInfoResponse setWatchedCount(int watchedCount) {
            this.watchedCount = watchedCount;
            return this;
        }

        public int getMaxPosition() {
            return maxPosition;
        }

        public VideoPlayInfoResponse setMaxPosition(int maxPosition) {
            this.maxPosition = maxPosition;
            return this;
        }
    }
}
