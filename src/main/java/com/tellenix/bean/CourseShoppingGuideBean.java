/*
 * Models a course detail response parsed from JSON with Gson. It holds a status code and message,
 * a price detail, a course description, teachers, and a tree of video categories. Each category
 * holds chapters, and each chapter holds playable video items. Every nested type has its own
 * objectFromData for parsing a fragment, and getRightListFromLeft turns a chosen category id into
 * that category's chapter list. Video items also carry runtime state that JSON parsing never
 * fills: cached CC and local playback info, set through setters, beside a play-control flag that
 * drives the role type and audition checks.
 */
package com.tellenix.bean;

import android.support.annotation.IntDef;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.tellenix.video.model.CCVideoBean;
import com.tellenix.video.model.OriginalVideoBean;
import com.tellenix.video.model.VideoPlayInfoBean;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

/**
 * 课程详情
 */
public class CourseShoppingGuideBean extends God {


    private String msg;
    private int code;
    private PricesBean detail;
    private String basepath;
    private boolean vip;
    /**
     * May be null when the JSON omits the key, because Gson then leaves the field untouched;
     * getVideos hands that null on unchanged.
     */
    @Nullable
    private List<VideoCategory> videos;//左边分类，以及每部分的试水版视频。
            private CourseBean course;//课程描述信息
            private List<Teacher> teachers;//老师列表
            private String defVideo;
            private String defVideoName;

    public String getDefVideo() {
        return defVideo;
    }

    public String getDefVideoName() {
        return defVideoName;
    }


    /**
     * Scans every category and keeps the chapters of the last one whose parentId equals Id and
     * whose chapter list is non-empty; it does not stop at the first match. With no match it
     * returns a new empty list, otherwise the category's own list, so edits to the result change
     * the bean. Expects videos to be non-null. Example: categories (7, [a]), (7, []), (7, [b])
     * with Id 7 give [b], and Id 8 gives [].
     */
    public List<VideoCategory.ChaptersBean> getRightListFromLeft(int Id){
        List<VideoCategory.ChaptersBean> chaptersBeans = new ArrayList<>();
        for(int i = 0 ; i < videos.size(); i ++){
            if (videos.get(i).getParentId() == Id && CollectionUtils.isNotEmpty(videos.get(i).chapters)){
                chaptersBeans = videos.get(i).chapters;
            }
        }
        return chaptersBeans;
    }

    public String getMsg() {
        return msg;
    }

    public CourseShoppingGuideBean setMsg(String msg) {
        this.msg = msg;
        return this;
    }

    public PricesBean getDetail() {
        return detail;
    }

    public CourseShoppingGuideBean setDetail(PricesBean detail) {
        this.detail = detail;
        return this;


    }

    /**
     * Parses with a default Gson, so JSON keys must equal the field names, for example teachers
     * rather than teaches; absent keys leave fields at null, 0 or false.
     */
    public static CourseShoppingGuideBean objectFromData(String str) {
        Gson gson = new Gson();
        return gson.fromJson(str, CourseShoppingGuideBean.class);
    }


    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getBasepath() {
        return basepath;
    }

    public CourseBean getCourse() {
        return course;
    }

    public void setCourse(CourseBean course) {
        this.course = course;
    }

    public boolean isVip() {
        return vip;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }

    @Nullable
    public List<VideoCategory> getVideos() {
        return videos;
    }

    public void setVideos(List<VideoCategory> videos) {
        this.videos = videos;
    }

    /**
     * Reads and writes the teachers field despite the shorter method name.
     */
    public List<Teacher> getTeaches() {
        return teachers;
    }

    public void setTeaches(List<Teacher> teaches) {
        this.teachers = teaches;
    }

    /**
     * One category of the tree: its id, name and chapters; chapters stays null when the key is
     * absent, a case getRightListFromLeft skips through isNotEmpty.
     */
    public static class VideoCategory extends God {

        public static VideoCategory objectFromData(String str) {
            Gson gson = new Gson();
            return gson.fromJson(str, VideoCategory.class);
        }


        private int parentId;
        private String parentName;
        private List<ChaptersBean> chapters;
        /**
         * Public and not transient, so a default Gson reads it from an isSelect key when present
         * and writes it back out on serialization.
         */
        public boolean isSelect;

        /**
         * Returns parentId, the same value as getParentId.
         */
        public int getUnitId() {
            return parentId;
        }

        public String getParentName() {
            return parentName;
        }

        public int getParentId() {
            return parentId;
        }

        public List<ChaptersBean> getChapters() {
            return chapters;
        }

        public void setChapters(List<ChaptersBean> chapters) {
            this.chapters = chapters;
        }

        public static class ChaptersBean extends God {


            public static ChaptersBean objectFromData(String str) {
                Gson gson = new Gson();
                return gson.fromJson(str, ChaptersBean.class);
            }

            public boolean isSelect;
            private String unitId;
            private String charpterName;
            private int charpterId;
            private List<VideoItemBean> videos;
            public int parentId;
            public boolean isAudition;//是否可以试看

