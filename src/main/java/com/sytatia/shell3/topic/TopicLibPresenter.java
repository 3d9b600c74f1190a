/*
 * Loads data for the topic library view over RxJava 1 and reports results through ITopicLibView
 * callbacks observed on the main thread. Once the view is created, it subscribes to the
 * user-and-product stream, and each emission reloads both the banner ads and the daily training
 * state for the current product type and username. Each loader cancels its previous request before
 * starting a new one, and the subscriptions list is cleared in onBeforeViewDestroy. The injected
 * API service and app info bridge must be set by field injection before onViewCreated runs.
 */
package com.sytatia.shell3.topic;

import android.content.Context;
import android.support.v4.util.Pair;

import com.tellenix.contract.ITopicDataBridge;
import com.tellenix.contract.communicate.IAppInfoBridge;
import com.tellenix.contract.communicate.IProductInfoManager;
import com.tellenix.contract.communicate.IUserInfoManager;
import com.tellenix.contract.rxjava1.ESSubscriber;
import com.tellenix.shell_basic.bean.AdInfo;
import com.tellenix.shell_basic.bean.DailyTrainingInfo;
import com.tellenix.shell_basic.remote.IESApiService;
import com.tellenix.shell_basic.remote.IESMobileApiService;

import javax.inject.Inject;

import org.apache.commons.collections4.CollectionUtils;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.internal.util.SubscriptionList;

public class TopicLibPresenter extends TopicLibContract.AbsTopicLibPresenter {

    /**
     * SubscriptionList.clear() unsubscribes each entry, which is how onBeforeViewDestroy stops the
     * callbacks in this list from reaching a destroyed view.
     */
    final SubscriptionList subscriptions = new SubscriptionList();

    /**
     * Handles to the latest banner and daily training requests, kept so that a reload can cancel
     * the one still in flight.
     */
    private Subscription bannerSubscription;

    private Subscription dailyTrainingSubscription;

    @Inject
    IAppInfoBridge appInfoBridge;

    @Inject
    IESApiService apiService;

    @Inject
    ITopicDataBridge topicDataBridge;

    @Inject
    IESMobileApiService mobileApiService;

    @Inject
    public TopicLibPresenter(Context context, TopicLibContract.ITopicLibView view) {
        super(context, view);
    }

    /**
     * Reports LOADING as soon as the request is subscribed. It then reports ENABLE or UNABLE with
     * the joined flag and today's count from the response, or GAIN_ERROR with false and 0 on
     * failure.
     */
    @Override
    void loadDailyTrainingState() {
        // Cancelling first means that a quick second call, such as one after a user switch, cannot
        // let an older response overwrite the newer state.
        if (dailyTrainingSubscription != null) {
            dailyTrainingSubscription.unsubscribe();
        }
        addSubscription(dailyTrainingSubscription = apiService.getDailyTrainingInfo(appInfoBridge.getProductInfo().getProductType(), appInfoBridge.getUserInfo().getUsername())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        getView().onDailyTrainingStateChange(
                                TopicLibContract.ITopicLibView.DailyTrainingState.LOADING,
                                false, 0);
                    }
                })
                .subscribe(new ESSubscriber<DailyTrainingInfo>() {
                    @Override
                    public void onNext(DailyTrainingInfo dailyTrainingInfo) {
                        // enable() alone chooses the state; the joined flag and count are passed
                        // through unchanged.
                        TopicLibContract.ITopicLibView.DailyTrainingState state = dailyTrainingInfo.enable() ? TopicLibContract.ITopicLibView.DailyTrainingState.ENABLE :
                                TopicLibContract.ITopicLibView.DailyTrainingState.UNABLE;
                        getView().onDailyTrainingStateChange(state,
                                dailyTrainingInfo.userHasJoined(),
                                dailyTrainingInfo.getTodayJoinedCount());
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // The superclass handler runs before the view is told about the error.
                        super.onError(e);
                        getView().onDailyTrainingStateChange(
                                TopicLibContract.ITopicLibView.DailyTrainingState.GAIN_ERROR,
                                false, 0);
                    }
                }));
    }

    @Override
    void onResume() {
    }

    /**
     * Calls onResume, which is empty here, then subscribes to user and product changes. Each
     * emitted pair triggers both loaders, but the pair's values are not read, because the loaders
     * query appInfoBridge directly.
     */
    @Override
    protected void onViewCreated() {
        super.onViewCreated();
        onResume();

        addSubscription(appInfoBridge.observeUserAndProduct()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Pair<IUserInfoManager.IUserInfo, IProductInfoManager.IProductInfo>>() {
                    @Override
                    public void call(Pair<IUserInfoManager.IUserInfo, IProductInfoManager.IProductInfo> productInfoIProductInfoPair) {
                        loadBannerAds();
                        loadDailyTrainingState();
                    }
                }));

    }

    /**
     * Emits onBannerLoading on subscribe and rewrites ad picture paths. On success it calls
     * onLoaded, then exactly one of onBannerDataEmpty or onBannerDataLoaded; on failure it calls
     * onBannerLoadError, then onLoaded.
     */
    @Override
    void loadBannerAds() {
        if (bannerSubscription != null) {
            bannerSubscription.unsubscribe();
        }
        addSubscription(bannerSubscription = apiService.getBannerAds(appInfoBridge.getProductInfo().getProductType(),
                appInfoBridge.getUserInfo().getUsername())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        getView().onBannerLoading();
                    }
                })
                .doOnNext(new Action1<AdInfo>() {
                    @Override
                    public void call(AdInfo adInfo) {
                        // Prefixes each picture path with basepath before the subscriber sees it;
                        // for example, basepath "img/" and adpic "a.png" become "img/a.png". A
                        // null list is skipped, and the subscriber then reports it as empty.
                        if (adInfo.list != null) {
                            for (AdInfo.AdItem adItem : adInfo.list) {
                                adItem.adpic = adInfo.basepath + adItem.adpic;
                            }
                        }
                    }
                })
                .subscribe(new ESSubscriber<AdInfo>() {
                    @Override
                    public void onNext(AdInfo adInfo) {
                        getView().onLoaded();
                        // CollectionUtils.isEmpty treats both null and an empty list as no ads.
                        if (CollectionUtils.isEmpty(adInfo.list)) {
                            getView().onBannerDataEmpty();
                        } else {
                            getView().onBannerDataLoaded(adInfo.list);
                        }
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        getView().onBannerLoadError();
                        getView().onLoaded();
                    }
                }));
    }

    private static final String TAG = "TopicLibPresenter";

    /**
     * Clearing here, after the superclass hook, unsubscribes everything held in subscriptions
     * before the view goes away.
     */
    @Override
    protected void onBeforeViewDestroy() {
        super.onBeforeViewDestroy();
        subscriptions.clear();
    }
}
