/*
 * Lists the comments of the chapter currently selected in the activity-wide video class view
 * model, with pull-to-refresh, paged loading, posting and liking. The fragment is the view half of
 * a presenter pair: its listeners forward user actions to the presenter, and the presenter calls
 * back the onShow and onRender methods to update the list, the state view and the edit box. The
 * presenter and API are injected inside onCreatePresenter, which also starts observing the
 * chapter; each non-null chapter resets the presenter's ids and reloads from the first page.
 * Tapping a comment opens a ReplyBottomDialog for it, and a reply posted there redraws that
 * comment's row.
 */
package com.tellenix.page.comment;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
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
import com.tellenix.bean.VideoClass;
import com.tellenix.contract.AppComponent;
import com.tellenix.contract.communicate.IAppInfoBridge;
import com.tellenix.contract.mvp.BaseFragmentPresenter;
import com.tellenix.contract.mvp.BaseViewFragment;
import com.tellenix.contract.util.ToastUtil;
import com.tellenix.contract.widget.CommentEditLayout;
import com.tellenix.contract.widget.swipe_refresh.ESSwipeRefreshLayout;
import com.tellenix.global.UserInfoManager;
import com.tellenix.page.videoclass.VideoClassViewModel;
import com.tellenix.ui.dialog.RemindLoginDialog;
import com.tellenix.util.DensityUtil;
import com.sytatia.escode.R;

import org.apache.commons.lang3.Validate;

import java.util.List;

import javax.inject.Inject;

public class VideoChapterCommentFragment extends BaseViewFragment implements IVideoChapterCommentView {
    private static final String TAG = "CourseCommentFragment";

