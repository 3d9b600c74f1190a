/*
 * Loads the news feed page by page for the news view. refresh cancels any running request, resets
 * pageIndex to 1 and fetches the first page, moving the view through LOADING and then CONTENT,
 * EMPTY or NET_ERROR. loadMore fetches pageIndex + 1 and advances pageIndex only when that page
 * has items. Both query by the current product type and username from appInfoBridge, work on the
 * io scheduler and deliver on the main thread. Their subscriptions are kept so that a new refresh
 * or the view's destruction can cancel them, and a change of user or product starts a refresh.
 */
package com.sytatia.shell3.news;

import android.content.Context;
import android.support.v4.util.Pair;

import com.oblelio.views.StateFrameLayout;
import com.tellenix.contract.communicate.IAppInfoBridge;
import com.tellenix.contract.communicate.IProductInfoManager;
import com.tellenix.contract.communicate.IUserInfoManager;
import com.tellenix.contract.rxjava1.ESSubscriber;
import com.tellenix.shell_basic.bean.NewsPageBean;
import com.tellenix.shell_basic.remote.IESApiService;

import javax.inject.Inject;

import org.apache.commons.collections4.CollectionUtils;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class NewsPresenter extends NewsContract.AbsNewsPresenter {

    /**
     * Kept apart so that refresh can cancel a pending load-more, and a new load-more can replace
     * an old one.
     */
    private Subscription loadMoreSubscription;
    private Subscription refreshSubscription;

    @Inject
    IESApiService esApiService;
    @Inject
    IAppInfoBridge appInfoBridge;
    /**
     * Number of the last page shown. It starts at 1, and every refresh resets it to 1.
     */
    private int pageIndex = 1;


    @Inject
    public NewsPresenter(Context context, NewsContract.INewsView newsView) {
        super(context, newsView);
    }

    @Override
    void loadMore() {
        // Scrolling to the end again while a load is pending replaces that load, so only one
        // load-more runs at a time.
        if (loadMoreSubscription != null && !loadMoreSubscription.isUnsubscribed()) {
            loadMoreSubscription.unsubscribe();
        }
        // Asks for pageIndex + 1 without changing pageIndex yet. With page 3 shown, page 4 is
        // requested, and pageIndex becomes 4 only on a non-empty reply, so a failed or empty load
        // asks for page 4 again next time.
        loadMoreSubscription = esApiService.getNewsPageBean(appInfoBridge.getProductInfo().getProductType(),
                appInfoBridge.getUserInfo().getUsername(),
                pageIndex + 1).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ESSubscriber<NewsPageBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // The shared subscriber handling in super runs first; the view then marks
                        // this load-more as failed.
                        super.onError(e);
                        getView().onRenderLoadMoreError();
                    }

                    @Override
                    public void onNext(NewsPageBean newsPageBean) {
                        renderMore(newsPageBean);
                    }

                    public void renderMore(NewsPageBean newsPageBean) {
                        // An empty list ends paging, and pageIndex stays where it was until the
                        // next refresh.
                        if (CollectionUtils.isEmpty(newsPageBean.getList())) {
                            getView().onRenderNoMore();
                        } else {
                            pageIndex++;
                            getView().onRenderMoreSuccess(newsPageBean.getList());
                        }
                    }
                });
    }

    @Override
    void refresh() {
        // Cancels an earlier refresh or load-more still in flight before paging is reset.
        if (refreshSubscription != null && !refreshSubscription.isUnsubscribed()) {
            refreshSubscription.unsubscribe();
        }
        if (loadMoreSubscription != null && !loadMoreSubscription.isUnsubscribed()) {
            loadMoreSubscription.unsubscribe();
        }
        // Reset only after both cancels, so a reply to an older load-more can no longer move
        // pageIndex past the new first page.
        pageIndex = 1;
        refreshSubscription = esApiService.getNewsPageBean(appInfoBridge.getProductInfo().getProductType(),
                appInfoBridge.getUserInfo().getUsername(),
                pageIndex
        ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        getView().onShowViewState(StateFrameLayout.ViewState.LOADING);
                    }
                })
                .subscribe(new ESSubscriber<NewsPageBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // A failed refresh turns the whole page to NET_ERROR; the fragment's
                        // reload listener then calls refresh again.
                        getView().onShowViewState(StateFrameLayout.ViewState.NET_ERROR);
                    }

                    @Override
                    public void onNext(NewsPageBean newsPageBean) {
                        renderPage(newsPageBean);
                    }

                    public void renderPage(NewsPageBean newsPageBean) {
                        // A null body and an empty list both count as empty, and the message is
                        // set before EMPTY is shown.
                        if (newsPageBean ==null ||CollectionUtils.isEmpty(newsPageBean.getList())) {
                            getView().onSetEmptyMessage("没有找到内容 点击刷新");
                            getView().onShowViewState(StateFrameLayout.ViewState.EMPTY);
                        } else {
                            // onRender comes first, so the list already has its data when CONTENT
                            // is shown and the spinner stops.
                            getView().onRender(newsPageBean);
                            getView().onShowViewState(StateFrameLayout.ViewState.CONTENT);
                        }
                    }
                });
    }


    @Override
    protected void onViewCreated() {
        super.onViewCreated();
        // Each emitted user and product pair starts a refresh. The pair's values go unused,
        // because refresh reads them again from appInfoBridge.
        addSubscription(appInfoBridge.observeUserAndProduct()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Pair<IUserInfoManager.IUserInfo, IProductInfoManager.IProductInfo>>() {
                    @Override
                    public void call(Pair<IUserInfoManager.IUserInfo, IProductInfoManager.IProductInfo> userInfoIProductInfoPair) {
                        refresh();
                    }
                }));
    }

    @Override
    protected void onBeforeViewDestroy() {
        super.onBeforeViewDestroy();
        // The two request subscriptions are cancelled here directly, so no reply reaches the view
        // once it is going away.
        if (loadMoreSubscription != null && !loadMoreSubscription.isUnsubscribed()) {
            loadMoreSubscription.unsubscribe();
        }
        if (refreshSubscription != null && !refreshSubscription.isUnsubscribed()) {
            refreshSubscription.unsubscribe();
        }
    }
}