            public String getUnitId() {
                return unitId;
            }

            public ChaptersBean setUnitId(String unitId) {
                this.unitId = unitId;
                return this;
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

            public List<VideoItemBean> getVideos() {
                return videos;
            }

            public void setVideos(List<VideoItemBean> videos) {
                this.videos = videos;
            }

            public static class VideoItemBean extends OriginalVideoBean {
                @IntDef({VideoItemBean.PLAY_CONTROL_ENABLE_AUDITION_TIME_LIMIT,
                        VideoItemBean.PLAY_CONTROL_ENABLE_AUDITION, VideoItemBean.PLAY_CONTROL_UNABLE_AUDITION})
                public @interface PlayControl {

                }

                /**
                 * Reads the inherited audition value as whole minutes and converts it to
                 * milliseconds; a null, empty or non-digit value yields 0. Example: "3" becomes 3
                 * * 60 * 1000 = 180000.
                 */
                @Override
                public long getLimitWatchPosition() {
                    if(!TextUtils.isEmpty(getAudition())&& TextUtils.isDigitsOnly(getAudition())){
                        return Integer.parseInt(getAudition())*60*1000;
                    }
                    return 0;
                }
                /**
                 * 根据CC云视处理后的信息。
                 */
                private transient CCVideoBean mCCVideoInfo;
                /**
                 * 根据APP 底层SQlite保存的数据库的。
                 */
                private transient VideoPlayInfoBean mVideoPlayInfoBean;
                /**
                 * Values for playControl; getRoleType maps them to 1, 0 and -1, and enableAudition
                 * treats only 2 as blocking.
                 */
                public static final int PLAY_CONTROL_ENABLE_AUDITION_TIME_LIMIT = 0;
                public static final int PLAY_CONTROL_ENABLE_AUDITION = 1;
                public static final int PLAY_CONTROL_UNABLE_AUDITION = 2;
                /**
                 * Starts at 0, the time-limited audition value; it is not transient, so a
                 * playControl key in the JSON can override it.
                 */
                private int playControl = 0;

                @PlayControl
                public int getPlayControlFlag() {
                    return 0;
                }

                /**
                 * Maps playControl to a role: 0 gives 1, 1 gives 0, 2 gives -1, and any other
                 * value falls back to 1, the same as the default 0.
                 */
                @Override
                public int getRoleType() {
                    switch (playControl) {
                        case PLAY_CONTROL_ENABLE_AUDITION_TIME_LIMIT:
                            return 1;
                        case PLAY_CONTROL_ENABLE_AUDITION:
                            return 0;
                        case PLAY_CONTROL_UNABLE_AUDITION:
                            return -1;
                        default:
                            return 1;
                    }
                }

                /**
                 * Null until setCCVideoInfo is called, since the field is transient and JSON
                 * parsing never fills it.
                 */
                @Nullable
                public CCVideoBean getCCVideoInfo() {
                    return mCCVideoInfo;
                }

                /**
                 * Returns this, so a caller can attach CC info, local play info and play control
                 * in one chained expression.
                 */
                public VideoItemBean setCCVideoInfo(CCVideoBean mCCVideoInfo) {
                    this.mCCVideoInfo = mCCVideoInfo;
                    return this;
                }

                public VideoItemBean setVideoPlayInfoBean(VideoPlayInfoBean mVideoPlayInfoBean) {
                    this.mVideoPlayInfoBean = mVideoPlayInfoBean;
                    return this;
                }

                /**
                 * Null until setVideoPlayInfoBean is called, for the same transient reason as the
                 * CC info.
                 */
                @Nullable
                public VideoPlayInfoBean getVideoPlayInfoBean() {
                    return mVideoPlayInfoBean;
                }

                public VideoItemBean setPlayControl(int playControl) {
                    this.playControl = playControl;
                    return this;
                }

                public int getPlayControl() {
                    return playControl;
                }

                /**
                 * True for every playControl value except 2, including values outside the three
                 * constants.
                 */
                public boolean enableAudition(){
                    return getPlayControl() != 2;
                }
            }
        }
    }

    /**
     * Course description block, parsed field by field from the JSON keys of the same names.
     */
    public static class CourseBean extends God {

        public static CourseBean objectFromData(String str) {
            Gson gson = new Gson();
            return gson.fromJson(str, CourseBean.class);
        }

        private String tags;
        private String feedId;
        private String url;
        private String sdesc;
        private String surl;
        private String stitle;

        public String getTags() {
            return tags;
        }

        public void setTags(String tags) {
            this.tags = tags;
        }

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
    }

    /**
     * One entry of the teachers list, holding a description, a name and an image path as plain
     * strings.
     */
    public static class Teacher extends God{


        public static Teacher objectFromData(String str) {
            Gson gson = new Gson();
            return gson.fromJson(str, Teacher.class);
        }

        private String desc;
        private String name;
        private String img;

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
}
