/*
 * Declares the app-wide page navigation service as an ARouter IProvider, so callers obtain an
 * implementation through the router rather than constructing one. It offers a generic entry that
 * takes a URL string, many fixed per-page entries that take a Context and sometimes ids, prices or
 * a Point, and the PlayerInfo parcelable that carries one playable video per list item into the
 * full-screen course player. Every method returns void, so each one is a command whose behaviour
 * lives entirely in the implementation.
 */
package com.tellenix.contract;

import android.content.Context;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.tellenix.contract.communicate.ITopicDataManager;

import java.util.List;

import org.apache.commons.lang3.Validate;

/**
 * 页面跳转接口
 */

public interface IPageNavigator extends IProvider {

    /**
     * Shared scheme constant for the app's own URLs; as an interface field it is implicitly
     * public, static and final.
     */
    String SCHEME = "everstar";
    /**
     * Generic entry point where the target page comes from the URL string instead of a dedicated
     * method; the URL must not be null.
     */
    void start(Context context, @NonNull String url);

    //============================================================================================
    void startWelcome(Context context);

    /**
     * Overloaded below with an extra Point argument, and an implementation has to provide both
     * forms.
     */
    void start_meirijinsai(Context context);


    void start_meirijinsai(Context context, Point point);

    void start_xianjingquan(Context context);


    void start_zhangjielianxi(Context context, Point point);


    void start_login(Context context);

    void start_yaoqinghaoyou(Context context);

    void start_tikugoumai(Context context);

    void start_dailijiameng(Context context);


    void start_jinzhunyati(Context context);


    void start_linianjingxuan(Context context, Point point);


    void start_linianzhenti(Context context,Point point);

    void start_gaopinkaodian(Context context);


    void start_yiyuangou(Context context);

    /**
     * Deprecated entries are still abstract members of the interface, so every implementation must
     * still give them a body.
     */
    @Deprecated
    void start_juemiyati(Context context, Point point);

    void start_shoucang(Context context);

    void start_kaoshitixing(Context context);

    @Deprecated
    void start_kaoqianyati(Context context, Point point);

    void start_monikaoshi(Context context,Point point);

    void start_tingkeditu(Context context);
    void start_biji(Context context);
    void start_cuoti(Context context);

    void start_videoDownloaded(Context context);

    /**
     * Only courseId is required; the unit, chapter and video ids may each be null.
     */
    void startVideoCourse(Context context,
                          @NonNull String courseId,
                          @Nullable String unitId,
                          @Nullable String chapterId,
                          @Nullable String videoId);

    void startVideoClass(Context context, String courseId, String courseName);

    /**
     * 转到APP内购买页
     *
     * @param context
     * @param productId 商品Id
     * @param productName 商品名称
     * @param packageType 套餐类型
     * @param orderPrice 原价
     * @param discountPrice 优惠后的价格
     * @param couponId 优惠券Id
     * @param expireNotificationDay
     * @param isGift 是否有礼物
     * @param extra 扩展字段。
     */
    void startOrder(Context context,
                    @NonNull String productId,
                    @NonNull String productName,
                    int packageType,
                    double orderPrice,
                    double discountPrice,
                    @Nullable String couponId,
                    int expireNotificationDay,
                    boolean isGift,
                    @Nullable String extra);

    //============================================================================================

    /**
     * 跳转到答题界面
     */
    void startDoTopic(Context context,@Nullable ITopicDataManager.ITopicRecorderInfo recorderInfo);

    void startSetting(Context context);

    void startRegister(Context context);

    void startBookOrder(Context context);

    @Deprecated
    void startUmengBBS(Context context);

    void startMessageCenter(Context context);

    void startProductChange(Context context);

    void startMyCourse(Context context);

    void startChatWithService(Context context);

    @Deprecated
    void startRemindLogin(Context context);

    /**
     * courseId is required, while productId and productName may be null.
     */
    void startCourseShopGuide(Context context,
                              @NonNull String courseId,
                              @Nullable String productId,
                              @Nullable String productName);


    void startPowerUp(Context context);

    void startAnswerBoard(Context context);

    /**
     * Takes seven plain strings in a fixed order; the compiler cannot tell them apart, so callers
     * must match the order exactly.
     */
    void startLive(Context context, String courseName,
                   String courseId, String userId, String userName,
                   String roomId, String courseNumberId);

    @Deprecated
    void startLiveIntroduce(Context context, String courseId, String phaselearning);

    void startNewsDetail(Context context, String newsItemId);

