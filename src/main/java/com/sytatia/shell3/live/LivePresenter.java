/*
 * Loads one week of live lessons for the current user and product, transforms them and drives the
 * view's loading, empty, content and error states. loadPage is the single refresh path, and each
 * call cancels the previous load first. The week offset setter, a five-minute timer, user or
 * product changes, certain order changes and a successful booking all call it. Booking and
 * audition requests go through the mobile API, show a loading dialog while running and map the
 * server reply to a view callback.
 */
package com.sytatia.shell3.live;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.util.Pair;
import android.util.Log;

import com.oblelio.views.StateFrameLayout;
import com.tellenix.contract.communicate.IAppInfoBridge;
import com.tellenix.contract.communicate.IOrderManager;
import com.tellenix.contract.communicate.IProductInfoManager;
import com.tellenix.contract.communicate.IUserInfoManager;
import com.tellenix.contract.rxjava1.ESSubscriber;
import com.tellenix.shell_basic.bean.AskLiveLessonRoleResponse;
import com.tellenix.shell_basic.bean.LivePageBean;
import com.tellenix.shell_basic.bean.LiveReservation;
import com.tellenix.shell_basic.remote.IESApiService;
import com.tellenix.shell_basic.remote.IESMobileApiService;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.collections4.CollectionUtils;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

class LivePresenter extends LiveContract.AbsLivePresenter {


    private static final String TAG = "LivePresenter";
    @Inject
    ReplayInfoTransformer responseTransformer;
    @Inject
    IESApiService apiService;
    @Inject
    IESMobileApiService mobileApiService;
    @Inject
    IAppInfoBridge appInfoBridge;
    /**
     * Written by the first map in loadPage and read back by a later map, so the transformed list
     * can be put back into the full page; volatile makes the write visible across threads.
     */
    volatile LivePageBean pageBean;//store the backup data
    private Subscription subscription;
    /**
     * Counted in weeks from the current one, so 0 is this week and -1 the previous one; both the
     * request range and the displayed week number use it.
     */
    int weekOffset = 0;

    @Inject
    LivePresenter(Context context, LiveContract.View view) {
        super(context, view);
    }

