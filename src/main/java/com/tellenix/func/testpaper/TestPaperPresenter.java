/*
 * Drives the test-paper history screen by asking TestPaperRepository for pages of history and
 * pushing loading, empty, error and content states into TestPaperHistoryView. start runs
 * loadHistory, which fetches page 1 and fills each item's doTopicInfo from the local chapter
 * record store before choosing the empty or success view. refresh reloads page 1 behind the pull
 * indicator, and loadPage appends later pages. Every request goes into one CompositeSubscription,
 * and stop clears it, unsubscribing pending requests so their callbacks no longer reach the view.
 */
package com.tellenix.func.testpaper;

import android.util.Log;

import com.oblelio.views.ViewStatus;
import com.tellenix.bean.TestPaperHistory;
import com.tellenix.bean.TestPaperItemBean;
import com.tellenix.contract.AppComponent;
import com.tellenix.database.ChapterRecordStore;
import com.tellenix.database.DatabaseHelper;
import com.tellenix.enumerate.DoTopicInfoSerializeType;
import com.tellenix.global.UserInfoManager;
import com.tellenix.net.rx.SchedulersTransformer;
import com.tellenix.util.ListUtils;
import com.tellenix.util.rx.CancelableSubscriber;

import java.util.List;

import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

class TestPaperPresenter implements TestPaperHistoryPresenter {


    private final TestPaperHistoryView view;

    private final TestPaperRepository repository;

