/*
 * Purchased-course response: classes, their chapters and each chapter's videos.
 * getRightListFromLeft returns one class's chapters by class id. The transient fields (selection
 * flags, last play record, played index) are filled on the device. Gson skips them by default, and
 * Java serialization skips them too, so they never reach JSON or a serialized copy.
 */
package com.tellenix.bean.mycourse;

import com.tellenix.bean.God;
import com.tellenix.video.model.VideoPlayInfoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的课程：已购的班级、每个班级的章节和视频。code "200" means success.
 */
public class MyCourseBean extends God {

    public String code;
    public List<ClassBean> classes;

    /**
     * 一个班级的章节；没有这个班级时为空列表。
     */
    public List<ClassBean.ChaptersBean> getRightListFromLeft(String classId) {
        // Linear scan: the first class whose id equals classId wins, so a later class with the
        // same id is never reached. A null classId matches nothing.
        if (classes != null) {
            for (ClassBean classBean : classes) {
                if (classBean.classId != null && classBean.classId.equals(classId)) {
                    // A class with null chapters yields a fresh empty list. A non-null list is
                    // returned as is, so a caller's edits change this bean.
                    return classBean.chapters == null ? new ArrayList<ClassBean.ChaptersBean>() : classBean.chapters;
                }
            }
        }
        // Also reached when classes is null or no id matches; each call makes a new list.
        return new ArrayList<>();
    }

    public static class ClassBean extends God {
        public String classId;
        public String className;
        /**
         * 是否可用；不可用时 msg 说明原因（过期、停用）
         */
        public boolean status;
        public String msg;
        public List<ChaptersBean> chapters;
        /**
         * 列表中是否选中，只在本机使用
         */
        public transient boolean isSelect;

        public static class ChaptersBean extends God {
            public String chapterId;
            public String title;
            public List<VideosBean> videos;
            /**
             * 所属班级，由页面填入
             */
            public transient String classId;
            /**
             * 本章最后一次播放记录，由页面从本地数据库填入
             */
            public transient VideoPlayInfoBean videoPlayInfoBean;
            /**
             * 最后播放的是本章第几个视频（从1起）
             */
            public transient int currentRecordIndex;
            /**
             * 是否是最后一次播放的章节
             */
            public transient boolean isLast;
            public transient boolean isSelect;

            public static class VideosBean extends God {
                public String polyvId;
                public String title;
            }
        }
    }
}
