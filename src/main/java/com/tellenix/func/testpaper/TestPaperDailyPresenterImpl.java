/*
 * Loads daily test papers from the repository and pushes the results to the view and the render
 * listener. start runs loadDailyTest, which fetches page one and drives the whole-screen status.
 * refresh refetches page one under the swipe spinner. loadPage fetches a later page, attaches the
 * locally stored progress for each item, and either appends it or signals the end. All three
 * subscriptions go into one CompositeSubscription that stop clears.
 */
package com.tellenix.func.testpaper;

import android.util.Log;

import com.oblelio.views.ViewStatus;
import com.tellenix.bean.TestPaperBean;
import com.tellenix.contract.AppComponent;
import com.tellenix.database.ChapterRecordStore;
import com.tellenix.database.DatabaseHelper;
import com.tellenix.enumerate.DoTopicInfoSerializeType;
import com.tellenix.global.UserInfoManager;
import com.tellenix.net.rx.SchedulersTransformer;
import com.tellenix.util.ListUtils;
import com.tellenix.util.rx.CancelableSubscriber;

import java.util.List;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

/**
 * 每日考试
 */
class TestPaperDailyPresenterImpl implements TestPaperDailyPresenter {
    private final TestPaperDailyView view;
    private final TestPaperRenderListener renderListener;
    private final TestPaperRepository repository;
    /**
     * clear() unsubscribes everything added so far but leaves the composite usable, so start can
     * run again after stop.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();
    private String logTag = "TestPaperDailyPresenterImpl";

    TestPaperDailyPresenterImpl(TestPaperDailyView view, TestPaperRenderListener renderListener, TestPaperRepository
            repository) {
        this.view = view;
        this.renderListener = renderListener;
        this.repository = repository;
    }

    /**
     * 执行初始化操作（加载网络数据）
     */
    @Override
    public void start() {
        loadDailyTest();
    }

    @Override
    public void stop() {
        subscriptions.clear();
    }

    @Override
    public void loadDailyTest() {
        // The first load always asks for page 1.
        subscriptions.add(repository.fetchTestPaper(1)
                .compose(SchedulersTransformer.applySchedulers())
                .subscribe(new CancelableSubscriber() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // onStart runs at subscription time, so the loading screen shows before
                        // the request is made.
                        view.setViewStatus(ViewStatus.LoadingView);
                    }

                    @Override
                    public void onCompleted() {
                        // Success is shown only on completion, after onNext has already rendered
                        // the bean.
                        view.setViewStatus(ViewStatus.SuccessView);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        // A failed first load switches the whole screen to the network error view,
                        // whose reload is handled by the fragment.
                        view.setViewStatus(ViewStatus.NetErrorView);
                    }

                    @Override
                    public void onNext(Object o) {
                        renderResult((TestPaperBean) o);
                    }

                    private void renderResult(TestPaperBean testPaperBean) {
                        // Prints the full bean as JSON to standard output on every first load.
                        System.out.println(testPaperBean.toJson());
                        view.renderView(testPaperBean);
                        // The listener receives the same bean right after the view has rendered
                        // it.
                        renderListener.onRenderView(testPaperBean);
                    }
                }));
    }

    /**
     * 加载多页数据
     *
     * @param pageNumber 目标页码
     */
    @Override
    public void loadPage(final int pageNumber) {
        // Only the bean's list is passed on, so the view never sees the rest of the page response.
        Observable<List<TestPaperBean.ListBean>> observable = repository.fetchTestPaper(pageNumber).map(new Func1<TestPaperBean, List<TestPaperBean.ListBean>>() {
            @Override
            public List<TestPaperBean.ListBean> call(TestPaperBean testPaperBean) {
                return testPaperBean.getList();
            }
        }).doOnNext(new Action1<List<TestPaperBean.ListBean>>() {
            @Override
            public void call(List<TestPaperBean.ListBean> listBeans) {
                // A null or empty page skips the database work.
                if (!ListUtils.isEmpty(listBeans)) {
                    // The user name and the store are looked up once per page, then reused for
                    // every item.
                    String currentUserId = UserInfoManager.getDefaultInstance().getUsername2();
                    ChapterRecordStore chapterRecordStore = DatabaseHelper.getInstance(AppComponent.getInstance().getContext()).getChapterRecordStore();
                    for (TestPaperBean.ListBean item : listBeans) {
                        // Overwrites each item's doTopicInfo with the DAILY_TRAINING record stored
                        // for this user and test id.
                        item.doTopicInfo = chapterRecordStore.load(currentUserId, DoTopicInfoSerializeType.DAILY_TRAINING, item.getTestId());
                    }
                }
            }
        });

        subscriptions.add(observable
                .compose(SchedulersTransformer.applySchedulers())
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        Log.d(logTag, Thread.currentThread().getName());
                        view.setLoadingIndicator(false);
                    }
                })
                .subscribe(new CancelableSubscriber() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        view.showLoadMoreError();
                    }

                    @Override
                    public void onNext(Object o) {
                        renderMoreItems((List<TestPaperBean.ListBean>) o);
                    }

                    private void renderMoreItems(List<TestPaperBean.ListBean> listBeans) {
                        Log.d(logTag, Thread.currentThread().getName());
                        // An empty page ends paging. If page 3 returns an empty list, showLoadEnd
                        // is called and nothing is appended.
                        if (ListUtils.isEmpty(listBeans)) {
                            view.showLoadEnd();
                        } else {
                            view.loadMoreItemRemote(listBeans);
                        }
                    }
                }));
    }

    @Override
    public void refresh() {
        // Refresh refetches page 1 and, on success, re-renders it like the first load, but it does
        // not change the screen status.
        subscriptions.add(repository.fetchTestPaper(1)
                .compose(SchedulersTransformer.applySchedulers())
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        view.setLoadingIndicator(false);
                    }
                })
                .subscribe(new CancelableSubscriber() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // The spinner is switched on here and off in doOnTerminate above.
                        view.setLoadingIndicator(true);
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // Beyond the base handling, a failed refresh leaves the current list and
                        // screen status as they were.
                        super.onError(throwable);
                    }

                    @Override
                    public void onNext(Object o) {
                        renderBean((TestPaperBean) o);
                    }

                    private void renderBean(TestPaperBean bean) {
                        view.renderView(bean);
                        renderListener.onRenderView(bean);
                    }
                }));
    }
}
