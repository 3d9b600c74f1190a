/*
 * Holds the parsed server response for a video course detail page. Gson fills the fields from JSON
 * by field name: status code and message, base path, price detail, course info, VIP flag, teacher
 * list and a tree of video categories, then chapters, then video items. Each nested class has its
 * own objectFromData that parses with a fresh Gson instance. VideoItemBean also carries state that
 * the client attaches after parsing: play info, download info, CC video info and progress.
 */
package com.tellenix.bean;

import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.tellenix.video.model.CCVideoBean;
import com.tellenix.video.model.OriginalVideoBean;
import com.tellenix.video.model.VideoDownloadInfo;
import com.tellenix.video.model.VideoPlayInfoBean;

import java.util.List;

/**
 * Field names are the JSON keys, because no serialized-name annotations are used.
 */
public class VideoDetail extends God {
    private int code;
    private String basepath;

    public String getMsg() {
        return msg;
    }

    public VideoDetail setMsg(String msg) {
        this.msg = msg;
        return this;
    }

    private String msg;

    public PricesBean getDetail() {
        return detail;
    }

    public VideoDetail setDetail(PricesBean detail) {
        this.detail = detail;
        return this;
    }

    private PricesBean detail;

    /**
     * Builds a new Gson for each call; JSON that does not parse makes Gson throw instead of
     * returning a partial object.
     */
    public static VideoDetail objectFromData(String str) {
        return new Gson().fromJson(str, VideoDetail.class);
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    /**
     * Read from the JSON key "teachers", even though its accessors are named getTeaches and
     * setTeaches.
     */
    private List<Teacher> teachers;

    /**
     * Has no setter, so basepath is only ever filled by Gson.
     */
    public String getBasepath() {
        return basepath;
    }

    public CourseBean getCourse() {
        return course;
    }

    public void setCourse(CourseBean course) {
        this.course = course;
    }

    private CourseBean course;

    public boolean isVip() {
        return vip;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }

    private boolean vip;

    public List<VideoCategory> getVideos() {
        return videos;
    }

    public void setVideos(List<VideoCategory> videos) {
        this.videos = videos;
    }

    private List<VideoCategory> videos;

    public List<Teacher> getTeaches() {
        return teachers;
    }

    public void setTeaches(List<Teacher> teaches) {
        this.teachers = teaches;
    }

    /**
     * A parent unit grouping chapters; only parentName and the chapters list have accessors under
     * matching names.
     */
    public static class VideoCategory extends God {

        private int parentId;
        private String parentName;

        public static VideoCategory objectFromData(String str) {
            return new Gson().fromJson(str, VideoCategory.class);
        }

        /**
         * Returns parentId, so the category's unit id is its parent id.
         */
        public int getUnitId() {
            return parentId;
        }

        public String getParentName() {
            return parentName;
        }

        private List<ChaptersBean> chapters;

        public List<ChaptersBean> getChapters() {
            return chapters;
        }

        public void setChapters(List<ChaptersBean> chapters) {
            this.chapters = chapters;
        }

        /**
         * One chapter inside a category. status and isSelect are public and not transient, so Gson
         * also reads and writes them like the private fields.
         */
        public static class ChaptersBean extends God {
            private String unitId;
            public boolean status;
            /**
             * The JSON key is spelled "charpterName", and charpterId below follows the same
             * spelling.
             */
            private String charpterName;
            public boolean isSelect;

            public static ChaptersBean objectFromData(String str) {
                return new Gson().fromJson(str, ChaptersBean.class);
            }

            /**
             * unitId here is a String, while the enclosing category's parentId is an int. The
             * setter returns this so calls can be chained.
             */
            public ChaptersBean setUnitId(String unitId) {
                this.unitId = unitId;
                return this;
            }

            public String getUnitId() {
                return unitId;
            }

            public String getCharpterName() {
                return charpterName;
            }

            public void setCharpterName(String charpterName) {
                this.charpterName = charpterName;
            }

            public int getCharpterId() {
                return charpterId;
            }

            public void setCharpterId(int charpterId) {
                this.charpterId = charpterId;
            }

            private int charpterId;
            private List<VideoItemBean> videos;

            public List<VideoItemBean> getVideos() {
                return videos;
            }

            public void setVideos(List<VideoItemBean> videos) {
                this.videos = videos;
            }

            /**
             * Playable video entry that adds client-side state to OriginalVideoBean.
             */
            public static class VideoItemBean extends OriginalVideoBean {
                @Nullable
                private transient VideoPlayInfoBean videoPlayInfoBean;

                @Nullable
                public VideoPlayInfoBean getVideoPlayInfoBean() {
                    return videoPlayInfoBean;
                }

                public void setVideoPlayInfoBean(@Nullable VideoPlayInfoBean videoPlayInfoBean) {
                    this.videoPlayInfoBean = videoPlayInfoBean;
                }

                /**
                 * Not transient, so Gson reads and writes progress with the JSON.
                 */
                private int progress;

                public int getProgress() {
                    return progress;
                }

                public void setProgress(int progress) {
                    this.progress = progress;
                }

                @Nullable
                public VideoDownloadInfo getVideoDownloadInfo() {
                    return videoDownloadInfo;
                }

                public void setVideoDownloadInfo(@Nullable VideoDownloadInfo videoDownloadInfo) {
                    this.videoDownloadInfo = videoDownloadInfo;
                }

                /**
                 * Unlike the play info above, this field is not transient, so Gson includes it
                 * when serializing.
                 */
                @Nullable
                private VideoDownloadInfo videoDownloadInfo;

                public CCVideoBean getCCVideoInfo() {
                    return mCCVideoInfo;
                }

                public VideoItemBean setCCVideoInfo(CCVideoBean cCVideoInfo) {
                    this.mCCVideoInfo = cCVideoInfo;
                    return this;
                }

                /**
                 * Gson uses the name "mCCVideoInfo" for this field, with the prefix.
                 */
                @Nullable
                private CCVideoBean mCCVideoInfo;

                @Override
                public String toString() {
                    // Prints only the CC video info, not the inherited fields.
                    return "VideoItemBean{" +
                            "cCVideoInfo=" + mCCVideoInfo +
                            '}';
                }

                @Override
                public int getRoleType() {
                    // This subclass fixes both overrides to 0 instead of taking them from data.
                    return 0;
                }

                @Override
                public long getLimitWatchPosition() {
                    return 0;
                }
            }
        }
    }

    /**
     * Teacher entry with description, name and image, all parsed from JSON.
     */
    public static class Teacher extends God {
        private String desc;
        private String name;
        private String img;

        public static Teacher objectFromData(String str) {
            return new Gson().fromJson(str, Teacher.class);
        }


        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }
    }

    /**
     * Course info with tags, feed id, url and the sdesc, surl and stitle fields, each filled by
     * Gson under its field name.
     */
    public static class CourseBean extends God {
        private String tags;

        public static CourseBean objectFromData(String str) {
            return new Gson().fromJson(str, CourseBean.class);
        }

        public String getTags() {
            return tags;
        }

        public void setTags(String tags) {
            this.tags = tags;
        }

        private String feedId;
        private String sdesc;
        private String surl;

        public String getFeedId() {
            return feedId;
        }

        public void setFeedId(String feedId) {
            this.feedId = feedId;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getSdesc() {
            return sdesc;
        }

        public void setSdesc(String sdesc) {
            this.sdesc = sdesc;
        }

        public String getSurl() {
            return surl;
        }

        public void setSurl(String surl) {
            this.surl = surl;
        }

        public String getStitle() {
            return stitle;
        }

        public void setStitle(String stitle) {
            this.stitle = stitle;
        }

        private String url;
        private String stitle;

    }
}
