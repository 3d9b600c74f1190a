package com.tellenix.bean;

import com.tellenix.video.model.CCVideoBean;
import com.tellenix.video.model.OriginalVideoBean;
import com.tellenix.video.model.VideoDownloadInfo;

import java.util.List;

/**
 * 一门已购课程的一个班级：章节和每章的视频。code 200 means success, 8945 that the class has
 * expired.
 */
public class VideoClass extends God {

    public int code;
    public String msg;
    public ClassBean classBean;

    public static class ClassBean extends God {
        public String classId;
        public String className;
        /**
         * 是否可用：过期或停用时为 false
         */
        public boolean status;
        public List<Chapter> chapters;
    }

    public static class Chapter extends God {
        public String chapterId;
        public String title;
        public List<Video> videos;
    }

    /**
     * 一个视频。The fields below the server's are filled on the device while the page shows it.
     */
    public static class Video extends OriginalVideoBean {
        /**
         * 视频信息（时长等），加载一次后缓存
         */
        public transient CCVideoBean cCVideoInfo;
        /**
         * 下载状态，没有下载时为 null
         */
        public transient VideoDownloadInfo videoDownloadInfo;
        /**
         * 播放进度，百分数
         */
        public transient int progress;
        public transient long progressUpdateTime;
    }
}
