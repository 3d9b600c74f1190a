/*
 * Acts as the view side of a presenter-driven comment list for one feed. onCreatePresenter builds
 * a Dagger component that injects the presenter, the API service and the app bridge. The fragment
 * forwards user actions to the presenter: refresh, reload, load more, send and like. The presenter
 * reports back through the ICommentDetailView callbacks, which update the state layout, the list,
 * paging and the send box. Tapping a comment opens a bottom reply dialog, and the dialog writes
 * changed comments back into the adapter.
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
import com.sytatia.escode.R;

import org.apache.commons.lang3.Validate;

import java.util.List;

import javax.inject.Inject;

public class CommentDetailFragment extends BaseViewFragment implements ICommentDetailView {

    /**
     * Created once per fragment instance and rebound to the new RecyclerView each time
     * onCreateView runs.
     */
    private final CommentDetailAdapter adapter=new CommentDetailAdapter();
    @Inject
    AbsCommentDetailPresenter presenter;
    @BindView(R.id.change_faces)
    ChangingFaces2 mChangeFaces;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.swipe_refresh)
    ESSwipeRefreshLayout mSwipeRefresh;
    @BindView(R.id.ll_comment)
    CommentEditLayout commentEditLayout;

    @Inject
    IAppInfoBridge appInfoBridge;
    /**
     * Read from the arguments in onCreate and passed to every full load of the list.
     */
    String feedId;
    @Inject
    CommentApi apiService;
    private Unbinder unbinder;



    public static CommentDetailFragment newInstance (String feedId){
        // Fails immediately on a null id, so the arguments always hold a feed_id.
        Validate.notNull(feedId);
        Bundle args=new Bundle();
        args.putString("feed_id",feedId);
        CommentDetailFragment fragment=new CommentDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Throws when the fragment was created without arguments, for example not through
        // newInstance.
        Validate.notNull(getArguments());
        feedId = getArguments().getString("feed_id");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.comment_detail_fragment, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        // Attaches the adapter to the list. The load-more listener registered in onViewCreated
        // relies on this RecyclerView.
        adapter.bindToRecyclerView(mRecyclerView);
        adapter.setListener(new CommentDetailAdapter.CommentDetailClickListener() {
            @Override
            public void onCommentClick(Comment comment) {
                ReplyBottomDialog dialog = new ReplyBottomDialog(requireContext(), apiService, comment, appInfoBridge);
                dialog.show();
                // After show(), the window is changed to sit at the bottom as a full-width sheet:
                // the decor padding is removed, the width matches the parent, the height wraps its
                // content, and gravity is bottom and centre.
                Window window=dialog.getWindow();
                if (dialog!=null&&window!=null) {
                    window.getDecorView().setPadding(0, 0, 0, 0);
                    WindowManager.LayoutParams attributes = window.getAttributes();
                    if (attributes!=null) {
                        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        attributes.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                        window.setAttributes(attributes);
                    }
                }

                dialog.setChangeListener(new ReplyBottomDialog.OnCommentChangeListener() {
                    @Override
                    public void onCommentChanged(Comment data) {
                        // The lookup uses Comment.equals. When no entry matches, the index is -1
                        // and the change is ignored.
                        int index = adapter.getData().indexOf(data);
                        if (index >= 0) {
                            adapter.getData().set(index, data);
                            adapter.notifyItemChanged(index);
                        }
                    }
                });
            }
        });
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Starts the first load as soon as the view exists. This relies on the presenter already
        // having been injected through onCreatePresenter.
        presenter.loadComments(feedId);
        commentEditLayout.setOnEditListener(new CommentEditLayout.OnEditListener() {
            @Override
            public boolean enableSend() {
                // Sending is allowed only for a logged-in user. Otherwise a login reminder dialog
                // is shown and false stops the send.
                boolean hasLogin = UserInfoManager.getInstance(requireContext()).hasLogin2();
                if (!hasLogin){
                    RemindLoginDialog.newInstance().show(getChildFragmentManager(), "login");
                }
                return hasLogin;
            }

            @Override
            public void onSend(String commentData) {
                presenter.submitComment(commentData);
            }
        });

        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                presenter.loadComments(feedId);
            }
        });
        // Load more is enabled and tied to mRecyclerView. Each request calls the presenter, which
        // answers with onShowLoadMoreSuccess, onShowNoMore or onShowLoadMoreFail.
        adapter.setEnableLoadMore(true);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                presenter.loadMoreComments();
            }
        },mRecyclerView);
        mChangeFaces.setOnErrorReloadListener(new OnErrorReloadListener() {
            @Override
            public void onReload(ViewStatus errorStatus) {
                presenter.loadComments(feedId);
            }
        });
        // Turns load more off again when the current items do not fill the screen, so a short list
        // does not trigger paging.
        adapter.disableLoadMoreIfNotFullPage();
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the like button is handled here. Taps on other child views do nothing.
                if (view.getId() == R.id.tv_comments_like) {
                    if (!UserInfoManager.getInstance(requireContext()).hasLogin2()) {
                        RemindLoginDialog.newInstance().show(getChildFragmentManager(), "login");
                    } else {
                        Comment comment = (Comment) adapter.getItem(position);
                        Validate.notNull(comment);
                        // Asks for the opposite of the comment's current like state. The result
                        // comes back through onShowLikeStateChange.
                        presenter.changeLikeState(comment, !comment.isLike());
                    }

                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    protected BaseFragmentPresenter onCreatePresenter(@NonNull AppComponent component) {
        // Builds the component from the app component and a module bound to this view, injects the
        // annotated fields, then returns the injected presenter.
        DaggerCommentDetailComponent.builder()
                .appComponent(component)
                .commentDetailModule(new CommentDetailModule(this))
                .build()
                .inject(this);
        return presenter;
    }

    @Override
    public void onShowViewState(ViewStatus state) {
        // For example, LoadingView turns the refresh spinner on and hides the edit box. EmptyView
        // and SuccessView show the edit box. Any other state hides it and stops the spinner.
        mChangeFaces.setViewStatus(state);
        mSwipeRefresh.setRefreshing(state== ViewStatus.LoadingView);
        commentEditLayout.setVisibility(state==ViewStatus.EmptyView||state==ViewStatus.SuccessView?View.VISIBLE:View.GONE);
    }

    @Override
    public void onRenderContent(List<Comment> content) {
        // Replaces the whole list. The scroll back to the top is posted so that it runs after the
        // new data has been laid out.
        adapter.setNewData(content);
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                mRecyclerView.scrollToPosition(0);
            }
        });
    }

    @Override
    public void onShowLoadMoreSuccess(List<Comment> content) {
        // Appends the page, then ends the adapter's current load-more cycle so the next one can
        // start.
        adapter.addData(content);
        adapter.loadMoreComplete();
    }

    @Override
    public void onShowSubmitCommentState(SubmitCommentState state) {
        switch (state){
            case SUCCESS:
                // On success the list is reloaded from the start so that the new comment shows,
                // and the send box is told the send finished.
                presenter.loadComments(feedId);
                commentEditLayout.setSendFinish(true);
                break;
            case FAIL:
                // Marks the send as not finished and offers a retry. The retry calls resend on the
                // edit layout.
                commentEditLayout.setSendFinish(false);
                Snackbar.make(mChangeFaces, "评论失败，请稍后再试", Snackbar.LENGTH_LONG).setAction("重试", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        commentEditLayout.resend();
                    }
                }).show();
                break;
            case FAIL_WITH_SENSITIVE_WORD:
                // A comment with sensitive words gets no retry. The Snackbar action only closes
                // the message.
                commentEditLayout.setSendFinish(false);
                Snackbar.make(mChangeFaces, "评论失败,包含敏感词汇", Snackbar.LENGTH_LONG).setAction("知道了", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
                break;
        }
    }

    @Override
    public void onShowNoMore() {
        // Tells the adapter that there are no more pages, which stops further load-more requests.
        adapter.loadMoreEnd();
    }

    @Override
    public void onShowLoadMoreFail() {
        adapter.loadMoreFail();
    }

    @Override
    public void onShowLikeStateChange(Comment newComment, LikeState state) {
        switch (state){
            case LIKE:
            case UNLIKE:
                // Same replace-in-place as the reply dialog: the list lookup uses Comment.equals,
                // and an unmatched comment is ignored.
                int index = adapter.getData().indexOf(newComment);
                if (index >= 0) {
                    adapter.getData().set(index,newComment);
                    adapter.notifyItemChanged(index);
                }
                break;
            case CHANGE_FAIL:
                // The wording depends on newComment.isLike(): true gives the unlike-failed text,
                // false the like-failed text.
                ToastUtil.show(requireContext(),(newComment.isLike()?"取消点赞":"点赞")+"失败，请稍后重试");
                break;
        }
    }
}
