/*
 * Retrofit interface for the data of the home tabs: question bank, courses, live lessons and news.
 * Each method is one GET whose arguments become query parameters, every one taking productType and
 * username, and each returns an rx Observable, so the request runs when that Observable is
 * subscribed. The paths begin with a slash, so Retrofit resolves them against the host of the base
 * URL and drops any path the base URL has. Only the live list adds a request header.
 */
package com.tellenix.shell_basic.remote;

import com.tellenix.shell_basic.bean.AdInfo;
import com.tellenix.shell_basic.bean.CourseInfo;
import com.tellenix.shell_basic.bean.DailyTrainingInfo;
import com.tellenix.shell_basic.bean.LivePageBean;
import com.tellenix.shell_basic.bean.NewsPageBean;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;

import rx.Observable;

/**
 * 基础模块的请求接口：首页各个标签页的数据（题库、课程、直播、资讯）。
 * Made by {@link com.tellenix.shell_basic.ShellModule#provideShellApiService}.
 */
public interface IESApiService {

    //================================ 题库 ================================

    @GET("/xtk/daily/info.do")
    Observable<DailyTrainingInfo> getDailyTrainingInfo(@Query("productType") String productType,
                                                       @Query("username") String username);

    /**
     * Banner ads take the same two parameters as the daily info; with no Cache-Control header of
     * its own, this answer may come from the HTTP cache, unlike the live list.
     */
    @GET("/xtk/ad/banner.do")
    Observable<AdInfo> getBannerAds(@Query("productType") String productType,
                                    @Query("username") String username);

    //================================ 课程 ================================

    @GET("/xtk/course/page.do")
    Observable<CourseInfo> getCoursePageData(@Query("productType") String productType,
                                             @Query("username") String username);

    //================================ 直播 ================================

    /**
     * The live lessons between two times, in milliseconds. Never from the HTTP cache: a live's state
     * and the user's bookings change within the cache's five minutes.
     */
    @Headers("Cache-Control: no-cache")
    @GET("/live/list.do")
    Observable<LivePageBean> getLivePageBean(@Query("productType") String productType,
                                             @Query("username") String username,
                                             @Query("startTime") String startTime,
                                             @Query("endTime") String endTime);

    //================================ 资讯 ================================

    /**
     * @param page counts from 1
     */
    @GET("/qinfomation/page.do")
    Observable<NewsPageBean> getNewsPageBean(@Query("productType") String productType,
                                             @Query("username") String username,
                                             @Query("pageNo") int page);
}
