package com.tellenix.net.api;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.ixbebex.update.VersionBean;
import com.tellenix.bean.AnswerBoardCollectionResponse;
import com.tellenix.bean.AnswerBoardPageBean;
import com.tellenix.bean.Code;
import com.tellenix.bean.CodeBean;
import com.tellenix.bean.LuckBuyMyBond;
import com.tellenix.bean.LuckUserList;
import com.tellenix.bean.LuckyBean;
import com.tellenix.bean.NewRankingBean;
import com.tellenix.bean.ShareContentResponse;
import com.tellenix.bean.TopicRecorderResponse;
import com.tellenix.bean.VideoClass;
import com.tellenix.bean.VideoPlayInfoFromServer;
import com.tellenix.bean.mycourse.MyCourseBean;
import com.tellenix.bean.response.TopicWrongResponse;
import com.tellenix.page.powerup.PowerUpInfo;
import com.tellenix.page.powerup.PowerUpSubmitBody;
import com.tellenix.page.powerup.QuestionSet;
import com.tellenix.ui.fragment.AnswerMainBean;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;
import rx.Single;

/**
 * The mobile host ({@link ApiUrls#mobileUrl}): study records, power-up stages, the wrong-topic
 * set, the answer board, the lucky-buy events, the user's courses and the app version.
 * Made by {@link ServiceFactory#getMobileService()}.
 */
public interface ChapterRecorderApi {

    //================================ 章节做题记录 ================================

    /**
     * Uploads chapter records; each item carries its own username and product type.
     */
    @POST("/mobileUser/submitChapterRecords.do")
    Single<Code> uploadChapterRecords(@Body List<TopicRecorderResponse.ChapterRecorderResponse> records);

    @GET("/mobileUser/chapterRecords.do")
    Single<TopicRecorderResponse> fetchChapterRecords(@Query("productType") String productType,
                                                      @Query("username") String username);

    //================================ 错题 ================================

    /**
     * @param wrongs the wrong topics as a JSON array
     */
    @FormUrlEncoded
    @POST("/mobileUser/submitMyWrongTopics.do")
    Single<Code> uploadWrongTopics(@Field("username") String username,
                                   @Field("meId") String meId,
                                   @Field("productType") String productType,
                                   @Field("wrongs") String wrongs);

    @GET("/mobileUser/wrongTopics.do")
    Single<TopicWrongResponse> fetchWrongTopics(@Query("username") String username,
                                                @Query("meId") String meId,
                                                @Query("productType") String productType);

    //================================ 视频播放记录 ================================

    /**
     * @param infos the play records as a JSON array
     */
    @FormUrlEncoded
    @POST("/mobileUser/submitVideoPlayInfos.do")
    Single<Code> uploadVideoPlayInfos(@Field("username") String username,
                                      @Field("productType") String productType,
                                      @Field("infos") String infos);

    @GET("/mobileUser/videoPlayInfos.do")
    Single<VideoPlayInfoFromServer> fetchVideoPlayInfos(@Query("username") String username,
                                                        @Query("productType") String productType);

    //================================ 闯关 ================================

    @GET("/mobileUser/powerUpInfo.do")
    Single<PowerUpInfo> getPowerUpInfo(@Query("productType") String productType,
                                       @Query("username") String username);

    /**
     * @param answers the answers as a JSON array
     * @param count   the number of topics of the stage
     */
    @FormUrlEncoded
    @POST("/mobileUser/submitPowerUpAnswers.do")
    Single<Code> submitPowerUpAnswers(@Field("productType") String productType,
                                      @Field("username") String username,
                                      @Field("stage") int stage,
                                      @Field("answers") String answers,
                                      @Field("count") int count);

    @GET("/mobileUser/powerUpQuestionIds.do")
    Single<QuestionIdsResponse> fetchStageQuestionIds(@Query("productType") String productType,
                                                      @Query("username") String username,
                                                      @Query("stage") int stage);

    /**
     * The question ids of a stage to take again.
     */
    @GET("/mobileUser/powerUpRetakeQuestionIds.do")
    Single<QuestionIdsResponse> fetchRetakeQuestionIds(@Query("productType") String productType,
                                                       @Query("username") String username,
                                                       @Query("stage") int stage);

    /**
     * The answers the user handed in for a stage.
     */
    @GET("/mobileUser/powerUpAnswers.do")
    Single<PowerUpSubmitBody> fetchPowerUpAnswers(@Query("productType") String productType,
                                                  @Query("username") String username,
                                                  @Query("stage") int stage);

    /**
     * The wrong questions of a stage, or of all stages when stage is null.
     */
    @GET("/mobileUser/powerUpWrongQuestions.do")
    Single<QuestionSet> fetchWrongQuestionSet(@Query("productType") String productType,
                                              @Query("username") String username,
                                              @Query("stage") String stage);

    //================================ 考友圈 ================================

    @GET("/mobileUser/answerMain.do")
    Observable<AnswerMainBean> fetchAnswerMain(@Query("productType") String productType,
                                               @Query("username") String username);

