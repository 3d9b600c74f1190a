/*
 * Shows a paged list of answer-board feeds for one question type, with pull-to-refresh, load-more
 * paging and an optional chapter filter. Setup waits until the fragment is first shown, when
 * onUserHintVisible binds the views, reads the type and starts the first load. loadDataAndRender
 * restarts from page 1 and replaces the list, and loadMoreDataAndRender appends the page held in
 * mPageNum. Both share mPageNum, the chapter filter fields and the feed list, and a new first-page
 * load cancels any request still running. hideScreeningBar and showScreeningBar animate the filter
 * bar's height.
 */
package com.tellenix.ui.fragment;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.oblelio.views.ChangingFaces2;
import com.tellenix.bean.AnswerBoardPageBean;
import com.tellenix.bean.AnswerFeedBean;
import com.tellenix.func.answerboard.AnswerBoardChapterSelectDialog;
import com.tellenix.net.NetRequestManager;
import com.tellenix.ui.adapter.AnswerBoardAdapter;
import com.tellenix.contract.widget.swipe_refresh.ESSwipeRefreshLayout;
import com.tellenix.util.ListUtils;
import com.tellenix.util.DensityUtil;
import com.tellenix.util.rx.CancelableSubscriber;
import com.sytatia.escode.R;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;

public class AnswerBoardListFragment extends LazyBaseFragment {

