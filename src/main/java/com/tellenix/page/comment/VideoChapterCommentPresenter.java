/*
 * Drives a video chapter's comment list: it resolves a feed id for the course and chapter, loads
 * comments page by page, submits new comments and changes likes. Each outcome is reported to the
 * view as a ViewStatus, SubmitCommentState or LikeState. setIds must run before loadFirstPage.
 * loadFirstPage must succeed before loadNextPage or submitComment, because they read the feedId it
 * stores. Every request is an RxJava Single registered with addSubscription, whose result
 * callbacks run on the Android main thread.
 */
package com.tellenix.page.comment;

import android.content.Context;
import android.text.TextUtils;

import com.oblelio.views.ViewStatus;
import com.tellenix.bean.FeedId;
import com.tellenix.contract.communicate.IAppInfoBridge;
import com.tellenix.net.api.ApiService;
import com.tellenix.util.LogUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.inject.Inject;

import org.apache.commons.collections4.CollectionUtils;

import rx.Single;
import rx.SingleSubscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;

class VideoChapterCommentPresenter extends AbsVideoChapterCommentPresenter {

    private static final String TAG = "CourseCommentPresenter";

    /**
     * Set only by setIds; read each time loadFirstPage starts its request.
     */
    private String courseId;
    private String chapterId;

    @Inject
    CommentApi commentApi;

    @Inject
    IAppInfoBridge appInfoBridge;
    @Inject
    ApiService feedApiService;

    /**
     * Written in loadFirstPage's doOnSuccess, which sits before observeOn and so runs on whatever
     * thread emits the feed id. volatile makes that write visible to the main-thread readers in
     * loadNextPage and submitComment.
     */
    private volatile String feedId;

    /**
     * Last page successfully shown. loadFirstPage resets it to 1, and loadNextPage advances it
     * only after a non-empty page arrives.
     */
    int pageIndex = 1;

    // Resolves the feed id from the server, cached per id
    final FeedIdCache feedIdCache = new FeedIdCache(new FeedIdSource() {
        @Override
        public Single<String> fetchFeedId(String courseId, String chapterId) {
            // The server's FeedId is first mapped to its feedId string. The flatMap then turns an
            // empty value into an error, so downstream receives either a non-empty id or a
            // failure. For example, "" becomes a RuntimeException, and loadFirstPage reports
            // NetErrorView.
            return feedApiService.getFeedId(courseId, chapterId)
                    .map(new Func1<FeedId, String>() {

                        @Override
                        public String call(FeedId feedId) {
                            // feedApiService is read when the request is built, not when the cache
                            // is created. It is therefore already set by injection by the time
                            // loadFirstPage runs.
                            return extractFeedId(feedId);
                        }

                        public String extractFeedId(FeedId feedId) {
                            return feedId.feedId;
                        }
                    })
                    .flatMap(new Func1<String, Single<? extends String>>() {
                        @Override
                        public Single<? extends String> call(String s) {
                            return checkFeedId(s);
                        }

                        public Single<? extends String> checkFeedId(String s) {
                            // TextUtils.isEmpty is true for both null and "", so neither value
                            // reaches the cache or the comment request.
                            return TextUtils.isEmpty(s) ?
                                    Single.error(new RuntimeException("获取feedId失败")) : Single.just(s);
                        }
                    });
        }
    });

    /**
     * Wraps another FeedIdSource and keeps successful results in a ConcurrentHashMap, so later
     * loads can skip the network lookup.
     */
    static class FeedIdCache implements FeedIdSource {

        private final Map<String, String> cache = new ConcurrentHashMap<>();
        final FeedIdSource source;

        FeedIdCache(FeedIdSource source) {
            this.source = source;
        }

