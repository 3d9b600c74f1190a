/*
 * Loads and pages the comments of one course feed through CommentApi and reports each step to an
 * ICourseCommentView. The first page produces view states and a rendered list, load-more produces
 * appended pages or end-of-list, new comments produce submit states and toggles produce like
 * states. loadComments must be called before the other operations, because it stores the feed id
 * they reuse and resets paging to page 1. Requests are Rx Singles observed on the Android main
 * thread and registered through addSubscription. A user-info change from appInfoBridge re-runs
 * loadComments for the stored feed id.
 */
package com.tellenix.page.comment;

import android.content.Context;

import com.oblelio.views.ViewStatus;
import com.tellenix.contract.communicate.IAppInfoBridge;
import com.tellenix.contract.communicate.IUserInfoManager;
import com.tellenix.util.LogUtil;

import javax.inject.Inject;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

import rx.SingleSubscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;

/**
 * 课程评论presenter
 */
class CourseCommentPresenter extends AbsCourseCommentPresenter {
    private static final String TAG = "CourseCommentPresenter";
    @Inject
    CommentApi apiService;
    @Inject
    IAppInfoBridge appInfoBridge;
    /**
     * Number of the last page shown. It is 1 after each loadComments and increases only when
     * load-more returns a non-empty result.
     */
    int page = 1;
    /**
     * Null until loadComments runs.
     */
    private String feedId;

    @Inject
    public CourseCommentPresenter(Context context, ICourseCommentView view) {
        super(context, view);
    }

    @Override
    protected void onViewCreated() {
        super.onViewCreated();
        //观察用户信息的变化，重新加载评论
        addSubscription(appInfoBridge.observeUserInfo()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<IUserInfoManager.IUserInfo>() {
                    @Override
                    public void call(IUserInfoManager.IUserInfo iUserInfo) {
                        // A blank feed id means no list has been loaded yet, so a user info change
                        // at that point sends nothing.
                        if (StringUtils.isNotBlank(feedId)) {
                            loadComments(feedId);
                        }
                    }
                }));
    }

    @Override
    void loadComments(String feedId) {
        // Resetting here makes a refresh after paging start over. If pages 1 to 3 had been shown,
        // the next load-more after a refresh asks for page 2.
        page = 1;
        this.feedId = feedId;
        addSubscription(apiService.getComments(feedId, page, appInfoBridge.getUserInfo().getUsername())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        // Runs at subscription, on the subscribing thread, so LoadingView is set
                        // before any result.
                        getView().onShowViewState(ViewStatus.LoadingView);
                    }
                }).subscribe(new SingleSubscriber<CommentResponse>() {
            @Override
            public void onSuccess(CommentResponse value) {
                onCommentsLoaded(value);
            }

            @Override
            public void onError(Throwable error) {
                LogUtil.e(TAG, error);
                getView().onShowViewState(ViewStatus.NetErrorView);
            }

            private void onCommentsLoaded(CommentResponse value) {

                // A null or empty list gives EmptyView. A non-empty one gives SuccessView and
                // replaces the rendered content.
                if (CollectionUtils.isEmpty(value.getList())) {
                    getView().onShowViewState(ViewStatus.EmptyView);
                } else {
                    getView().onShowViewState(ViewStatus.SuccessView);
                    getView().onRenderContent(value.getList());
                }
            }
        }));

    }

    @Override
    void loadMoreComments() {
        // nextPage is captured so page moves only on a result with data. For example, with page at
        // 3, a request for 4 that errors or returns nothing keeps page at 3.
        final int nextPage = page + 1;
        addSubscription(apiService.getComments(feedId, nextPage, appInfoBridge.getUserInfo().getUsername())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleSubscriber<CommentResponse>() {
                    @Override
                    public void onSuccess(CommentResponse value) {
                        onCommentsLoaded(value);
                    }

                    @Override
                    public void onError(Throwable error) {
                        LogUtil.e(TAG, error);
                        getView().onShowLoadMoreFail();
                    }

                    private void onCommentsLoaded(CommentResponse value) {

                        if (CollectionUtils.isEmpty(value.getList())) {
                            // An empty page means the end was reached, and the view stops
                            // load-more.
                            getView().onShowNoMore();
                        } else {
                            getView().onShowLoadMoreSuccess(value.getList());
                            page = nextPage;
                        }
                    }
                }));
    }

    @Override
    void submitComment(String content) {
        // Posts to the stored feed id under the username current at call time.
        addSubscription(apiService.submitComment(appInfoBridge.getUserInfo().getUsername(), feedId, content)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        getView().onShowSubmitCommentState(ICourseCommentView.SubmitCommentState.SENDING);
                    }
                })
                .subscribe(new SingleSubscriber<SubmitCommentResponse>() {
                    @Override
                    public void onSuccess(SubmitCommentResponse value) {
                        onSubmitResult(value);
                    }

                    @Override
                    public void onError(Throwable error) {
                        LogUtil.e(TAG, error);
                        getView().onShowSubmitCommentState(ICourseCommentView.SubmitCommentState.FAIL);
                    }

                    private void onSubmitResult(SubmitCommentResponse value) {
                        // Network errors and the FAIL code both end as FAIL, and the
                        // sensitive-word code is reported separately. No other codes are mapped.
                        switch (value.getResultCode()) {
                            case FAIL:
                                getView().onShowSubmitCommentState(ICourseCommentView.SubmitCommentState.FAIL);
                                break;
                            case SUCCESS:
                                getView().onShowSubmitCommentState(ICourseCommentView.SubmitCommentState.SUCCESS);
                                break;
                            case HAVE_SENSITIVE_WORD:
                                getView().onShowSubmitCommentState(ICourseCommentView.SubmitCommentState.FAIL_WITH_SENSITIVE_WORD);
                                break;
                        }
                    }
                }));
    }

    @Override
    void changeLikeState(final Comment comment, final boolean like) {
        // 1 requests a like, 0 an unlike.
        addSubscription(apiService.changeLike(comment.getId(),
                appInfoBridge.getUserInfo().getUsername(), like ? 1 : 0)
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        // LOADING is reported at subscription on the subscribing thread, because
                        // doOnSubscribe sits before observeOn.
                        getView().onShowLikeStateChange(comment, ICourseCommentView.LikeState.LOADING);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleSubscriber<LikeResponse>() {
                    @Override
                    public void onSuccess(LikeResponse value) {
                        onLikeResult(value);
                    }

                    @Override
                    public void onError(Throwable error) {
                        LogUtil.e(TAG, error);
                        getView().onShowLikeStateChange(comment, ICourseCommentView.LikeState.CHANGE_FAIL);
                    }

                    private void onLikeResult(LikeResponse value) {
                        if (value.isSuccess()) {
                            // Only a successful response changes the comment's like flag, and the
                            // same object is then passed to the view. A failure leaves it
                            // untouched.
                            comment.setIs_like(like ? 1 : 0);
                            getView().onShowLikeStateChange(comment, like ? ICourseCommentView.LikeState.LIKE : ICourseCommentView.LikeState.UNLIKE);
                        } else {
                            getView().onShowLikeStateChange(comment, ICourseCommentView.LikeState.CHANGE_FAIL);
                        }
                    }
                }));
    }
}