    private String TAG = "AnswerBoardListFragment";
    public static final String EXTRA_QUESTION_TYPE = "extra_question_type";
    Unbinder unbinder;
    @BindView(R.id.swipe_refresh_layout)
    ESSwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.rv_answer)
    RecyclerView mRecyclerView;
    @BindView(R.id.model_change_faces)
    ChangingFaces2 mChangeFaces;

    @BindView(R.id.selected_layout)
    RelativeLayout mSelectedLayout;
    @BindView(R.id.tv_question_num)
    TextView tvQuestionNum;
    @BindView(R.id.tv_selected_class)
    TextView tvSelectedClass;
    
    /**
     * Stays -1 until the arguments are read in onUserHintVisible.
     */
    private int type = -1;

    /**
     * Next page to request; a first-page load resets it to 1, and each successful load with
     * results moves it on by one.
     */
    private int mPageNum = 1;
    /**
     * Both chapter filters are null while no chapter is selected and are passed to the query as
     * null.
     */
    private String mChapterId = null;
    private String mParentChapterId = null;
    private AnswerBoardAdapter mAnswerAdapter = null;
    /**
     * Holds the rendered feeds; a refresh, a first-page load and bindPage each clear or refill
     * this same list.
     */
    private final ArrayList<AnswerFeedBean> mAnswerFeedList = new ArrayList<>();
    private Subscription subscribe, loadMoreSubscription;

    public static AnswerBoardListFragment newInstance(int questionType) {
        final AnswerBoardListFragment fragment = new AnswerBoardListFragment();
        final Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_QUESTION_TYPE, questionType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getContent() {
        return R.layout.fragment_answer;
    }

    @Override
    protected void onUserHintVisible(View root) {
        // Views are bound here rather than in onCreateView, so the bound fields stay null until
        // the fragment has first been shown.
        unbinder = ButterKnife.bind(this, root);
        type = getArguments().getInt(EXTRA_QUESTION_TYPE);
        //从服务端请求数据
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The list is emptied and the adapter notified before reloading, so stale rows
                // disappear while the first page is fetched.
                mAnswerFeedList.clear();
                mAnswerAdapter.notifyDataSetChanged();
                loadDataAndRender();
            }
        });
        //初始化列表
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(layoutManager);
        mAnswerAdapter = new AnswerBoardAdapter(mAnswerFeedList,getActivity());
        mAnswerAdapter.bindToRecyclerView(mRecyclerView);
        mAnswerAdapter.setEnableLoadMore(true);
        mAnswerAdapter.disableLoadMoreIfNotFullPage();
        mAnswerAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMoreDataAndRender();
            }
        }, mRecyclerView);

        //从服务端请求数据
        loadDataAndRender();
    }

    private void loadDataAndRender() {
        mPageNum = 1;
        // Any running first-page or load-more request is cancelled so that a late response for an
        // older filter or page cannot mix into the fresh results.
        if (subscribe != null && !subscribe.isUnsubscribed()) {
            subscribe.unsubscribe();
        }
        if (loadMoreSubscription != null && !loadMoreSubscription.isUnsubscribed()) {
            loadMoreSubscription.unsubscribe();
        }
        subscribe = NetRequestManager.queryAnswerBoardPage(mParentChapterId, mChapterId, mPageNum, type).observeOn(AndroidSchedulers.mainThread())
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                })
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        // Clears the list again at subscription time, so results start empty even
                        // when the load comes from a chapter change rather than a pull.
                        mAnswerFeedList.clear();
                    }
                })
                .subscribe(new CancelableSubscriber() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        mChangeFaces.showLoadingView();
                    }

                    @Override
                    public void onNext(Object o) {
                        AnswerBoardPageBean answerBoardPageBean = (AnswerBoardPageBean) o;
                        bindPage(answerBoardPageBean);
                    }

                    @Override
                    public void onCompleted() {
                        // After page 1 completes, mPageNum becomes 2, so the next load-more
                        // request asks for page 2.
                        mPageNum++;

                        // If the list is still empty after completion, because the response had no
                        // feeds or onNext never ran, the empty view is shown instead of the list.
                        if (mAnswerFeedList.isEmpty()) {
                            mChangeFaces.showEmptyView();
                        } else {
                            mAnswerAdapter.setNewData(mAnswerFeedList);
                            mChangeFaces.showContentView();
                        }
                    }

                    public void bindPage(AnswerBoardPageBean data) {
                        final List<AnswerFeedBean> res = data.getRes();
                        if (!ListUtils.isEmpty(res)) {
                            // The list is replaced only when the page has feeds; the question
                            // count is updated either way, formatted from the response's num.
                            mAnswerFeedList.clear();
                            mAnswerFeedList.addAll(res);

                        }
                        tvQuestionNum.setText(String.format(getString(R.string.answer_user_question_count), data.getNum()));
                    }


                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        e.printStackTrace();
                        // A failed first page shows the network-error view, and doOnTerminate
                        // still stops the refresh spinner.
                        mChangeFaces.showNetErrorView();
                    }

                });
        getCancelHelper().add(subscribe);
    }

    private void loadMoreDataAndRender() {
        // Only an earlier load-more request is cancelled here; a running first-page load is left
        // alone.
        if (loadMoreSubscription != null && !loadMoreSubscription.isUnsubscribed())
            loadMoreSubscription.unsubscribe();
        loadMoreSubscription = NetRequestManager.queryAnswerBoardPage(mParentChapterId,mChapterId, mPageNum, type).observeOn(AndroidSchedulers
                .mainThread())
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                }).subscribe(new CancelableSubscriber() {
                    // Carries the page's feeds from onNext to onCompleted and stays null if onNext
                    // never ran.
                    List<AnswerFeedBean>  feeds;
                    @Override
                    public void onNext(Object o) {
                        final AnswerBoardPageBean answerBoardPageBean = (AnswerBoardPageBean) o;
                        storeFeeds(answerBoardPageBean);
                    }

                    @Override
                    public void onCompleted() {
                        // An empty or missing page ends paging without advancing mPageNum.
                        // Otherwise the page number advances, so after page 2 is added mPageNum
                        // becomes 3, and the feeds are appended.
                        if (ListUtils.isEmpty(feeds)) {
                            mAnswerAdapter.loadMoreEnd();
                        } else {
                            mPageNum++;
                            mAnswerAdapter.addData(feeds);
                            mAnswerAdapter.loadMoreComplete();
                        }
                    }

                    public void storeFeeds(AnswerBoardPageBean data) {
                        feeds = data.getRes();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        e.printStackTrace();
                        // Marks the load-more footer as failed; mPageNum is unchanged, so a retry
                        // asks for the same page.
                        mAnswerAdapter.loadMoreFail();
                    }
                });
        getCancelHelper().add(loadMoreSubscription);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbinder is set only once the fragment has been shown, so it can still be null here.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @OnClick(R.id.tv_selected_class)
    public void onViewClicked() {
        // Opens the chapter picker with the current chapter preselected. A pick stores both ids
        // and shows the parent and chapter names, and clearing resets the filters to null and
        // restores the default label. Either way the list reloads from page 1.
        AnswerBoardChapterSelectDialog.showDialog(getContext(), mChapterId, new AnswerBoardChapterSelectDialog.ChapterSelectListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onChapterSelected(@NonNull String chapterId, @NonNull String chapterName, @NonNull String parentChapterId, @NonNull String parentChapterName) {
                mChapterId = chapterId;
                mParentChapterId = parentChapterId;
                tvSelectedClass.setText(parentChapterName + " " + chapterName);
                loadDataAndRender();
            }

            @Override
            public void onUnselected() {
                mChapterId = null;
                mParentChapterId = null;
                tvSelectedClass.setText(R.string.answer_select_class);
                loadDataAndRender();
            }
        });
    }

    /**
     * 隐藏科目筛选栏
     */
    public void hideScreeningBar() {
        // Posted to the refresh layout so the check and the animation run on the UI thread; the
        // isShown check skips animating a bar that is already hidden.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                if (mSelectedLayout.isShown()) {

                    // Collapses the bar from 32dp, converted to pixels, down to 0.
                    changeLayout(mSelectedLayout, DensityUtil.dpToPx(getContext(), 32.0F), 0);
                    mSelectedLayout.setVisibility(View.GONE);

                }
            }
        });

    }

    /**
     * 显示科目筛选栏
     */
    public void showScreeningBar() {
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {

                if (!mSelectedLayout.isShown()) {

                    // Expands the bar from 0 to 32dp, and the bar is made visible right after the
                    // animation starts.
                    changeLayout(mSelectedLayout, 0, DensityUtil.dpToPx(getContext(), 32.0F));
                    mSelectedLayout.setVisibility(View.VISIBLE);

                }
            }
        });
    }


    /**
     * Animates the view's height from start to end pixels over 150 ms by rewriting its layout
     * params on every frame; the cast requires the params to be LinearLayout.LayoutParams.
     */
    private void changeLayout(final View view, int start, int end) {
        ValueAnimator valueAnimator = ValueAnimator.ofInt(start, end);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int curValue = (int) animation.getAnimatedValue();
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
                params.height = curValue;
                view.setLayoutParams(params);
            }
        });
        valueAnimator.setDuration(150);
        valueAnimator.start();
    }
}