        @Override
        public Single<String> fetchFeedId(final String courseId, String chapterId) {
            // courseId must be non-null, because ConcurrentHashMap.get throws NullPointerException
            // for a null key; calling before setIds fails here. On a hit the stored value is
            // returned without calling source. On a miss, source is called and its value is stored
            // only after success, so a failed lookup is retried next time.
            String feedId = cache.get(courseId);
            return feedId != null ? Single.just(feedId)
                    : source.fetchFeedId(courseId, chapterId)
                    .doOnSuccess(new Action1<String>() {
                        @Override
                        public void call(String s) {
                            storeFeedId(s);
                        }

                        public void storeFeedId(String s) {
                            // ConcurrentHashMap rejects null values, so this guard keeps a null
                            // result from throwing inside doOnSuccess.
                            if (s != null) {
                                cache.put(courseId, s);
                            }
                        }
                    });
        }
    }

    /**
     * Lets FeedIdCache wrap the network lookup. The returned Single emits one feed id or an error.
     */
    interface FeedIdSource {
        Single<String> fetchFeedId(String courseId, String chapterId);
    }

    /**
     * Built with context and view. The injected fields are still null inside the constructor;
     * VideoChapterPresenterFactory sets them right after construction.
     */
    @Inject
    public VideoChapterCommentPresenter(Context context,
                                        IVideoChapterCommentView view) {
        super(context, view);
    }

    @Override
    void setIds(String courseId, String chapterId) {
        this.courseId = courseId;
        this.chapterId = chapterId;
    }

    @Override
    protected void onViewCreated() {
        super.onViewCreated();
    }

