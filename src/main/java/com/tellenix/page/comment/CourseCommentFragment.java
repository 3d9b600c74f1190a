/*
 * Shows the paged comment list for one feed id, with a comment input, pull-to-refresh, load-more,
 * error reload, like toggling and a reply dialog, and implements ICourseCommentView so its
 * presenter can drive it. The feed id and the can-comment flag arrive through the arguments bundle
 * built by newInstance and are read back in onCreate. onCreatePresenter runs the Dagger component
 * that injects the presenter, CommentApi and IAppInfoBridge. onCreateView binds the views with
 * ButterKnife and attaches the adapter, and onViewCreated starts the first load and wires the user
 * actions to the presenter. The presenter answers through the onShow callbacks, which update the
 * ChangingFaces2 state view, the refresh spinner, the adapter and the input box.
 */
package com.tellenix.page.comment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.oblelio.views.ChangingFaces2;
import com.oblelio.views.ViewStatus;
import com.oblelio.views.interfaces.OnErrorReloadListener;
import com.tellenix.contract.AppComponent;
import com.tellenix.contract.communicate.IAppInfoBridge;
import com.tellenix.contract.mvp.BaseFragmentPresenter;
import com.tellenix.contract.mvp.BaseViewFragment;
import com.tellenix.contract.util.ToastUtil;
import com.tellenix.contract.widget.CommentEditLayout;
import com.tellenix.contract.widget.swipe_refresh.ESSwipeRefreshLayout;
import com.tellenix.global.UserInfoManager;
import com.tellenix.ui.dialog.RemindLoginDialog;
import com.tellenix.util.DensityUtil;
import com.sytatia.escode.R;

import java.util.List;

import javax.inject.Inject;

import org.apache.commons.lang3.Validate;

/**
 * 课程评论
 */
public class CourseCommentFragment extends BaseViewFragment implements ICourseCommentView {
    private static final String TAG = "CourseCommentFragment";
    @Inject
    AbsCourseCommentPresenter presenter;
    @Inject
    CommentApi apiService;
    @Inject
    IAppInfoBridge appInfoBridge;
    @BindView(R.id.change_faces)
    ChangingFaces2 mChangeFaces;
    @BindView(R.id.comment_edit_layout)
    CommentEditLayout commentEditLayout;
    @BindView(R.id.swipe_layout)
    ESSwipeRefreshLayout refreshLayout;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    /**
     * Holds the ButterKnife binding made in onCreateView; it is released in onDestroyView.
     */
    Unbinder unbinder;
    /**
     * One adapter per fragment instance, so it outlives a view recreation and is rebound to the
     * new RecyclerView in onCreateView.
     */
    private final CommentAdapter adapter = new CommentAdapter();
    private String mFeedId;
    /**
     * Whether comments may be written; it controls both the input box visibility and whether a
     * comment click opens the reply dialog.
     */
    private boolean mCouldSubmitComment;

    public CourseCommentFragment() {
        super();
    }

    /**
     * @param feedId         被评论对象的id
     * @param extra          未使用
     * @param couldSubmitCmt 是否能发表评论
     * @return 评论页面
     */
    public static CourseCommentFragment newInstance(String feedId, String extra, boolean couldSubmitCmt) {

        // The extra parameter is not stored. Only the feed id and the can-comment flag go into the
        // bundle, under the keys that onCreate reads back.
        Bundle args = new Bundle();
        args.putString("feed_id", feedId);
        args.putBoolean("can_comment", couldSubmitCmt);
        CourseCommentFragment fragment = new CourseCommentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Throws NullPointerException when the fragment has no arguments, as happens if it is
        // built with the constructor instead of newInstance.
        Validate.notNull(getArguments());
        mFeedId = getArguments().getString("feed_id");
        // A missing flag defaults to true, so commenting is allowed unless it is turned off
        // explicitly.
        mCouldSubmitComment = getArguments().getBoolean("can_comment", true);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_video_comment, container, false);
        unbinder = ButterKnife.bind(this, view);