    /**
     * CompositeSubscription.clear unsubscribes every held request but leaves the container usable,
     * so a later start can add new ones.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();


    TestPaperPresenter(TestPaperHistoryView view, TestPaperRepository repository) {
        this.view = view;
        this.repository = repository;
    }

    @Override
    public void loadHistory() {
        // Always requests page 1 and drives the whole-screen states (loading, net error, empty,
        // success), while refresh and loadPage only toggle the loading indicator. The doOnNext
        // step sits upstream of the schedulers transformer, so the database reads happen before
        // the result reaches the subscriber.
        subscriptions.add(repository.fetchTestPaperHistory(1)
                .doOnNext(new Action1<TestPaperHistory>() {
                    @Override
                    public void call(TestPaperHistory testPaperHistory) {
                        attachDoTopicInfo(testPaperHistory);
                    }

                    // Returns early for a null history or an empty list and leaves the items
                    // untouched. Otherwise it reads, for each item, the stored DAILY_TRAINING
                    // record keyed by the current user and the item's test id, so the view
                    // receives items that already carry their local record.
                    public void attachDoTopicInfo(TestPaperHistory history) {
                        if (null == history || ListUtils.isEmpty(history.getList())) {
                            return;
                        }
                        String userId = UserInfoManager.getDefaultInstance().getUsername2();
                        ChapterRecordStore store = DatabaseHelper.getInstance(AppComponent.getInstance().getContext())
                                .getChapterRecordStore();
                        for (TestPaperItemBean item : history.getList()) {
                            item.doTopicInfo = store.load(userId, DoTopicInfoSerializeType.DAILY_TRAINING, item.getTestId());
                        }
                    }
                })
                .compose(SchedulersTransformer.<TestPaperHistory>applySchedulers())
                .subscribe(new CancelableSubscriber<TestPaperHistory>() {

                    @Override
                    public void onNext(TestPaperHistory testPaperHistory) {
                        renderHistory(testPaperHistory);
                    }

                    @Override
                    public void onStart() {
                        // onStart runs at subscription time, before any emission, so the loading
                        // view is up before the request returns.
                        super.onStart();
                        Log.d("TAG", "loading");
                        view.setViewStatus(ViewStatus.LoadingView);
                    }

                    @Override
                    public void onCompleted() {
                        Log.d("TAG", "success");
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any failure lands here and replaces the screen with the net error view,
                        // including an exception thrown from the database lookup in doOnNext.
                        super.onError(e);
                        Log.d("TAG", "error");
                        view.setViewStatus(ViewStatus.NetErrorView);
                    }

                    // A history whose list is empty shows EmptyView without calling renderView.
                    // Otherwise the data is rendered first and then the status switches to
                    // SuccessView.
                    private void renderHistory(TestPaperHistory history) {
                        if (ListUtils.isEmpty(history.getList())) {
                            view.setViewStatus(ViewStatus.EmptyView);
                        } else {
                            view.renderView(history);
                            view.setViewStatus(ViewStatus.SuccessView);
                        }
                    }
                }));

    }

    @Override
    public void start() {
        loadHistory();
    }

    @Override
    public void stop() {
        // Pending requests are cancelled, so a response that arrives after stop is dropped instead
        // of updating the view.
        subscriptions.clear();
    }

    @Override
    public void loadPage(int page) {
        // Fetches the requested page number unchanged and maps the response to its bare list. This
        // path never changes the screen status, only the indicator and the load-more callbacks.
        subscriptions.add(repository.fetchTestPaperHistory(page)
                .map(new Func1<TestPaperHistory, List<TestPaperHistory.ListBean>>() {
                    @Override
                    public List<TestPaperHistory.ListBean> call(TestPaperHistory history) {
                        return extractList(history);
                    }

                    public List<TestPaperHistory.ListBean> extractList(TestPaperHistory testPaperBean) {
                        return testPaperBean.getList();
                    }
                })
                .compose(SchedulersTransformer.<List<TestPaperHistory.ListBean>>applySchedulers())
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        // doOnTerminate fires on both completion and error, so the indicator is
                        // hidden whichever way the request ends.
                        view.setLoadingIndicator(false);
                    }
                })
                .subscribe(new CancelableSubscriber<List<TestPaperHistory.ListBean>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // The indicator is shown on subscribe and hidden by doOnTerminate, which
                        // pairs every show with one hide.
                        view.setLoadingIndicator(true);
                    }

                    @Override
                    public void onNext(List<TestPaperHistory.ListBean> testPaperBean) {
                        renderPage(testPaperBean);
                    }

                    @Override
                    public void onCompleted() {


                    }

                    @Override
                    public void onError(Throwable e) {
                        // On error the indicator is hidden by doOnTerminate and the load-more
                        // error is shown.
                        super.onError(e);
                        view.showLoadMoreError();
                    }

                    private void renderPage(List<TestPaperHistory.ListBean> list) {
                        // An empty list ends paging through showNoMore, and a non-empty one is
                        // appended through loadMoreItem.
                        if (ListUtils.isEmpty(list))
                            view.showNoMore();
                        else
                            view.loadMoreItem(list);
                    }
                }));
    }

    @Override
    public void refresh() {

        // Reloads page 1 without the doOnNext step, so refreshed items carry no doTopicInfo from
        // the local store, unlike those from loadHistory.
        subscriptions.add(repository.fetchTestPaperHistory(1)
                .compose(SchedulersTransformer.<TestPaperHistory>applySchedulers())
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        view.setLoadingIndicator(false);
                    }
                })
                .subscribe(new CancelableSubscriber<TestPaperHistory>() {
                    @Override
                    public void onNext(TestPaperHistory testPaperBean) {
                        renderHistory(testPaperBean);
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        view.setLoadingIndicator(true);
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Refresh failures reuse the load-more error callback and leave the
                        // current content in place.
                        view.showLoadMoreError();
                    }

                    private void renderHistory(TestPaperHistory history) {
                        // An empty first page on refresh calls showNoMore and does not switch to
                        // EmptyView.
                        if (ListUtils.isEmpty(history.getList())) {
                            view.showNoMore();
                        } else {
                            // An empty first load left the empty view up, so the content is shown.
                            view.renderView(history);
                            view.setViewStatus(ViewStatus.SuccessView);
                        }
                    }

                }));

    }
}