    /**
     * 启动新闻搜索页
     */
    void startNewsSearch(Context context);

    void startBrowser(Context context, String url);

    void startNewsChannel(Context context, String channelId, String channelName);

    void startCommentDetail(Context context, String commentId);

    /**
     * phaseLearning is the only nullable argument here, and startTimestamp is passed as a long
     * next to the title and room description strings.
     */
    void startBokeccLiveReplay(Context context,
                               String roomId,
                               String userId,
                               String userName,
                               String courseId,
                               String params,
                               @Nullable String phaseLearning,
                               long startTimestamp,
                               String title,
                               String roomBrief);

    /**
     * Live counterpart of the replay entry above: it has no phaseLearning argument, and here
     * courseId is the one marked nullable.
     */
    void startBokeccLive(Context context,
                         String roomId,
                         String userId,
                         String userName,
                         @Nullable String courseId,
                         String params,
                         long startTimestamp,
                         String title,
                         String roomBrief);

    @Deprecated
    void startHomePage(Context context, Uri uri);

    @Deprecated
    void startHelpCenter(Context context);

    /**
     * @param products 要播放的视频列表
     */
    void startCourseFullScreenPlayPage(Context context,
                                       @NonNull String courseName,
                                       @NonNull String courseId,
                                       List<PlayerInfo> products);

    /**
     * All string arguments are required; courseType is a plain int whose accepted values are
     * defined by the implementation.
     */
    void startCourseUpdateOrRelativeCourse(Context context,
                                           @NonNull String courseName,
                                           @NonNull String phaseLearning,
                                           int courseType, @NonNull String courseNumberId);

    void startModifyUserInfo(Context context);

    /**
     * @param productId 开通书的码
     */
    void startShopBook(Context context, @NonNull String productId);

    /**
     * @param extra 扩展字段
     */
    void startShare(Context context,
                    @NonNull String shareUrl,
                    @NonNull String title,
                    @Nullable String description,
                    @NonNull String imageUrl,
                    @Nullable String channel,
                    @Nullable  Bundle extra);

    /**
     * One playable video for the full-screen player list. All four fields are required at
     * construction, and the class implements Parcelable so a List of them can be put into a Bundle
     * or Intent passed between pages.
     */
    class PlayerInfo implements Parcelable {
        private String title;
        private String videoId;
        private String unitId;
        private String chapterId;

        public PlayerInfo(@NonNull String title, @NonNull String videoId,
                          @NonNull String unitId,
                          @NonNull String chapterId) {
            // Each argument goes through Validate.notNull, which throws NullPointerException, so
            // an instance built through this constructor never holds a null field.
            Validate.notNull(title);
            Validate.notNull(videoId);
            Validate.notNull(unitId);
            Validate.notNull(chapterId);
            this.title = title;
            this.videoId = videoId;
            this.unitId = unitId;
            this.chapterId = chapterId;
        }

        public String getTitle() {
            return title;
        }

        public String getVideoId() {
            return videoId;
        }

        public String getUnitId() {
            return unitId;
        }

        public String getChapterId() {
            return chapterId;
        }

        /**
         * Returns 0 because none of the fields is a file descriptor.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Write order is title, videoId, unitId, chapterId; the Parcel constructor below reads
            // in the same order, and changing one without the other would shift values into the
            // wrong fields.
            dest.writeString(this.title);
            dest.writeString(this.videoId);
            dest.writeString(this.unitId);
            dest.writeString(this.chapterId);
        }

        /**
         * Rebuilds an instance from a Parcel without the null checks of the public constructor, so
         * whatever the Parcel holds, including null, is taken as is.
         */
        protected PlayerInfo(Parcel in) {
            this.title = in.readString();
            this.videoId = in.readString();
            this.unitId = in.readString();
            this.chapterId = in.readString();
        }

        /**
         * Required by Parcelable: the framework calls it to recreate single items and arrays when
         * a list of PlayerInfo is read back from a Parcel.
         */
        public static final Creator<PlayerInfo> CREATOR = new Creator<PlayerInfo>() {
            @Override
            public PlayerInfo createFromParcel(Parcel source) {
                return new PlayerInfo(source);
            }

            @Override
            public PlayerInfo[] newArray(int size) {
                return new PlayerInfo[size];
            }
        };
    }

    /**
     * Has the same four getters as PlayerInfo, but PlayerInfo implements only Parcelable, not this
     * interface.
     */
    interface IPlayerInfo {
        String getTitle();

        String getVideoId();

        String getUnitId();


        String getChapterId();
    }
}
