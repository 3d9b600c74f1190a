/*
 * Holds one page of a live-class listing: session rows, test topics, a status code, a base path
 * and a class id string. Each LiveItemBean is either a month header or a live session.
 * ensureTeachCastStatus first sets the session's permission flag from a comma-separated class id
 * string. It then derives its LiveStatus from the current clock, its booking flag and its replay
 * records. Replay records and the test topic are transient and come in through their setters, and
 * the records have to be attached before the status is computed, since isPlayBackReady reads them.
 * compareTo orders sessions by start time.
 */
package com.tellenix.shell_basic.bean;

import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.tellenix.contract.bokecc.BokeccLiveReplayInfo;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

@Keep
public class LivePageBean {
    private List<LiveItemBean> list;
    private List<LiveTestTopicBean> kslist;
    private int code;
    private String basepath;
    private String classIds;

    public List<LiveTestTopicBean> getKslist() {
        return kslist;
    }

    public String getClassIds() {
        return classIds;
    }

    public void setClassIds(String classIds) {
        this.classIds = classIds;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<LiveItemBean> getList() {
        return list;
    }

    public String getBasepath() {
        return basepath;
    }

    public void setList(List<LiveItemBean> list) {
        this.list = list;
    }

    @Keep
    public static class LiveItemBean implements Comparable<LiveItemBean> {
        public static final int VIEW_TYPE_LIVE = 1;
        public static final int VIEW_TYPE_MONTH = 2;
        /**
         * Role value that makes a session open to everyone in ensurePermission, whatever class ids
         * are passed.
         */
        public static final int ROLE_PUBLIC = 7;
        //直播状态
        private LiveStatus mLiveStatus = null;
        private int teacherId;
        private String teacherName;
        private int signin;// 0 otherwise 1
        private int appointNum;
        private String teacherImg;
        /**
         * Epoch milliseconds, since ensureTeachCastStatus compares it with
         * System.currentTimeMillis; endTime uses the same unit.
         */
        private long startTime;// 直播开始的时间
        private String classId;
        private String content;
        private long endTime;// 直播终止的时间
        private int id;
        private int role;
        private String teacherPath;
        private String title;
        private String address;// 直播的地址
        private String surl;
        private String month, url;
        private int viewType;
        private boolean monthLastItem;
        @Nullable
        private String recommendEverstarPriceId;
        @Nullable
        private transient LiveTestTopicBean liveTestTopicBean;
        private transient List<BokeccLiveReplayInfo.RecordsBean> recordsBeanList;
        private boolean hasPermission;
        private String stitle; //回放标题
        private String sdesc;// 回放内容
        private String vedioPath;
        public String baseUrl;

        public LiveItemBean setSignin(int signin) {
            this.signin = signin;
            return this;
        }

        public int getSignin() {
            return signin;
        }

        @Nullable
        public LiveTestTopicBean getLiveTestTopicBean() {
            return liveTestTopicBean;
        }

        public LiveItemBean setLiveTestTopicBean(@Nullable LiveTestTopicBean liveTestKsBean) {
            this.liveTestTopicBean = liveTestKsBean;
            return this;
        }

        public void setRecordsBeanList(List<BokeccLiveReplayInfo.RecordsBean> recordsBeanList) {
            this.recordsBeanList = recordsBeanList;
        }

        public List<BokeccLiveReplayInfo.RecordsBean> getRecordsBeanList() {
            return recordsBeanList;
        }

        public String getTeacherImg() {
            return teacherImg;
        }

        public void setTeacherImg(String teacherImg) {
            this.teacherImg = teacherImg;
        }

        public int getAppointNum() {
            return appointNum;
        }

        /**
         * Any nonzero signin counts as booked, not only 1.
         */
        public boolean isHasOrder() {
            return getSignin() != 0;
        }

        public void setAppointNum(int appointNum) {
            this.appointNum = appointNum;
        }

        public boolean isMonthLastItem() {
            return monthLastItem;
        }

        public void setMonthLastItem(boolean monthLastItem) {
            this.monthLastItem = monthLastItem;
        }

        public int getViewType() {
            return viewType;
        }

        public void setViewType(int viewType) {
            this.viewType = viewType;
        }

        /**
         * Builds a month header row: only month is set, viewType becomes VIEW_TYPE_MONTH and the
         * rest keep defaults, e.g. startTime 0. Being the only declared constructor, it removes
         * the implicit no-arg one.
         */
        public LiveItemBean(String month) {
            this.month = month;
            viewType = VIEW_TYPE_MONTH;
        }

        @Nullable
        public String getRecommendEverstarPriceId() {
            return recommendEverstarPriceId;
        }

        public LiveItemBean setRecommendEverstarPriceId(@Nullable String recommendEverstarPriceId) {
            this.recommendEverstarPriceId = recommendEverstarPriceId;
            return this;
        }

        public String getMonth() {
            return month;
        }

        public void setMonth(String month) {
            this.month = month;
        }

        public String getUrl() {
            return url;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getSdesc() {
            return sdesc;
        }

        public String getStitle() {
            return stitle;
        }

        public int getId() {
            return id;
        }

        public String getSurl() {
            return surl;
        }

        public String getTeacherName() {
            return teacherName;
        }

        public void setTeacherName(String teacherName) {
            this.teacherName = teacherName;
        }


        public String getVedioPath() {
            return vedioPath;
        }

        public LiveStatus getTeachCastStatus() {
            return mLiveStatus;
        }

        public LiveItemBean setTeachCastStatus(LiveStatus mTeachCastStatus) {
            this.mLiveStatus = mTeachCastStatus;
            return this;
        }

        public void setVedioPath(String vedioPath) {
            this.vedioPath = vedioPath;
        }

        public int getTeacherId() {
            return teacherId;
        }

        public void setTeacherId(int teacherId) {
            this.teacherId = teacherId;
        }

        public String getTeacherPath() {
            return teacherPath;
        }

        public boolean isHasPermission() {
            return hasPermission;
        }

        public LiveItemBean setHasPermission(boolean hasPermission) {
            this.hasPermission = hasPermission;
            return this;
        }

        public void setTeacherPath(String teacherPath) {
            this.teacherPath = teacherPath;
        }

        public String getClassId() {
            return classId;
        }

        public void setClassId(String classId) {
            this.classId = classId;
        }

        public long getEndTime() {
            return endTime;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        public long getStartTime() {
            return startTime;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public int getRole() {
            return role;
        }

        public void setRole(int role) {
            this.role = role;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getUserPwd() {
            return "123456";
        }


        public LiveItemBean setSurl(String surl) {
            this.surl = surl;
            return this;
        }

        public LiveItemBean setUrl(String url) {
            this.url = url;
            return this;
        }

        // 允许进入教室
        public long allowInTime() {
            // Entry opens 1,800,000 ms, that is 30 minutes, before startTime.
            return getStartTime() - 1800_000;
        }

        // 终止进入教室
        public long abortInTime() {
            // Entry closes 5,400,000 ms, that is 90 minutes, after endTime; for a session from T
            // to T+60 min, entry is allowed from T-30 min to T+150 min.
            return getEndTime() + 5400_000;
        }

        /**
         * Permission is set first, then the status follows the entry window: before it the booking
         * decides, inside it the session is LIVING, after it replay records decide. Example with
         * start T and end T+60 min: at T-40 min with signin 1 the status is ORDERED, at T+100 min
         * LIVING, at T+160 min PLAY_BACK_READY only if recordsBeanList is non-empty. Both window
         * ends count as inside, because the checks use strict < and >.
         */
        public void ensureTeachCastStatus(String availableClassIds) {
            ensurePermission(availableClassIds);
            long now = System.currentTimeMillis();
            boolean tooEarly = now < allowInTime();
            boolean tooLate = now > abortInTime();
            boolean available = !tooEarly && !tooLate;

            if (tooEarly) {
                setTeachCastStatus(isHasOrder() ? LiveStatus.ORDERED : LiveStatus.NOT_ORDER);
            } else if (available) {
                setTeachCastStatus(LiveStatus.LIVING);
            } else {
                setTeachCastStatus(isPlayBackReady() ? LiveStatus.PLAY_BACK_READY : LiveStatus.PLAY_BACK_PREPARING);
            }

        }

        public boolean isPlayBackReady() {
            // False for a null list as well as an empty one.
            return CollectionUtils.isNotEmpty(recordsBeanList);

        }

        // 公开课始终有权限；否则 classId 须在逗号分隔的班级列表中，空串视为全部可用
        private void ensurePermission(String _userClassId) {
            // && binds tighter than ||, so a public role wins even for a null list. With "3,5", a
            // classId of "5" passes and "4" does not. The split does not trim, so "3, 5" yields "
            // 5" and misses "5", and a null classId never matches.
            setHasPermission(role == ROLE_PUBLIC
                    || _userClassId != null
                    && ("".equals(_userClassId) || new HashSet<>(Arrays.asList(_userClassId.split(","))).contains(classId)));
        }

        @Override
        public int compareTo(@NonNull LiveItemBean o) {
            // Returns only the sign of the difference instead of casting the long to int, which
            // could drop high bits and flip the sign for gaps beyond the int range.
            long time = getStartTime() - o.getStartTime();
            if (time == 0) {
                return 0;
            } else return (time > 0 ? 1 : -1);

        }
    }

    /**
     * ensureTeachCastStatus sets ORDERED or NOT_ORDER before entry opens, LIVING inside the entry
     * window, and one of the two playback states after it closes.
     */
    public enum LiveStatus {
        ORDERED, //已预约
        NOT_ORDER, //未预约
        LIVING, //直播中
        PLAY_BACK_READY,//回放已就绪

        PLAY_BACK_PREPARING,//等待回放视频
    }

    /**
     * Test topic row, as kept in kslist or attached to a session through setLiveTestTopicBean; its
     * setters return this so calls can be chained.
     */
    public static class LiveTestTopicBean {

        private String title;
        private int id;
        private int ks_id;

        public String getTitle() {
            return title;
        }

        public LiveTestTopicBean setTitle(String title) {
            this.title = title;
            return this;
        }

        public int getId() {
            return id;
        }

        public LiveTestTopicBean setId(int id) {
            this.id = id;
            return this;
        }

        public int getKs_id() {
            return ks_id;
        }

        public LiveTestTopicBean setKs_id(int ks_id) {
            this.ks_id = ks_id;
            return this;
        }
    }
}