    @Override
    public void loadPage() {
        // With offset 0 both bounds in the pair are null and are passed to the request as they
        // are.
        final Pair<String, String> weekRangePair = weekRangeMillis(weekOffset);
        // Cancelling first means a slower, earlier response can no longer render over the result
        // of this newer request.
        unsubscribeLoad();
        // The response transformer sees only the item list, so the page is stored first and the
        // transformed list is written back afterwards, because LiveListTransformer needs the full
        // page for its base path, topics and class ids. The request and transforms run on the I/O
        // scheduler, and results are delivered on the main thread.
        subscription = apiService.getLivePageBean(appInfoBridge.getProductInfo().getProductType(), appInfoBridge.getUserInfo().getUsername(),
                weekRangePair.first, weekRangePair.second)
                .map(new Func1<LivePageBean, List<LivePageBean.LiveItemBean>>() {//pick the list and back up the LivePageBean
                    @Override
                    public List<LivePageBean.LiveItemBean> call(LivePageBean livePageBean) {
                        LivePresenter.this.pageBean = livePageBean;
                        return livePageBean.getList();
                    }
                })
                .compose(responseTransformer)
                .map(new Func1<List<LivePageBean.LiveItemBean>, LivePageBean>() {
                    @Override
                    public LivePageBean call(List<LivePageBean.LiveItemBean> itemBeen) {
                        pageBean.setList(itemBeen);
                        return pageBean;
                    }
                })
                .compose(new LiveListTransformer())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        getView().onSetViewStatus(StateFrameLayout.ViewState.LOADING);
                    }
                })
                .subscribe(new ESSubscriber<List<LivePageBean.LiveItemBean>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        getView().onSetViewStatus(StateFrameLayout.ViewState.NET_ERROR);
                    }

                    @Override
                    public void onNext(List<LivePageBean.LiveItemBean> itemBeen) {
                        renderList(itemBeen);
                    }

                    // A null or empty list shows the empty state with a refresh hint. Otherwise
                    // content is shown along with the week-of-year number shifted by the offset;
                    // for example, week 10 with offset -1 shows 9.
                    public void renderList(List<LivePageBean.LiveItemBean> itemBeen) {
                        if (CollectionUtils.isEmpty(itemBeen)) {
                            getView().onSetEmptyMessage("没有找到直播课 点击刷新");
                            getView().onSetViewStatus(StateFrameLayout.ViewState.EMPTY);
                        } else {
                            getView().onSetViewStatus(StateFrameLayout.ViewState.CONTENT);
                            getView().onRender(itemBeen);
                            getView().onRenderWeekInfo(Calendar.getInstance().get(Calendar.WEEK_OF_YEAR) + weekOffset);
                        }
                    }
                });
    }

    /**
     * Does nothing before the first load, or once the load has finished or been cancelled.
     */
    private void unsubscribeLoad() {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    @Override
    public int getWeekOffset() {
        return weekOffset;
    }

    @Override
    public void makeAppointment(final LivePageBean.LiveItemBean item) {

        // Books the lesson for the current user, passing the item id as a string.
        Observable<LiveReservation> observable = mobileApiService.makeAppointMent(appInfoBridge.getUserInfo().getUsername(), String.valueOf(item.getId()), ObjectUtils.defaultIfNull(null, ""));
        // The loading dialog is hidden both when the request terminates and when it is
        // unsubscribed, so the dialog also goes away if the request is cancelled before it
        // finishes.
        addSubscription(observable
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        getView().onShowLoadingDialog(null);
                    }
                })
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        getView().onHideLoadingDialog();
                    }
                })
                .doOnUnsubscribe(new Action0() {
                    @Override
                    public void call() {
                        getView().onHideLoadingDialog();
                    }
                })
                .subscribe(new ESSubscriber<LiveReservation>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onNext(LiveReservation liveReservation) {
                        handleReservation(liveReservation);
                    }

                    // Compares ret with the first element of each known code pair. On success it
                    // reloads the page so the list reflects the booking, then reports success. A
                    // ret that matches none of the codes falls back to the network-error message.
                    public void handleReservation(LiveReservation liveReservation) {
                        if (StringUtils.equals(liveReservation.ret, LiveReservation.SUCCESS_CODE_MSG_PAIR.first)) {
                            loadPage();
                            getView().onShowOrderLiveSuccess(item);
                        } else if (StringUtils.equals(liveReservation.ret, LiveReservation.NEED_BUY_CODE_MSG_PAIR.first)) {
                            getView().onShowOrderLiveNeedBuy(item);
                        } else if (StringUtils.equals(liveReservation.ret, LiveReservation.HAS_ORDER_CODE_MSG_PAIR.first)) {
                            getView().onShowErrorDialog(LiveReservation.HAS_ORDER_CODE_MSG_PAIR.second);
                        } else if (StringUtils.equals(liveReservation.ret, LiveReservation.NEED_SHARE_CODE_MSG_PAIR.first)) {
                            getView().onShowErrorDialog(LiveReservation.NEED_SHARE_CODE_MSG_PAIR.second);
                        } else {
                            getView().onShowErrorDialog(LiveReservation.NET_ERROR_CODE_MSG_PAIR.second);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        getView().onShowErrorDialog("");
                    }
                })
        );
    }

    @Override
    public void askLiveAudition(final LivePageBean.LiveItemBean item, @Nullable String name) {
        // A null name is replaced with an empty string before the request. The reply goes to the
        // view unchanged, together with the item.
        Observable<AskLiveLessonRoleResponse> observable = mobileApiService.
                queryLiveLessonRole(appInfoBridge.getUserInfo().getUsername(), String.valueOf(item.getId()), ObjectUtils.defaultIfNull(name, ""), appInfoBridge.getProductInfo().getProductType());
        addSubscription(observable
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        getView().onShowLoadingDialog(null);
                    }
                })
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        getView().onHideLoadingDialog();
                    }
                })
                .doOnUnsubscribe(new Action0() {
                    @Override
                    public void call() {
                        getView().onHideLoadingDialog();
                    }
                })
                .subscribe(new ESSubscriber<AskLiveLessonRoleResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onNext(AskLiveLessonRoleResponse askLiveLessonRoleResponse) {
                        handleResponse(askLiveLessonRoleResponse);
                    }

                    public void handleResponse(AskLiveLessonRoleResponse liveReservation) {
                        getView().onShowAskLiveAuditionResult(item, liveReservation);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        getView().onShowErrorDialog("");
                    }
                })
        );
    }

    /**
     * The offset is stored before reloading because loadPage reads it both for the date range and
     * for the displayed week.
     */
    @Override
    public void setWeekOffset(int offset) {
        this.weekOffset = offset;
        loadPage();
    }

    /**
     * For a nonzero offset, moves today by that many weeks and snaps to that week's Monday at
     * 01:01:00.000, with weeks starting on Monday. It returns that instant and the same time one
     * week later as epoch-millisecond strings; offset 1, for example, yields next Monday at 01:01
     * and the Monday after at 01:01. Offset 0 returns a pair of nulls.
     */
    private static Pair<String,String> weekRangeMillis(int weekOffset) {
        String startMillis = null;
        String endMillis = null;
        if (weekOffset != 0) {
            final Calendar calendar = Calendar.getInstance();
            calendar.setFirstDayOfWeek(Calendar.MONDAY);
            calendar.add(Calendar.WEEK_OF_MONTH, weekOffset);
            calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
            calendar.set(Calendar.HOUR_OF_DAY, 1);
            calendar.set(Calendar.MINUTE, 1);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            startMillis = String.valueOf(calendar.getTimeInMillis());
            calendar.add(Calendar.WEEK_OF_MONTH, 1);
            endMillis = String.valueOf(calendar.getTimeInMillis());
        }
        return new Pair<String, String>(startMillis, endMillis);
    }

    @Override
    protected void onViewCreated() {
        super.onViewCreated();
        // interval first fires five minutes after subscribing and then every five minutes,
        // reloading on the main thread for as long as the subscription lives.
        addSubscription(rx.Observable.interval(5, TimeUnit.MINUTES).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new Action1<Long>() {
                    @Override
                    public void call(Long o) {
                        onTimerTick(o);
                    }

                    public void onTimerTick(Long aLong) {
                        Log.i(TAG, "直播列表定时刷新,间隔为5分钟");
                        loadPage();
                    }
                }
        ));
        // Any change of user or product reloads, since the request uses the current username and
        // product type.
        addSubscription(appInfoBridge.observeUserAndProduct().observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Pair<IUserInfoManager.IUserInfo, IProductInfoManager.IProductInfo>>() {
            @Override
            public void call(Pair<IUserInfoManager.IUserInfo, IProductInfoManager.IProductInfo> userInfoIProductInfoPair) {
                onUserOrProductChanged(userInfoIProductInfoPair);
            }

            public void onUserOrProductChanged(Pair<IUserInfoManager.IUserInfo, IProductInfoManager.IProductInfo> userInfoIProductInfoPair) {
                loadPage();
            }
        }));
        // The raw Action1 casts each item to IOrderInfo, so any other type throws
        // ClassCastException. Order types 0 and 5 reload the list, type 3 tells the view an
        // audition payment succeeded, and other types are ignored.
        addSubscription(appInfoBridge.observeOrderInfo().observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1() {
            @Override
            public void call(Object o) {
                onOrderChanged((IOrderManager.IOrderInfo) o);
            }

            public void onOrderChanged(IOrderManager.IOrderInfo info) {
                if (Arrays.asList(0, 5).contains(info.getOrderType())) {
                    loadPage();
                } else if (info.getOrderType() == 3) {
                    getView().onShowLiveAuditionPaySuccess(info);
                }
            }
        }));
    }

    /**
     * The page load is not registered through addSubscription, so it is cancelled here explicitly
     * to keep it from rendering into a destroyed view.
     */
    @Override
    protected void onBeforeViewDestroy() {
        super.onBeforeViewDestroy();
        unsubscribeLoad();
    }
}
