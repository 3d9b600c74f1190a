/*
 * Declares the website calls for Retrofit as annotated methods. Each @GET puts its @Query
 * arguments into the URL, and each @FormUrlEncoded @POST sends its @Field arguments as a form
 * body. The return type decides how a call runs: RxJava Observable or Single for most calls, and a
 * plain Retrofit Call for searchNews, which the caller must execute or enqueue. The interface
 * keeps no state, and a request is made only when the caller subscribes to or executes what a
 * method returns.
 */
package com.tellenix.net.api;

import com.tellenix.bean.Code;
import com.tellenix.bean.CourseShoppingGuideBean;
import com.tellenix.bean.LuckBuyLatestLuckCodes;
import com.tellenix.bean.LuckyBuyUserCountBean;
import com.tellenix.bean.NewsDetailBean;
import com.tellenix.bean.NewsSearchBean;
import com.tellenix.bean.StuffOrderBean;
import com.tellenix.bean.TestPaperBean;
import com.tellenix.bean.TestPaperHistory;
import com.tellenix.bean.VideoHomePageBean;
import com.tellenix.page.book.shop.BookDetailBean;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;
import rx.Single;

/**
 * The website host ({@link ApiUrls#websiteUrl}): news, test papers, share codes, courses, books,
 * lucky-buy codes and orders. Made by {@link ServiceFactory#getMainService()}.
 */
public interface CommentApi {

    //================================ 分享记录 ================================

    /**
     * Records a share of the user; the code tells whether it was kept.
     */
    @FormUrlEncoded
    @POST("/xtk/share/code.do")
    Observable<Code> queryCode(@Field("username") String username,
                               @Field("productType") String productType,
                               @Field("channelId") String channelId);

    //================================ 资讯 ================================

    /**
     * @param page counts from 1
     */
    @GET("/qinfomation/search.do")
    Call<NewsSearchBean> searchNews(@Query("productType") String productType,
                                    @Query("keyword") String keyword,
                                    @Query("username") String username,
                                    @Query("channelId") String channelId,
                                    @Query("pageNo") int page);

    /**
     * A Single emits one parsed detail or one error. The news id is sent as the query parameter
     * named "id", and a null argument leaves that parameter out of the URL.
     */
    @GET("/qinfomation/detail.do")
    Single<NewsDetailBean> getNewsDetail(@Query("productType") String productType,
                                         @Query("id") String newsId);

    //================================ 试卷 ================================

    /**
     * @param page counts from 1
     */
    @GET("/testpaper/list.do")
    Observable<TestPaperBean> getTestPaper(@Query("productType") String productType,
                                           @Query("username") String username,
                                           @Query("pageNo") int page);

    /**
     * Takes the same productType, username and pageNo query as getTestPaper but reads the user's
     * history path. Because page is an int, a page number is always sent.
     */
    @GET("/testpaper/history.do")
    Observable<TestPaperHistory> getTestPaperHistory(@Query("productType") String productType,
                                                     @Query("username") String username,
                                                     @Query("pageNo") int page);

    //================================ 课程 ================================

    /**
     * @param cacheControl the Cache-Control request header, e.g. "no-cache"
     */
    @GET("/xtk/video/home.do")
    Observable<VideoHomePageBean> getVideoHomePage(@Query("productType") String productType,
                                                   @Query("username") String username,
                                                   @Header("Cache-Control") String cacheControl);

    /**
     * @param username whether this user has bought the course is part of the answer
     */
    @GET("/xtk/video/guide.do")
    Observable<CourseShoppingGuideBean> getCourseShoppingGuide(@Query("courseId") String courseId,
                                                               @Query("username") String username);

    //================================ 图书 ================================

    @GET("/books/detail.do")
    Single<BookDetailBean> getBookDetail(@Query("productId") String productId,
                                         @Query("username") String username);

    /**
     * Only productType and username are sent, so the server picks which orders to return. A null
     * username drops that parameter from the query.
     */
    @GET("/books/orders.do")
    Observable<StuffOrderBean> getStuffOrders(@Query("productType") String productType,
                                              @Query("username") String username);

    //================================ 一元购 ================================

    @GET("/luckybuy/latestCodes.do")
    Observable<LuckBuyLatestLuckCodes> getLatestLuckCodes(@Query("username") String username,
                                                          @Query("eventId") int eventId);

    /**
     * The count is asked for by username alone, with no product type or event id.
     */
    @GET("/luckybuy/userCount.do")
    Observable<LuckyBuyUserCountBean> getLuckyBuyUserCount(@Query("username") String username);

    //================================ 订单 ================================

    /**
     * Creates an order before it is paid; the code tells whether it was accepted.
     *
     * @param platform      "android"
     * @param couponValue   the coupons used
     * @param payChannel    the payment channel
     * @param invoice       1 when an invoice is wanted
     */
    @FormUrlEncoded
    @POST("/xtk/order/create.do")
    Observable<Code> createOrder(@Field("userId") long userId,
                                 @Field("orderNo") String orderNo,
                                 @Field("username") String username,
                                 @Field("quantity") int quantity,
                                 @Field("payPrice") double payPrice,
                                 @Field("orderType") int orderType,
                                 @Field("platform") String platform,
                                 @Field("couponValue") double couponValue,
                                 @Field("payChannel") String payChannel,
                                 @Field("invoice") int invoice,
                                 @Field("address") String address,
                                 @Field("phone") String phone,
                                 @Field("receiver") String receiver);
}