    // The views of fragment_video_comment under the names CourseCommentFragment gives them.
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.change_faces)
    ChangingFaces2 mChangeFaces;
    @BindView(R.id.swipe_layout)
    ESSwipeRefreshLayout refreshLayout;
    /**
     * Used only to hand to reply dialogs; the fragment's own requests all go through the
     * presenter.
     */
    @Inject
    CommentApi apiService;
    @BindView(R.id.comment_edit_layout)
    CommentEditLayout commentEditLayout;

    @Inject
    AbsVideoChapterCommentPresenter presenter;
    /**
     * Holds the bindings made in onCreateView until onDestroyView releases them.
     */
    Unbinder unbinder;

    /**
     * Final, so the same adapter and its data survive a view being recreated; onCreateView binds
     * it to each new recycler.
     */
    private final CommentAdapter adapter = new CommentAdapter();
    @Inject
    IAppInfoBridge appInfoBridge;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching, then bound, so the recycler exists before its layout manager
        // is set.
        View view = inflater.inflate(R.layout.fragment_video_comment, container, false);
        unbinder = ButterKnife.bind(this, view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        adapter.bindToRecyclerView(mRecyclerView);
        return view;
    }



    @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        commentEditLayout.setOnEditListener(new CommentEditLayout.OnEditListener() {
            @Override
            public void onSend(String comment) {
                presenter.submitComment(comment);
            }

            @Override
            public boolean enableSend() {
                // Sending needs a login: without one, a login prompt is shown and false refuses
                // the send, so presenter.submitComment is not reached.
                boolean isLoggedIn = UserInfoManager.getInstance(requireContext())
                    .hasLogin2();
                if (!isLoggedIn) {
                    RemindLoginDialog.newInstance()
                        .show(getChildFragmentManager(), "login");
                }
                return isLoggedIn;
            }
        });
        commentEditLayout.setHintMessage("");

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh restarts from the first page, the same as the error reload
                // below.
                presenter.loadFirstPage();
            }
        });

        adapter.setEnableLoadMore(true);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                presenter.loadNextPage();
            }

        }, mRecyclerView);

        mChangeFaces.setOnErrorReloadListener(new OnErrorReloadListener() {
            @Override
            public void onReload(ViewStatus viewStatus) {
                presenter.loadFirstPage();
            }
        });
        // Load-more is enabled and then turned off while the list doesn't fill a page, so a short
        // list doesn't trigger a next-page request on its own.
        adapter.disableLoadMoreIfNotFullPage();
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.tv_comments_like){
                    // Like taps need a login too; without one, the prompt is shown and nothing
                    // else changes.
                    boolean isLoggedIn = UserInfoManager.getInstance(requireContext())
                        .hasLogin2();
                    if (!isLoggedIn) {
                        RemindLoginDialog.newInstance()
                            .show(getChildFragmentManager(), "login");
                        return;
                    }
                    Comment comment = (Comment) adapter.getItem(position);
                    Validate.notNull(comment);
                    // The requested state is the negation of the current flag, e.g. a liked
                    // comment asks for unlike.
                    presenter.updateLike(comment ,!comment.isLike());
                }

            }
        });

        adapter.setListener(new CommentAdapter.CommentClickListener() {
            @Override
            public void onCommentClick(Comment comment) {
                // Each tap builds a new dialog from the injected API and bridge.
                ReplyBottomDialog bottomDialog = new ReplyBottomDialog(requireContext(),apiService,comment,appInfoBridge);
                bottomDialog.show();
                // Window attributes are applied after show(): full width, content height, anchored
                // to the bottom, with the decor padding cleared so the sheet reaches the screen
                // edges.
                Window window = bottomDialog.getWindow();
                if (bottomDialog != null) {
                    if (window != null) {
                        window.getDecorView().setPadding(0, 0, 0, 0);
                        WindowManager.LayoutParams lp = window.getAttributes();
                        if (lp != null) {
                            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                            lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                            window.setAttributes(lp);
                        }
                    }
                }
                bottomDialog.setChangeListener(new ReplyBottomDialog.OnCommentChangeListener() {
                    @Override
                    public void onCommentChanged(Comment comment) {
                        // The dialog hands back the comment object it changed in place; if that
                        // comment is no longer found, e.g. after the list was replaced, no row is
                        // redrawn.
                        int index = adapter.getData().indexOf(comment);
                        if (index >= 0) {
                            adapter.getData().set(index, comment);
                            adapter.notifyItemChanged(index);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The views are gone, but the fragment may live on, so the bindings are released here.
        unbinder.unbind();
    }


    @Override
    protected BaseFragmentPresenter onCreatePresenter(
        @NonNull final AppComponent appComponent) {
        // Injection runs first, so the presenter, API and bridge are set before the presenter is
        // returned and before any listener can use them.
        DaggerVideoChapterCommentComponent.builder()
            .appComponent(appComponent)
            .videoChapterCommentModule(new VideoChapterCommentModule(this))
            .build()
            .inject(this);

        // The view model is scoped to the activity, so the chapter chosen elsewhere on that screen
        // reaches this fragment; observing with the fragment as owner delivers changes only while
        // it is active.
        VideoClassViewModel viewModel = ViewModelProviders.of(requireActivity()).get(VideoClassViewModel.class);
        viewModel.chapterLiveData.observe(this, new Observer<VideoClass.Chapter>() {
            @Override public void onChanged(@Nullable VideoClass.Chapter chapter) {
                onChapterChanged(chapter);
            }

            public void onChapterChanged(@Nullable VideoClass.Chapter chapter){
                // A null chapter is ignored, and the list keeps the previous chapter's comments.
                if (chapter != null) {
                    presenter.setIds(chapter.chapterId,chapter.title);
                    presenter.loadFirstPage();
                }
            }
        });
        return presenter;
    }

    @Override
    public void onShowViewState(ViewStatus viewStatus) {
        mChangeFaces.setViewStatus(viewStatus);
        // The refresh spinner turns on only for the loading state and off for every other.
        refreshLayout.setRefreshing(viewStatus == ViewStatus.LoadingView);
        // The edit box shows only with a list or an empty result, and is hidden while loading or
        // on error.
        boolean visible = viewStatus == ViewStatus.SuccessView || viewStatus == ViewStatus.EmptyView ;
        commentEditLayout.setVisibility(visible?View.VISIBLE:View.GONE);
    }

    @Override public void onRenderContent(List<Comment> list) {
        adapter.setNewData(list);
    }


    /**
     * New comments are appended, then the page is marked complete so the adapter may request the
     * next one.
     */
    @Override public void onShowLoadMoreSuccess(List<Comment> moreComments) {
        adapter.addData(moreComments);
        adapter.loadMoreComplete();
    }

    @Override public void onShowSubmitCommentState(SubmitCommentState state) {
        // The keyboard is hidden for every outcome, before the result is shown.
        DensityUtil.hideSoftInput(requireActivity());
        switch (state) {
            case SUCCESS:
                // Success reloads from the first page, so the new comment comes back from the
                // server rather than being inserted locally.
                presenter.loadFirstPage();
                commentEditLayout.setSendFinish(true);
                break;
            case FAIL:
                commentEditLayout.setSendFinish(false);
                Snackbar.make(mChangeFaces, "评论失败，请稍后再试", Snackbar.LENGTH_LONG)
                    .setAction("重试", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            commentEditLayout.resend();
                        }
                    })
                    .show();
                break;
            case FAIL_WITH_SENSITIVE_WORD:
                commentEditLayout.setSendFinish(false);
                Snackbar.make(mChangeFaces, "评论失败,包含敏感词汇", Snackbar.LENGTH_LONG).setAction("知道了", new View.OnClickListener() {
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
     * Tells the adapter there are no further pages, which stops load-more requests.
     */
    @Override public void onShowNoMore() {
        adapter.loadMoreEnd();
    }

    @Override public void onShowLoadMoreFail() {
        adapter.loadMoreFail();
    }

    @Override public void onShowLikeStateChange(Comment comment, LikeState state) {
        switch (state){
            case LIKE:
            case UNLIKE:
                // Replaces and redraws the row only when the comment is still in the list; an
                // index of -1 is skipped.
                int index = adapter.getData().indexOf(comment);
                if (index >= 0) {
                    adapter.getData().set(index, comment);
                    adapter.notifyItemChanged(index);
                }
                break;
            case CHANGE_FAIL:
                // The flag is unchanged after a failure, so the message follows the attempted
                // action: a liked comment whose unlike failed gets the un-like text.
                ToastUtil.show(requireContext(),(comment.isLike()?"取消点赞":"点赞")+"失败，请稍后重试");
                break;
        }
    }
}