    @Override
    void loadFirstPage() {
        // Reset before the request is made, so a reload restarts at page 1 even if it then fails.
        pageIndex = 1;
        // The user name is read once here and captured for the comment request below.
        final String username = appInfoBridge.getUserInfo().getUsername();
        // Step order: get the feed id (cached or fetched), store it in feedId, then request the
        // comments for pageIndex. doOnSubscribe shows LoadingView when subscription starts, and
        // observeOn moves the result callbacks to the main thread.
        addSubscription(feedIdCache.fetchFeedId(courseId, chapterId)
                .doOnSuccess(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        storeFeedId(s);
                    }

                    public void storeFeedId(String s) {
                        feedId = s;
                    }
                })
                .flatMap(new Func1<String, Single<CommentResponse>>() {
                    @Override
                    public Single<CommentResponse> call(String feedId) {
                        return fetchComments(feedId);
                    }

                    public Single<CommentResponse> fetchComments(String feedId) {
                        // pageIndex is read when the feed id arrives, so it holds whatever value
                        // the field has at that moment.
                        return commentApi.getComments(feedId, pageIndex, username);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        getView().onShowViewState(ViewStatus.LoadingView);
                    }
                })
                .subscribe(new SingleSubscriber<CommentResponse>() {

                    @Override
                    public void onSuccess(CommentResponse value) {
                        showComments(value);
                    }

                    public void showComments(CommentResponse value) {
                        // CollectionUtils.isEmpty treats both a null list and an empty list as
                        // empty, and either shows EmptyView. Otherwise SuccessView is set before
                        // the list is rendered through the IVideoChapterCommentView cast.
                        if (CollectionUtils.isEmpty(value.getList())) {
                            getView().onShowViewState(ViewStatus.EmptyView);
                        } else {
                            getView().onShowViewState(ViewStatus.SuccessView);
                            ((IVideoChapterCommentView) getView()).onRenderContent(value.getList());
                        }
                    }

                    @Override
                    public void onError(Throwable error) {
                        // Any failure in the chain ends here as NetErrorView: the feed-id request,
                        // an empty id, or the comment request.
                        LogUtil.error(TAG, error);
                        getView().onShowViewState(ViewStatus.NetErrorView);
                    }
                }));
    }

    @Override
    void loadNextPage() {
        // The next page is computed without touching pageIndex. For example, with pageIndex 1 the
        // request asks for page 2, and pageIndex becomes 2 only when that page comes back
        // non-empty; a failed or empty load can be retried for the same page.
        final int newPageIndex = pageIndex + 1;
        addSubscription(commentApi.getComments(feedId, newPageIndex, appInfoBridge.getUserInfo().getUsername())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleSubscriber<CommentResponse>() {

                    @Override
                    public void onSuccess(CommentResponse value) {
                        showNextPage(value);
                    }

                    public void showNextPage(CommentResponse value) {
                        if (CollectionUtils.isEmpty(value.getList())) {
                            // An empty page means there is nothing more to load, and pageIndex
                            // stays unchanged.
                            getView().onShowNoMore();
                        } else {
                            ((IVideoChapterCommentView) getView()).onShowLoadMoreSuccess(value.getList());
                            pageIndex = newPageIndex;
                        }
                    }

                    @Override
                    public void onError(Throwable error) {
                        LogUtil.error(TAG, error);
                        // pageIndex is left as is, so the next loadNextPage asks for the same page
                        // again.
                        getView().onShowLoadMoreFail();
                    }
                }));
    }

    @Override
    void submitComment(final String commentContent) {
        // Uses the feedId stored by loadFirstPage. SENDING is shown when subscription starts, and
        // the server's result code then picks the final state.
        addSubscription(commentApi.submitComment(appInfoBridge.getUserInfo().getUsername(), feedId, commentContent)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        getView().onShowSubmitCommentState(IVideoChapterCommentView.SubmitCommentState.SENDING);
                    }
                })
                .subscribe(new SingleSubscriber<SubmitCommentResponse>() {
                    @Override
                    public void onSuccess(SubmitCommentResponse value) {
                        handleSubmitResult(value);
                    }

                    public void handleSubmitResult(SubmitCommentResponse value) {
                        // FAIL, SUCCESS and HAVE_SENSITIVE_WORD each map to their own
                        // SubmitCommentState. Any other code sends no further state to the view.
                        switch (value.getResultCode()) {
                            case FAIL:
                                getView().onShowSubmitCommentState(IVideoChapterCommentView.SubmitCommentState.FAIL);
                                break;
                            case SUCCESS:
                                getView().onShowSubmitCommentState(IVideoChapterCommentView.SubmitCommentState.SUCCESS);

                                break;
                            case HAVE_SENSITIVE_WORD:
                                getView().onShowSubmitCommentState(IVideoChapterCommentView.SubmitCommentState.FAIL_WITH_SENSITIVE_WORD);
                                break;
                            default:
                                break;
                        }
                    }

                    @Override
                    public void onError(Throwable error) {
                        LogUtil.error(TAG, error);
                        // A transport or parsing error is shown the same way as a FAIL result
                        // code.
                        getView().onShowSubmitCommentState(IVideoChapterCommentView.SubmitCommentState.FAIL);
                    }
                }));
    }

    @Override
    void updateLike(final Comment comment, final boolean like) {
        // like true is sent as 1 and false as 0. LOADING is reported in doOnSubscribe, which sits
        // before observeOn, so it runs on the thread that subscribes.
        addSubscription(commentApi.changeLike(comment.getId(), appInfoBridge.getUserInfo().getUsername(), like ? 1 : 0)
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        getView().onShowLikeStateChange(comment, IVideoChapterCommentView.LikeState.LOADING);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleSubscriber<LikeResponse>() {
                    @Override
                    public void onSuccess(LikeResponse value) {
                        handleLikeResult(value);
                    }

                    public void handleLikeResult(LikeResponse value) {
                        // Only a successful response changes the passed Comment, via setIs_like
                        // with 1 or 0, and reports LIKE or UNLIKE. Because the object itself is
                        // updated, the caller's list item carries the new flag.
                        if (value.isSuccess()) {
                            comment.setIs_like(like ? 1 : 0);
                            getView().onShowLikeStateChange(comment,
                                    like ? IVideoChapterCommentView.LikeState.LIKE
                                            : IVideoChapterCommentView.LikeState.UNLIKE);
                        } else {
                            getView().onShowLikeStateChange(comment, IVideoChapterCommentView.LikeState.CHANGE_FAIL);
                        }
                    }

                    @Override
                    public void onError(Throwable error) {
                        LogUtil.error(TAG, error);
                        // Errors and unsuccessful responses both end as CHANGE_FAIL, and the
                        // comment is not modified.
                        getView().onShowLikeStateChange(comment, IVideoChapterCommentView.LikeState.CHANGE_FAIL);
                    }
                }));
    }

}
