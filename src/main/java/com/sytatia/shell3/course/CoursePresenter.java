/*
 * Loads the course page for the current product and user, and pushes view states and data to the
 * CourseContractView. loadCoursePageData cancels any running load and fetches CourseInfo on the IO
 * scheduler, filling price ids into VIP catalogs there. Back on the main thread it shows loading,
 * then content, empty or error, and on content asks for the last video record. onViewCreated
 * subscribes to user or product, video record and order changes, each of which reruns the load,
 * while loadClassId looks up a class id before opening a video page. Every subscription is passed
 * to addSubscription.
 */
package com.sytatia.shell3.course;

import android.content.Context;
import android.support.v4.util.Pair;
import android.util.Log;

import com.oblelio.views.StateFrameLayout;
import com.tellenix.contract.communicate.IAppInfoBridge;
import com.tellenix.contract.communicate.ICourseDataManager;
import com.tellenix.contract.communicate.IOrderManager;
import com.tellenix.contract.communicate.IProductInfoManager;
import com.tellenix.contract.communicate.IUserInfoManager;
import com.tellenix.contract.rxjava1.ESSubscriber;
import com.tellenix.shell_basic.bean.ClassIdBean;
import com.tellenix.shell_basic.bean.CourseInfo;
import com.tellenix.shell_basic.remote.IESApiService;
import com.tellenix.shell_basic.remote.IESMobileApiService;

import java.util.Arrays;
import java.util.Collection;

import javax.inject.Inject;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 课程列表 Presenter 实现
 */

public class CoursePresenter extends CourseContract.AbsCoursePresenter {

    private static final String TAG = "CoursePresenter";

    /**
     * CoursePresenterMembersInjector sets these fields after construction, so they are still null
     * inside the constructor.
     */
    @Inject
    IESApiService apiService;
    @Inject
    IESMobileApiService mobileApiService;
    @Inject
    IAppInfoBridge appInfoBridge;

    /**
     * Holds only the latest page load so that a new load can cancel it; the other subscriptions
     * are tracked only through addSubscription.
     */
    private Subscription subscription;

    @Inject
    CoursePresenter(Context context, CourseContract.CourseContractView courseContractView) {
        super(context, courseContractView);
    }