    /**
     * Every parameter but productType may be null, which leaves it out of the query. Named after
     * what NetRequestManager puts in each place: the page number of the board list, a search text,
     * one post's id, the chapter (unit and item ids) to filter by.
     */
    @GET("/mobileUser/answerBoard.do")
    Observable<AnswerBoardPageBean> fetchAnswerBoard(@Query("productType") String productType,
                                                     @Query("pageNo") String pageNo,
                                                     @Query("key") String key,
                                                     @Query("id") String id,
                                                     @Query("charpterid") String unitId,
                                                     @Query("charpteridTwo") String chapterId,
                                                     @Query("answerBoardId") String answerBoardId,
                                                     @Query("enabled") String enabled,
                                                     @Query("page") String page,
                                                     @Query("isFollow") Boolean isFollow);

    @FormUrlEncoded
    @POST("/mobileUser/addAnswerBoardFavorite.do")
    Single<JsonObject> addAnswerBoardFavorite(@Field("username") String username,
                                              @Field("productType") String productType,
                                              @Field("answerBoardId") int answerBoardId);

    @FormUrlEncoded
    @POST("/mobileUser/removeAnswerBoardFavorite.do")
    Single<JsonObject> removeAnswerBoardFavorite(@Field("username") String username,
                                                 @Field("productType") String productType,
                                                 @Field("answerBoardId") int answerBoardId);

    @GET("/mobileUser/answerBoardFavorites.do")
    Single<AnswerBoardCollectionResponse> fetchAnswerBoardFavorites(@Query("username") String username,
                                                                    @Query("productType") String productType);

    /**
     * A new question, as AskQuestionActivity fills NetRequestManager.submitAnswerRecord: no post
     * id yet, the HTML with the uploaded images, the subject, the unit and chapter ids, the user
     * and the plain text.
     */
    @FormUrlEncoded
    @POST("/mobileUser/submitAnswerBoardAnswer.do")
    Observable<CodeBean> submitAnswer(@Field("answerBoardId") String answerBoardId,
                                      @Field("content") String content,
                                      @Field("productType") String productType,
                                      @Field("charpterid") String unitId,
                                      @Field("charpteridTwo") String chapterId,
                                      @Field("username") String username,
                                      @Field("txtContent") String text);

    /**
     * Deletes the user's own question (AnswerUserFragment.deleteMyQuestion).
     */
    @FormUrlEncoded
    @POST("/mobileUser/deleteAnswerBoard.do")
    Observable<CodeBean> fetchAnswerById(@Field("username") String username,
                                         @Field("answerBoardId") int answerBoardId);

    /**
     * A follow-up question on a post, as AskQuestionActivity fills NetRequestManager.queryCodeBean:
     * the HTML with the uploaded images, the post id, the user and the plain text.
     */
    @FormUrlEncoded
    @POST("/mobileUser/answerBoardFollowUp.do")
    Observable<CodeBean> fetchCodeBean(@Field("content") String content,
                                       @Field("answerBoardId") int answerBoardId,
                                       @Field("username") String username,
                                       @Field("txtContent") String text);

    //================================ 分享 ================================

    @GET("/mobileUser/shareContent.do")
    Observable<ShareContentResponse> fetchShareContent(@Query("chapterIds") String chapterIds,
                                                       @Query("productType") String productType,
                                                       @Query("company") String company);

    //================================ 高频考点 ================================

    @GET("/mobileUser/rankingDatas.do")
    Single<NewRankingBean> getRankings(@Query("productType") String productType);

    //================================ 一元购 ================================

    @GET("/mobileUser/luckyEvent.do")
    Observable<LuckyBean> getLuckyEvent(@Query("productType") String productType);

    @GET("/mobileUser/luckyEventDetail.do")
    Observable<LuckyBean> getLuckyBuyDetail(@Query("eventId") int eventId,
                                            @Query("stageNo") int stageNo);

    @GET("/mobileUser/luckUserList.do")
    Observable<LuckUserList> getLuckUserList(@Query("productType") String productType);

    @GET("/mobileUser/myBond.do")
    Observable<LuckBuyMyBond> getMyBond(@Query("username") String username,
                                        @Query("productType") String productType);

    //================================ 订单 ================================

    /**
     * @return the number of coupons the user holds
     */
    @GET("/mobileUser/couponCount.do")
    Observable<Integer> getCouponCount(@Query("username") String username);

    //================================ 课程 ================================

    /**
     * @param version the product type
     */
    @GET("/mobileUser/myCourses.do")
    Observable<MyCourseBean> getMyCourses(@Query("productType") String version,
                                          @Query("username") String username);

    @GET("/mobileUser/videoClass.do")
    io.reactivex.Single<VideoClass> getVideoClass(@Query("username") String username,
                                                  @Query("productType") String productType,
                                                  @Query("classId") String classId);

    //================================ 版本 ================================

    /**
     * The latest version of the product's APK.
     */
    @GET("/mobileUser/appVersion.do")
    Observable<VersionBean> getAppVersion(@Query("productType") String productType);

    /**
     * Question ids of a power-up stage, joined with commas.
     */
    class QuestionIdsResponse {
        @SerializedName("code")
        public String code;
        @SerializedName("questionIds")
        public String questionIds;
    }
}
