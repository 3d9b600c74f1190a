/*
 * Drives a comment list for one feed id through the injected CommentApi and pushes the results to
 * the ICommentDetailView as view states, rendered lists, submit states and like states.
 * loadComments records the feed id and resets paging to page 1. loadMoreComments, submitComment
 * and the user-info observer all reuse that stored id, so loadComments has to run first. Each
 * request is an Rx Single whose results are observed on the Android main thread before the view is
 * touched, and each subscription is handed to addSubscription. A change in the user info observed
 * from appInfoBridge triggers a fresh first-page load.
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
 * 评论详情presenter
 */
class CommentDetailPresenter extends AbsCommentDetailPresenter {
    private static final String TAG = "CommentDetailPresenter";
    @Inject
    CommentApi apiService;
    @Inject
    IAppInfoBridge appInfoBridge;
    /**
     * Last page number loaded with data: it starts at 1, loadComments resets it, and only
     * loadMoreComments raises it, when a page comes back non-empty.
     */
    int page = 1;
    /**
     * Feed id of the last loadComments call. It is null until then, and the user-info observer
     * checks whether it is blank to skip reloads before any list exists.
     */
    private String feedId;

    @Inject
    public CommentDetailPresenter(Context context, ICommentDetailView view) {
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
                        // A reload happens only once a feed id is known, so a user info change
                        // before the first load sends no request. The rebuilt request reads the
                        // username current at that moment.
                        if (StringUtils.isNotBlank(feedId)) {
                            loadComments(feedId);
                        }
                    }
                }));
    }

    @Override
    void loadComments(String feedId) {
        // Page is reset before the request, so a later loadMoreComments asks for page 2 even if
        // the list had paged further. For example, after reaching page 4, a refresh followed by
        // load-more requests page 2.
        page = 1;
        this.feedId = feedId;
        addSubscription(apiService.getComments(feedId, page, appInfoBridge.getUserInfo().getUsername())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        // Runs when the Single is subscribed, on the subscribing thread rather
                        // than through observeOn, so the loading state is shown before the network
                        // result arrives.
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

                        // A null or empty list becomes EmptyView and nothing is rendered;
                        // otherwise the list replaces whatever the view shows.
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
        // The next page is computed up front and written to page only on a non-empty result. A
        // failure or an empty page leaves page unchanged, so the next load-more asks for the same
        // number. For example, with page at 2, a request for 3 that fails keeps page at 2, and the
        // retry asks for 3 again.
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
                            // An empty page is treated as the end of the list rather than as an
                            // error.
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
        // The username is read from appInfoBridge at call time, and feedId is the one stored by
        // the last loadComments.
        addSubscription(apiService.submitComment(appInfoBridge.getUserInfo().getUsername(), feedId, content)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        getView().onShowSubmitCommentState(ICommentDetailView.SubmitCommentState.SENDING);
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
                        getView().onShowSubmitCommentState(ICommentDetailView.SubmitCommentState.FAIL);
                    }

                    private void onSubmitResult(SubmitCommentResponse value) {
                        // Maps server result codes onto the view's submit states. The FAIL code
                        // and network errors both end in FAIL, while the sensitive-word code gets
                        // its own state. Other codes reach no branch, so the view gets no further
                        // state.
                        switch (value.getResultCode()) {
                            case FAIL:
                                getView().onShowSubmitCommentState(ICommentDetailView.SubmitCommentState.FAIL);
                                break;
                            case SUCCESS:
                                getView().onShowSubmitCommentState(ICommentDetailView.SubmitCommentState.SUCCESS);
                                break;
                            case HAVE_SENSITIVE_WORD:
                                getView().onShowSubmitCommentState(ICommentDetailView.SubmitCommentState.FAIL_WITH_SENSITIVE_WORD);
                                break;
                        }
                    }
                }));
    }

    @Override
    void changeLikeState(final Comment comment, final boolean like) {
        // Like is sent as 1 and unlike as 0.
        addSubscription(apiService.changeLike(comment.getId(),
                appInfoBridge.getUserInfo().getUsername(), like ? 1 : 0)
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        // doOnSubscribe sits before observeOn here, so LOADING is raised on the
                        // subscribing thread at subscription time; only the result callbacks move
                        // to the main thread.
                        getView().onShowLikeStateChange(comment, ICommentDetailView.LikeState.LOADING);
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
                        getView().onShowLikeStateChange(comment, ICommentDetailView.LikeState.CHANGE_FAIL);
                    }

                    private void onLikeResult(LikeResponse value) {
                        if (value.isSuccess()) {
                            // On success the passed Comment itself is updated in place before the
                            // view is told, so any holder of that object sees the new like flag.
                            // On failure the Comment is left as it was.
                            comment.setIs_like(like ? 1 : 0);
                            getView().onShowLikeStateChange(comment, like ? ICommentDetailView.LikeState.LIKE : ICommentDetailView.LikeState.UNLIKE);
                        } else {
                            getView().onShowLikeStateChange(comment, ICommentDetailView.LikeState.CHANGE_FAIL);
                        }
                    }
                }));


    }
}
