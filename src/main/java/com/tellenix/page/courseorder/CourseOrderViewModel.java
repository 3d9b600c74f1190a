/*
 * Loads the user's VIP orders and publishes them through two LiveData streams: stateLiveData for
 * the LOADING, CONTENT, EMPTY or NET_ERROR screen with an optional message, and dataLiveData for
 * the list. setApi and setUserAndProduct must be called before loadOrders. loadOrders requests the
 * video home page, maps it to CourseOrderData on an IO thread and delivers on the main thread. One
 * request is kept at a time, and it is cancelled when the view model is cleared.
 */
package com.tellenix.page.courseorder;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;
import android.support.v4.util.Pair;

import com.oblelio.views.StateFrameLayout;
import com.tellenix.bean.VideoHomePageBean;
import com.tellenix.net.api.CommentApi;

import org.apache.commons.collections4.CollectionUtils;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class CourseOrderViewModel extends AndroidViewModel {

    public final MutableLiveData<Pair<StateFrameLayout.ViewState, String>> stateLiveData = new MutableLiveData<>();
    public final MutableLiveData<CourseOrderData> dataLiveData = new MutableLiveData<>();
    private CommentApi api;
    private String username;
    private String productType;
    private Subscription subscription;

    public CourseOrderViewModel(@NonNull Application application) {
        super(application);
    }

    void setApi(CommentApi api) {
        this.api = api;
    }

    void setUserAndProduct(String username, String productType) {
        this.username = username;
        this.productType = productType;
    }

    void loadOrders() {
        // setValue requires the main thread, so loadOrders must be called there; LOADING is
        // published before the request so the spinner shows at once.
        stateLiveData.setValue(Pair.create(StateFrameLayout.ViewState.LOADING, "正在查询订单..."));
        // Dropping the earlier subscription keeps a slower older response from overwriting the
        // result of this newer call.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        subscription = api.getVideoHomePage(productType, username, "no-cache")
                .map(new Func1<VideoHomePageBean, CourseOrderData>() {
                    @Override
                    public CourseOrderData call(VideoHomePageBean videoHomePageBean) {
                        return toCourseOrderData(videoHomePageBean);
                    }

                    public CourseOrderData toCourseOrderData(VideoHomePageBean videoHomePageBean) {
                        // A null page maps to null rather than to an empty CourseOrderData.
                        if (videoHomePageBean == null) return null;
                        return new CourseOrderData(videoHomePageBean.getBasepath(), videoHomePageBean.getVips());
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CourseOrderData>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The error state carries no message; the throwable is not passed on.
                        stateLiveData.setValue(Pair.create(StateFrameLayout.ViewState.NET_ERROR, (String) null));
                    }

                    @Override
                    public void onNext(CourseOrderData courseOrderData) {
                        showData(courseOrderData);
                    }

                    public void showData(CourseOrderData courseOrderData) {
                        // An empty or null list posts only EMPTY, leaving dataLiveData, and so the
                        // adapter, at their previous values.
                        if (CollectionUtils.isEmpty(courseOrderData.vips)) {
                            stateLiveData.setValue(Pair.create(StateFrameLayout.ViewState.EMPTY, "暂无订单"));
                        } else {
                            stateLiveData.setValue(Pair.create(StateFrameLayout.ViewState.CONTENT, (String) null));
                            dataLiveData.setValue(courseOrderData);
                        }

                    }


                });
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Cancels a request still running when the owning activity finishes, so no callback sets
        // LiveData after clearing.
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

}
