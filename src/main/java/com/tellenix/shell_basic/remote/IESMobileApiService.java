package com.tellenix.shell_basic.remote;

import com.tellenix.shell_basic.bean.AccurateTopic;
import com.tellenix.shell_basic.bean.AskLiveLessonRoleResponse;
import com.tellenix.shell_basic.bean.ClassIdBean;
import com.tellenix.shell_basic.bean.LiveReservation;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * mobile 接口：直播预约和权限、课程班级、绝密押题。
 * Made by {@link com.tellenix.shell_basic.ShellModule#provideMobileApiService}.
 */
public interface IESMobileApiService {

    //================================ 直播 ================================

    /**
     * Books a seat in a live lesson.
     *
     * @param name the name the user gives, may be empty
     */
    @FormUrlEncoded
    @POST("/mobileUser/liveAppointment.do")
    Observable<LiveReservation> makeAppointMent(@Field("username") String username,
                                                @Field("liveId") String liveId,
                                                @Field("name") String name);

    /**
     * Asks whether the user may join a live lesson.
     */
    @GET("/mobileUser/liveRole.do")
    Observable<AskLiveLessonRoleResponse> queryLiveLessonRole(@Query("username") String username,
                                                              @Query("liveId") String liveId,
                                                              @Query("name") String name,
                                                              @Query("productType") String productType);

    //================================ 课程 ================================

    /**
     * The class that holds a video.
     */
    @GET("/mobileUser/classId.do")
    Observable<ClassIdBean> getClassId(@Query("productType") String productType,
                                       @Query("videoId") String videoId);

    //================================ 绝密押题 ================================

    @GET("/mobileUser/accurateTopic.do")
    Observable<AccurateTopic> getAccurateTopic(@Query("productType") String productType,
                                               @Query("username") String username);
}
