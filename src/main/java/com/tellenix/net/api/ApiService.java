package com.tellenix.net.api;

import com.tellenix.bean.Code;
import com.tellenix.bean.FeedId;
import com.tellenix.bean.SubmitDailyTrainResponse;
import com.tellenix.bean.UserLocationBean;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;
import rx.Single;

/**
 * The website host ({@link ApiUrls#websiteUrl}) for the user's own data: feeds of video chapters,
 * the wrong-topic set, feedback, the daily training and the location. Made by
 * {@link ServiceFactory#getWebService()}.
 */
public interface ApiService {

    /**
     * The comment feed of a video chapter.
     */
    @GET("/feed/video.do")
    Single<FeedId> getFeedId(@Query("courseId") String courseId,
                             @Query("chapterId") String chapterId);

    /**
     * Clears the user's wrong topics on the server.
     *
     * @param questionIds the ids to clear, or empty together with type "all"
     * @param type        "all" to clear every one
     */
    @FormUrlEncoded
    @POST("/webq/clearWrongs.do")
    Observable<Code> clearWrongTopics(@Field("username") String username,
                                      @Field("productType") String productType,
                                      @Field("questionIds") String questionIds,
                                      @Field("type") String type);

    @FormUrlEncoded
    @POST("/member/feedback.do")
    Observable<Code> submitFeedback(@Field("username") String username,
                                    @Field("productType") String productType,
                                    @Field("content") String content);

    /**
     * Hands in a daily training paper. The fields are named after what
     * {@link com.tellenix.net.NetRequestManager#submitDailyTrain} is given by its caller
     * (DailyTrainingTestPerformer): the test id (twice), the begin and end times and the seconds
     * spent.
     *
     * @param answers the answers as a JSON array
     */
    @FormUrlEncoded
    @POST("/testpaper/daily/submit.do")
    Observable<SubmitDailyTrainResponse> submitDailyTrain(@Field("productType") String productType,
                                                          @Field("testId") String testId,
                                                          @Field("paperId") String paperId,
                                                          @Field("username") String username,
                                                          @Field("dbType") String dbType,
                                                          @Field("beginTime") String beginTime,
                                                          @Field("endTime") String endTime,
                                                          @Field("spendTime") String spendTime,
                                                          @Field("answers") String answers);

    /**
     * @param ip the device's public address, or null to let the server take the caller's
     */
    @GET("/member/location.do")
    Observable<UserLocationBean> fetchUserLocation(@Query("username") String username,
                                                   @Query("productType") String productType,
                                                   @Query("ip") String ip);
}
