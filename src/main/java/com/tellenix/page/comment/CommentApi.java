package com.tellenix.page.comment;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Single;

/**
 * Comments and replies of a feed (a question, a news item or a video chapter). The lists are asked
 * past the HTTP cache (the app's client keeps every answer for five minutes), so a comment, reply
 * or like just sent shows when they load again.
 */
public interface CommentApi {

    /**
     * @param page counts from 1
     */
    @Headers("Cache-Control: no-cache")
    @GET("/feed/comment/list.do")
    Single<CommentResponse> getComments(@Query("feedId") String feedId,
                                        @Query("page") int page,
                                        @Query("username") String username);

    @FormUrlEncoded
    @POST("/feed/comment/submit.do")
    Single<SubmitCommentResponse> submitComment(@Field("username") String username,
                                                @Field("feedId") String feedId,
                                                @Field("content") String content);

    /**
     * @param like 1 to like, 0 to take the like back
     */
    @FormUrlEncoded
    @POST("/feed/comment/like.do")
    Single<LikeResponse> changeLike(@Field("commentId") int commentId,
                                    @Field("username") String username,
                                    @Field("like") int like);

    @Headers("Cache-Control: no-cache")
    @GET("/feed/reply/list.do")
    Single<ReplyResponse> getReplies(@Query("commentId") int commentId,
                                     @Query("username") String username);

    @FormUrlEncoded
    @POST("/feed/reply/submit.do")
    Single<SubmitCommentResponse> submitReply(@Field("commentId") int commentId,
                                              @Field("feedId") String feedId,
                                              @Field("content") String content,
                                              @Field("username") String username);

    /**
     * @param like 1 to like, 0 to take the like back
     */
    @FormUrlEncoded
    @POST("/feed/reply/like.do")
    Single<LikeResponse> likeReply(@Field("replyId") int replyId,
                                   @Field("username") String username,
                                   @Field("like") int like);
}
