/*
 * Shows one comment's replies in a bottom sheet and lets the user post a reply to that comment and
 * like or unlike single replies. Every network call (loading replies, submitting a reply, toggling
 * a like) is an Rx Single stored in the one shared subscription field, and each new call
 * unsubscribes the one before it, so only the latest request delivers results and dismiss cancels
 * whatever is still pending. onCreate binds the views before setupListeners, which starts the
 * first load and wires the reload, send, like and back-key handlers. A successful reply reloads
 * the list and, when a change listener is set, raises the parent comment's count and reports it
 * back.
 */
package com.tellenix.page.comment;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.oblelio.views.StateFrameLayout;
import com.tellenix.contract.communicate.IAppInfoBridge;
import com.tellenix.contract.util.CommonUtil;
import com.tellenix.contract.util.ToastUtil;
import com.tellenix.contract.widget.CommentEditLayout;
import com.sytatia.escode.R;

import org.apache.commons.lang3.Validate;

import rx.SingleSubscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;

//底部弹出对话框
public class ReplyBottomDialog extends BottomSheetDialog {
    CommentApi apiService;
    IAppInfoBridge appInfoBridge;

    /**
     * The parent comment's count is raised on a successful reply only while a listener is set;
     * with none, the count stays as it is.
     */
    public void setChangeListener(OnCommentChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    /*
    每当主评论有变化，回调此方法
     */
    OnCommentChangeListener changeListener;
    /**
     * Receives the same Comment instance given to the constructor, after its count was changed in
     * place.
     */
    public interface OnCommentChangeListener{
        void onCommentChanged(Comment comment);
    }

    /**
     * The comment supplies the ids used by every request, and every request also reads the
     * username from appInfoBridge at the moment it starts, so user info must be available whenever
     * one runs.
     */
    public ReplyBottomDialog(@NonNull Context context, CommentApi commentApi,Comment comment,IAppInfoBridge appInfoBridge) {
        super(context, R.style.Theme_AppCompat_Dialog);
        Validate.notNull(comment);
        Validate.notNull(commentApi);
        Validate.notNull(commentApi);
        this.apiService = commentApi;
        this.comment = comment;
        this.appInfoBridge = appInfoBridge;
    }

    /**
     * Null until the first load; afterwards it always holds the most recently started request.
     */
    Subscription subscription;
    @BindView(R.id.comment_edit_layout)
    CommentEditLayout commentEditLayout;
    /**
     * Created with the dialog but bound to the recycler only in setupListeners, once the views
     * exist.
     */
    ReplyAdapter adapter = new ReplyAdapter();
    @BindView(R.id.recycleView)
    RecyclerView mRecycleView;
    @BindView(R.id.stateLayout)
    StateFrameLayout mStateLayout;
    Comment comment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A transparent window background leaves only the sheet layout's own drawing visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.reply_bottom_diaglog_fragment);
        // Binding must follow setContentView, because the bound views come from that layout and
        // setupListeners uses them right away.
        ButterKnife.bind(this);
        setupListeners();
    }