        // The layout manager is set before bindToRecyclerView attaches the adapter to the list.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        adapter.bindToRecyclerView(mRecyclerView);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first page is requested as soon as the view exists; the presenter reports
        // LoadingView first and then the outcome.
        presenter.loadComments(mFeedId);
        commentEditLayout.setOnEditListener(new CommentEditLayout.OnEditListener() {
            @Override
            public void onSend(String content) {
                presenter.submitComment(content);
            }

            @Override
            public boolean enableSend() {
                // Sending is allowed only for a logged-in user. Otherwise a login reminder dialog
                // is shown and false is returned.
                boolean isLogin = UserInfoManager.getInstance(requireContext()).hasLogin2();
                if (!isLogin) {
                    RemindLoginDialog.newInstance().show(getChildFragmentManager(), "login");
                }
                return isLogin;
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads from page 1. The spinner stops in onShowViewState once a
                // non-loading state arrives.
                presenter.loadComments(mFeedId);
            }
        });

        adapter.setEnableLoadMore(true);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Asks for the page after the last one loaded with data. The outcome comes back
                // through onShowLoadMoreSuccess, onShowNoMore or onShowLoadMoreFail.
                presenter.loadMoreComments();
            }
        }, mRecyclerView);

        mChangeFaces.setOnErrorReloadListener(new OnErrorReloadListener() {
            @Override
            public void onReload(ViewStatus viewStatus) {
                // The reload from the error face repeats the first-page load for the same feed id,
                // whatever status is passed in.
                presenter.loadComments(mFeedId);
            }
        });
        adapter.disableLoadMoreIfNotFullPage();

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only taps on the like view are handled; other child clicks are ignored.
                if (view.getId() == R.id.tv_comments_like) {
                    if (!UserInfoManager.getInstance(requireContext()).hasLogin2()) {
                        RemindLoginDialog.newInstance().show(getChildFragmentManager(), "login");
                    } else {
                        Comment comment = (Comment) adapter.getItem(position);
                        Validate.notNull(comment);
                        // The wanted state is the negation of the current one: a liked comment
                        // (isLike true) sends an unlike. The item passed is the adapter's own list
                        // entry, which the presenter updates in place on success.
                        presenter.changeLikeState(comment, !comment.isLike());
                    }
                }
            }
        });

        adapter.setListener(new CommentAdapter.CommentClickListener() {
            @Override
            public void onCommentClick(final Comment comment) {
                // A comment click opens the reply dialog only when commenting is allowed;
                // otherwise it does nothing.
                if (mCouldSubmitComment) {
                    final ReplyBottomDialog replyBottomDialog = new ReplyBottomDialog(requireContext(), apiService, comment, appInfoBridge);
                    replyBottomDialog.show();
                    // The window is adjusted after show(). The dialog is pinned to the bottom at
                    // full width and wrapped height, with the decor padding cleared so it reaches
                    // both screen edges.
                    Window window = replyBottomDialog.getWindow();
                    if (replyBottomDialog != null && window != null) {
                        //去掉Dialog默认的padding
                        window.getDecorView().setPadding(0, 0, 0, 0);
                        WindowManager.LayoutParams lp = window.getAttributes();
                        if (lp != null) {
                            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                            lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                            window.setAttributes(lp);
                        }
                    }
                    replyBottomDialog.setChangeListener(new ReplyBottomDialog.OnCommentChangeListener() {
                        @Override
                        public void onCommentChanged(Comment newComment) {
                            // The changed comment is located with indexOf, which relies on
                            // Comment's equals. If the comment is no longer in the list, the
                            // change is dropped.
                            int oldPosition = adapter.getData().indexOf(newComment);
                            if (oldPosition >= 0) {
                                adapter.getData().set(oldPosition, newComment);
                                adapter.notifyItemChanged(oldPosition);
                            }
                        }
                    });

                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife bindings, so the bound view fields are not to be used after
        // this.
        unbinder.unbind();
    }

    @Override
    protected BaseFragmentPresenter onCreatePresenter(@NonNull AppComponent appComponent) {
        // Builds the Dagger component with this fragment given to the module and injects
        // presenter, apiService and appInfoBridge into the fields. The injected presenter is the
        // one returned.
        DaggerCourseCommentComponent.builder()
                .appComponent(appComponent)
                .courseCommentModule(new CourseCommentModule(this))
                .build()
                .inject(this);

        return presenter;
    }

    /**
     * 展示不同的状态
     */
    @Override
    public void onShowViewState(ViewStatus viewStatus) {
        mChangeFaces.setViewStatus(viewStatus);
        // The spinner shows only for LoadingView, so any other state also ends a pull-to-refresh.
        refreshLayout.setRefreshing(viewStatus == ViewStatus.LoadingView);
        // The input box is visible only when commenting is allowed and the state is EmptyView or
        // SuccessView. For example, NetErrorView or LoadingView hides it, while an empty list with
        // commenting allowed shows it so a first comment can be written.
        commentEditLayout.setVisibility(!mCouldSubmitComment
                || (viewStatus != ViewStatus.EmptyView && viewStatus != ViewStatus.SuccessView) ? View.GONE : View.VISIBLE);
    }

    /**
     * 刷新全部数据
     */
    @Override
    public void onRenderContent(List<Comment> list) {
        // Replaces the whole list, dropping any pages added by load-more.
        adapter.setNewData(list);

    }

    /**
     * 加载更多成功
     */
    @Override
    public void onShowLoadMoreSuccess(List<Comment> list) {
        adapter.addData(list);
        // Appends the page, then tells the adapter this load-more round is complete so it can
        // request the next one.
        adapter.loadMoreComplete();
    }

    /**
     * 显示发表评论的状态
     */
    @Override
    public void onShowSubmitCommentState(SubmitCommentState state) {
        // The keyboard is hidden for every state, SENDING included.
        DensityUtil.hideSoftKeyboard(requireActivity());
        switch (state) {
            case SENDING:
                break;
            case SUCCESS:
                //发布成功后重新刷新一次评论列表
                presenter.loadComments(mFeedId);
                // Reloading from page 1 brings in the new comment; the input is then told the send
                // finished successfully.
                commentEditLayout.setSendFinish(true);
                break;
            case FAIL:
                // The failed send is reported to the input, and the snackbar's retry action asks
                // the input to resend.
                commentEditLayout.setSendFinish(false);
                Snackbar.make(mChangeFaces, "评论失败，请稍后再试", Snackbar.LENGTH_LONG)
                        .setAction("重试", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                commentEditLayout.resend();
                            }
                        }).show();
                break;
            case FAIL_WITH_SENSITIVE_WORD:
                commentEditLayout.setSendFinish(false);
                // The action handler is empty, so tapping it only dismisses the snackbar.
                Snackbar.make(mChangeFaces, "评论失败,包含敏感词汇", Snackbar.LENGTH_LONG)
                        .setAction("知道了", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                            }
                        }).show();
                break;
        }
    }

    @Override
    public void onShowNoMore() {
        // No more pages, so the adapter stops offering load-more.
        adapter.loadMoreEnd();
    }

    @Override
    public void onShowLoadMoreFail() {
        // Marks the load-more round as failed. The presenter keeps its page number, so a retried
        // load-more asks for the same page.
        adapter.loadMoreFail();
    }

    @Override
    public void onShowLikeStateChange(Comment comment, LikeState likeState) {
        switch (likeState) {
            case LOADING:
                break;
            case LIKE:
            case UNLIKE:
                // Finds and rebinds the same Comment object the presenter changed, so the row
                // shows the new like flag. A comment no longer in the list is ignored.
                int position = adapter.getData().indexOf(comment);
                if (position >= 0) {
                    adapter.getData().set(position, comment);
                    adapter.notifyItemChanged(position);
                }
                break;
            case CHANGE_FAIL:
                // The message is built from the comment's current like flag, which stays unchanged
                // on failure. For a liked comment it reports a failed unlike; otherwise it reports
                // a failed like.
                ToastUtil.show(requireContext(), (comment.isLike() ? "取消点赞" : "点赞") + "失败，请稍后重试");
                break;
        }
    }
}