    @Override
    public void loadCoursePageData() {
        // Cancelling first means that when change events come in a burst, only the last request
        // reaches the view.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }

        // Product type and username are read when the load starts; later changes come back here
        // through the observers set up in onViewCreated.
        subscription = apiService.getCoursePageData(appInfoBridge.getProductInfo().getProductType(),
                appInfoBridge.getUserInfo().getUsername())
                .subscribeOn(Schedulers.io())
                .doOnNext(new Action1<CourseInfo>() {
                    @Override
                    public void call(CourseInfo courseInfo) {
                        // Runs on the IO thread before observeOn, so the CourseInfo is already
                        // changed when the view receives it.
                        fillPriceIds(courseInfo);
                    }

                    /**
                     * 给每个{@link CourseInfo.VipsBean.CatalogsBean } 填入所属VIP的价格id
                     */
                    public void fillPriceIds(CourseInfo courseInfo) {
                        // A null courseInfo or empty VIP list is skipped. Each catalog of a VIP
                        // gets that VIP's price id as text, so price id 12 gives "12"; getPrice()
                        // must be non-null for every VIP that has catalogs.
                        if (courseInfo != null && CollectionUtils.isNotEmpty(courseInfo.getVips())) {
                            for (CourseInfo.VipsBean vip : courseInfo.getVips()) {
                                if (!CollectionUtils.isEmpty(vip.getCatalogs())) {
                                    for (CourseInfo.VipsBean.CatalogsBean catalog : vip.getCatalogs()) {
                                        catalog.setPriceId(String.valueOf(vip.getPrice().getId()));
                                    }
                                }
                            }
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        getView().onShowViewStatus(StateFrameLayout.ViewState.LOADING);
                    }
                })
                .subscribe(new ESSubscriber<CourseInfo>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        getView().onShowViewStatus(StateFrameLayout.ViewState.NET_ERROR);
                    }

                    @Override
                    public void onNext(CourseInfo courseInfo) {
                        // A null result, or one whose isEmpty() is true, shows EMPTY and skips the
                        // last-record lookup.
                        if (courseInfo != null && !courseInfo.isEmpty()) {
                            getView().onShowViewStatus(StateFrameLayout.ViewState.CONTENT);
                            getView().onRenderView(courseInfo);
                            // The record lookup starts only after content has been rendered.
                            loadLastRecord(courseInfo);
                        } else {
                            getView().onShowViewStatus(StateFrameLayout.ViewState.EMPTY);
                        }
                    }
                });
        addSubscription(subscription);
    }

    @Override
    public void loadClassId(final String chapterId, String id) {
        // The loading indicator shown here is hidden in both onNext and onError.
        getView().onShowLoading();
        addSubscription(mobileApiService.getClassId(appInfoBridge.getProductInfo().getProductType(), id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ClassIdBean>() {

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        getView().onHideLoading();
                        Log.e("获取classId失败-->", String.valueOf(e.getMessage()));
                        // On failure the view still navigates, passing null, so onToVideoPage must
                        // accept null.
                        getView().onToVideoPage(null);
                    }

                    @Override
                    public void onNext(ClassIdBean classIdBean) {
                        getView().onHideLoading();
                        // A response whose code is not "200" hides loading but calls no other view
                        // method, so nothing is opened.
                        if (classIdBean != null && classIdBean.code.equals("200")) {
                            // The chapter id captured from the call is stored on the response
                            // before it is handed to the view.
                            classIdBean.classes.chapterId = chapterId;
                            getView().onToVideoPage(classIdBean);
                        }
                    }
                }));
    }

    /**
     * 查询上次播放记录
     *
     * @param courseInfo 课程信息
     */
    private void loadLastRecord(CourseInfo courseInfo) {
        // 没有VIP课程时不显示上次播放记录
        if (CollectionUtils.isEmpty(courseInfo.getVips())) {
            // Without VIP courses no query is made, and the view gets null as the last record.
            getView().onShowLastRecord(null);
            return;
        }
        // 查询最近一次播放的记录
        addSubscription(appInfoBridge.queryLastVideoRecordInfo()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ICourseDataManager.IVideoRecorderInfo>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(ICourseDataManager.IVideoRecorderInfo iEVideoRecorder) {
                        showLastRecord(iEVideoRecorder);
                    }

                    void showLastRecord(ICourseDataManager.IVideoRecorderInfo iEVideoRecorder) {
                        getView().onShowLastRecord(iEVideoRecorder);
                    }

                }));
    }

    @Override
    protected void onViewCreated() {
        // 用户信息或当前产品信息变化时重新加载
        addSubscription(appInfoBridge.observeUserAndProduct()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Pair<IUserInfoManager.IUserInfo, IProductInfoManager.IProductInfo>>() {
                    @Override
                    public void call(Pair<IUserInfoManager.IUserInfo, IProductInfoManager.IProductInfo> userProductInfo) {
                        loadCoursePageData();
                    }
                }));

        // 视频播放记录发生变化
        addSubscription(appInfoBridge.obVideoRecorderUnitChange()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Collection<String>>() {
                    @Override
                    public void call(Collection<String> unitIds) {
                        // A null or empty set of unit ids causes no reload.
                        if (CollectionUtils.isNotEmpty(unitIds)) {
                            System.out.println("$id 视频播放记录发生了变化".replace("$id", StringUtils.join(unitIds, ",")));
                            loadCoursePageData();
                        }
                    }
                }));

        // 订单类型为0或5时重新加载
        addSubscription(appInfoBridge.observeOrderInfo()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<IOrderManager.IOrderInfo>() {
                    @Override
                    public void call(IOrderManager.IOrderInfo orderInfo) {
                        // Only order types 0 and 5 reload the page: type 5 reloads, type 3 does
                        // nothing.
                        if (Arrays.asList(0, 5).contains(orderInfo.getOrderType())) {
                            loadCoursePageData();
                        }
                    }
                }));
    }
}