    private void setupListeners() {
        // The first load starts before the listeners are attached; its doOnSubscribe switches the
        // state layout to loading.
        loadReplies();
        mStateLayout.setOnReloadListener(new StateFrameLayout.OnReloadListener() {
            @Override
            public void onReload(View view) {
                loadReplies();
            }
        });
        commentEditLayout.setOnEditListener(new CommentEditLayout.OnEditListener() {
            @Override
            public void onSend(String comment) {
                submitComment(comment);
            }

            @Override
            public boolean enableSend() {
                // Sending is never refused here; this dialog does no login check of its own.
                return true;
            }
        });

        mRecycleView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter.bindToRecyclerView(mRecycleView);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only taps on the like view are handled; the requested state is the negation of
                // the current flag, so a reply with isLike() true sends like=false.
                if (view.getId() == R.id.tv_comments_like) {
                    Reply reply = (Reply) adapter.getItem(position);
                    Validate.notNull(reply);
                    toggleLike(reply,!reply.isLike());
                }
            }
        });
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back dismisses through the overridden dismiss, so a pending request is
                // cancelled; returning true consumes the key.
                if (keyCode == KeyEvent.KEYCODE_BACK){
                    dismiss();
                    return true;
                }
                else
                    return false;
            }
        });
    }

    @Override
    public void dismiss() {
        // Cancelling before closing keeps callbacks of a running request from updating views of a
        // closed dialog.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        super.dismiss();
    }


    private void submitComment(final String content) {
        // Starting a submit replaces any running request, including a reply load or a like still
        // in progress.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        // Results are delivered on the main thread so the callbacks below may touch views.
        subscription = apiService.submitReply(comment.getId(), comment.getFeed_id(), content, appInfoBridge.getUserInfo().getUsername())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                    }
                }).subscribe(new SingleSubscriber<SubmitCommentResponse>() {
                    @Override
                    public void onSuccess(SubmitCommentResponse value) {
                        handleResponse(value);
                    }

                    public void handleResponse(SubmitCommentResponse response) {
                        // Maps the server's result code to a dialog state; any other code shows
                        // nothing and leaves the edit layout without a setSendFinish call.
                        switch (response.getResultCode()) {
                            case FAIL:
                                showSubmitResult(SubmitCommentState.FAIL, content);
                                break;
                            case SUCCESS:
                                showSubmitResult(SubmitCommentState.SUCCESS, content);
                                break;
                            case HAVE_SENSITIVE_WORD:
                                showSubmitResult(SubmitCommentState.FAIL_WITH_SENSITIVE_WORD, content);
                                break;
                            default:
                                break;
                        }

                    }

                    @Override
                    public void onError(Throwable error) {
                        // Network or parsing errors are treated like a server FAIL, so the retry
                        // action is offered.
                        showSubmitResult(SubmitCommentState.FAIL, content);
                    }

                });


    }



    /**
     * 显示提交回复的结果
     */
    private void showSubmitResult(SubmitCommentState state, final String content) {
        // SUCCESS reloads the whole list rather than inserting the new reply; that load replaces
        // the subscription that just delivered this result.
        switch (state) {
            case SUCCESS:
                loadReplies();
                commentEditLayout.setSendFinish(true);
                if (changeListener!=null){
                    // The shared comment object is changed in place, e.g. a count of 3 becomes 4,
                    // and the listener then redraws its row.
                    comment.setCount(comment.getCount()+1);
                    changeListener.onCommentChanged(comment);
                }
                break;
            case FAIL:
                commentEditLayout.setSendFinish(false);
                // Anchored to the state layout so the Snackbar appears inside the dialog's own
                // view tree.
                Snackbar.make(mStateLayout, "评论失败，请稍后再试", Snackbar.LENGTH_LONG)
                        .setAction("重试", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                commentEditLayout.resend();
                            }
                        }).show();
                break;
            case FAIL_WITH_SENSITIVE_WORD:
                // No retry for a sensitive-word rejection; the action only closes the Snackbar.
                commentEditLayout.setSendFinish(false);
                Snackbar
                        .make(mStateLayout, "评论失败,包含敏感词汇", Snackbar.LENGTH_LONG)
                        .setAction("知道了", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).show();
                break;
            default:

                break;
        }
    }


    /**
     * like is the target state, not the current one.
     */
    private void toggleLike(final Reply reply, final boolean like) {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }

        // The server takes 1 for like and 0 for unlike.
        subscription = apiService.likeReply(reply.id,appInfoBridge.getUserInfo().getUsername(),like?1:0)
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        // updateLikeState has no case for LOADING, so nothing visible changes
                        // while the request is pending.
                        updateLikeState(reply, LikeState.LOADING);
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleSubscriber<LikeResponse>() {
                    @Override
                    public void onSuccess(LikeResponse value) {
                        handleLikeResponse(value);
                    }

                    public void handleLikeResponse(LikeResponse response) {
                        if (response.isSuccess()) {
                            // The local flag changes only on success, so a failed request leaves
                            // the previous value in place.
                            reply.setIs_like(like?1:0);
                            updateLikeState(reply, like ? LikeState.LIKE : LikeState.UNLIKE);
                        } else {
                            updateLikeState(reply, LikeState.CHANGE_FAIL);
                        }
                    }

                    @Override
                    public void onError(Throwable error) {
                        updateLikeState(reply, LikeState.CHANGE_FAIL);
                    }

                });
    }

    /**
     * LIKE and UNLIKE put the same, already updated object back at its position and redraw only
     * that row.
     */
    private void updateLikeState(Reply reply, LikeState state) {
        switch (state) {
            case LIKE:
            case UNLIKE:
                int index = adapter.getData().indexOf(reply);
                adapter.getData().set(index, reply);
                adapter.notifyItemChanged(index);
                break;
            case CHANGE_FAIL:
                // The flag is unchanged on failure, so it still shows the state before the
                // attempt: a liked reply whose unlike failed gets the un-like message.
                ToastUtil.show(getContext(), (reply.isLike() ? "取消点赞" : "点赞") + "失败，请稍后重试");
                break;
        }
    }

    /**
     * States a like request can report; LOADING is emitted when the request starts but triggers no
     * update.
     */
    enum LikeState {
        LOADING,
        LIKE,
        UNLIKE,
        CHANGE_FAIL,
    }

    private void loadReplies() {
        if (subscription != null && !subscription.isUnsubscribed())
            subscription.unsubscribe();

        // doOnSubscribe runs when the request is subscribed, before any result, so the loading
        // state shows at once; it sits before observeOn and so runs on the subscribing thread.
        subscription = apiService.getReplies(comment.getId(), appInfoBridge.getUserInfo().getUsername())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        mStateLayout.showViewState(StateFrameLayout.ViewState.LOADING);
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleSubscriber<ReplyResponse>() {
                    @Override
                    public void onSuccess(ReplyResponse value) {
                        handleReplies(value);
                    }

                    public void handleReplies(ReplyResponse replyResponse) {
                        // When CommonUtil.isSafeSize accepts the list it replaces the adapter
                        // data; otherwise the empty state with a message is shown and the old
                        // adapter data stays in place.
                        if (CommonUtil.isSafeSize(replyResponse.getList())) {
                            mStateLayout.showViewState(StateFrameLayout.ViewState.CONTENT);
                            adapter.setNewData(replyResponse.getList());
                        } else {
                            mStateLayout.showViewState(StateFrameLayout.ViewState.EMPTY, "还没有任何回复", null);
                        }
                    }

                    @Override
                    public void onError(Throwable error) {
                        // Any error shows the net-error state, whose reload listener calls
                        // loadReplies again.
                        mStateLayout.showViewState(StateFrameLayout.ViewState.NET_ERROR);
                    }
                });
    }

    /**
     * Outcomes of a reply submission, mapped from the server's result code in handleResponse.
     */
    enum SubmitCommentState {
        SENDING,
        FAIL,
        FAIL_WITH_SENSITIVE_WORD,
        SUCCESS,
    }
}
