/*
 * Shows one of two lists of question feed items fetched from the answer-board main endpoint. When
 * the type argument is 1 it shows the user's own questions, each with a delete action; otherwise
 * it shows favorited questions with a remove-favorite action and a chapter filter bar. Every
 * reload (swipe, error retry, chapter pick, matching EventBus messages, successful delete) goes
 * through loadDataAndRenderView. That method clears the shared mUserFeedList and stores the
 * response in mAnswerMainBean; on completion it copies the matching list back, narrows it by the
 * selected chapter pair, updates the count and notifies the adapter. onCreateView binds views,
 * builds the adapter and the loading dialog, and only then starts the first load, because the load
 * and delete paths use all three.
 */
package com.tellenix.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.oblelio.views.ChangingFaces2;
import com.oblelio.views.LoadingDialog;
import com.oblelio.views.ViewStatus;
import com.oblelio.views.interfaces.OnErrorReloadListener;
import com.tellenix.bean.AnswerFeedBean;
import com.tellenix.bean.CodeBean;
import com.tellenix.func.answerboard.AnswerBoardChapterSelectDialog;
import com.tellenix.net.NetRequestManager;
import com.tellenix.ui.adapter.AnswerBoardAdapter;
import com.tellenix.ui.fragment.base.BaseFragment;
import com.tellenix.contract.widget.swipe_refresh.ESSwipeRefreshLayout;
import com.tellenix.ui.widget.ConfirmDialog;
import com.tellenix.util.ListUtils;
import com.tellenix.util.rx.CancelableSubscriber;
import com.sytatia.escode.R;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.SingleSubscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

public class AnswerUserFragment extends BaseFragment {
    /**
     * Posted on the default EventBus after a successful delete or unfavorite, so that other
     * subscribers can refresh their own views.
     */
    public static String DELETE_USER_ITEM = "delete_user_item";
    private String TAG = AnswerUserFragment.class.getSimpleName();

    @BindView(R.id.change_faces2)
    ChangingFaces2 mChangeFaces;
    @BindView(R.id.rv_answer)
    RecyclerView rvAnswer;
    @BindView(R.id.tv_question_num)
    TextView tvQuestionNum;
    @BindView(R.id.selected_layout)
    RelativeLayout mSelectedLayout;
    @BindView(R.id.swipeRefreshLayout)
    ESSwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.tv_select_class)
    TextView tvSelectClass;

    private AnswerBoardAdapter mAnswerAdapter;

    /**
     * This is the same list instance the adapter receives in initRecyclerView. It is always
     * changed in place, never replaced, and each change must be followed by notifyDataSetChanged.
     */
    ArrayList<AnswerFeedBean> mUserFeedList = new ArrayList<>();
    /**
     * Set by onNext of the main request and read in onCompleted to decide which view to show.
     */
    private AnswerMainBean mAnswerMainBean;
    /**
     * Second-level chapter id, paired with mParenChapterId as the first-level one. Both null means
     * no chapter filter; filter() takes them in (second, first) order.
     */
    private String mChapterId;
    private String mParenChapterId;
    private LoadingDialog loadingView;

    @NonNull
    private final LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(getContext());
    private Unbinder mUnBinder;

    /**
     * 1 selects the user's own questions and any other value selects favorites. It also changes
     * the adapter's mode and the meaning of the row action.
     */
    private int mUserType;

    /**
     * Stores the type in the arguments Bundle, so the value is read back in onCreateView rather
     * than passed through a constructor.
     */
    public static AnswerUserFragment newInstance(int type) {
        Bundle arg = new Bundle();
        arg.putInt("extra_type", type);
        AnswerUserFragment fragment = new AnswerUserFragment();
        fragment.setArguments(arg);
        return fragment;
    }

    public AnswerUserFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_answer, container, false);
        mUnBinder = ButterKnife.bind(this, v);
        EventBus.getDefault().register(this);
        // Falls back to 1 (own questions) when the argument is absent.
        mUserType = getArguments().getInt("extra_type", 1);

        // Order matters: the adapter must exist before the first load's doOnSubscribe notifies it,
        // and setRefreshListener creates loadingView, which the delete paths use.
        initRecyclerView();

        setRefreshListener();

        loadDataAndRenderView();
        return v;
    }

    private void setRefreshListener() {
        loadingView = new LoadingDialog(getContext());
        mChangeFaces.setOnErrorReloadListener(new OnErrorReloadListener() {
            @Override
            public void onReload(ViewStatus viewStatus) {
                // Both error-retry and swipe-refresh drop the chapter selection and reset the
                // label, so a manual refresh always shows the unfiltered list.
                mChapterId = null;
                mParenChapterId = null;
                tvSelectClass.setText(getString(R.string.answer_select_class));
                loadDataAndRenderView();
            }
        });
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mChapterId = null;
                mParenChapterId = null;
                tvSelectClass.setText(getString(R.string.answer_select_class));
                loadDataAndRenderView();
            }
        });
    }

    private void initRecyclerView() {
        mAnswerAdapter = new AnswerBoardAdapter(mUserFeedList, getContext(), mUserType);
        mAnswerAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The item is read when the row is clicked and captured, so the confirmed action
                // targets the tapped row.
                final AnswerFeedBean item = (AnswerFeedBean) adapter.getItem(position);
                // In own-question mode the confirm runs a server delete; in any other mode it
                // removes the favorite.
                if (mUserType == 1) {
                    ConfirmDialog.show(getContext(), -1, "提示", "确认删除该问题么?", "确认", "取消", new Runnable() {
                        @Override
                        public void run() {
                            deleteMyQuestion(item);
                        }
                    });
                } else {
                    ConfirmDialog.show(getContext(), -1, "提示", "确认取消收藏该问题么?", "确认", "取消", new Runnable() {
                        @Override
                        public void run() {
                            cancelMyQuestionCollection(getContext(), item);
                        }
                    });
                }
            }
        });
        rvAnswer.setLayoutManager(mLinearLayoutManager);
        rvAnswer.setAdapter(mAnswerAdapter);
    }


    /**
     * Runs on the main thread for String events while the view exists, between the register and
     * unregister calls. Only the two listed messages trigger a reload; all other strings are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAnswerBoardCollectionCountChange(String msg) {
        if (TextUtils.equals(msg, "ANSWER_BOARD_COLLECTION_COUNT_CHANGE")
                || TextUtils.equals(msg, "post_question_success")) {
            loadDataAndRenderView();
        }
    }


    /**
     * doOnSubscribe empties the list before the request, so stale rows vanish at once. The
     * subscription is added to the cancel helper alongside the other requests.
     */
    private void loadDataAndRenderView() {
        Subscription subscription = NetRequestManager.getAnswerMain()
                .observeOn(Schedulers.io())
                .observeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        // doOnTerminate fires on both completion and error, so the refresh spinner
                        // stops either way.
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                })
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        mUserFeedList.clear();
                        mAnswerAdapter.notifyDataSetChanged();
                    }
                })
                .subscribe(new CancelableSubscriber<AnswerMainBean>() {

                    @Override
                    public void onNext(AnswerMainBean mainBean) {
                        saveMainBean(mainBean);
                    }

                    @Override
                    public void onCompleted() {
                        // A missing body or any code other than "200" shows the network-error
                        // face. A thrown error instead reaches onError and shows the generic error
                        // face.
                        if (mAnswerMainBean == null || !mAnswerMainBean.getCode().equals("200")) {
                            mChangeFaces.showNetErrorView();
                        } else {
                            // The chapter selector bar is only shown for favorites.
                            if (mUserType == 1) {
                                mSelectedLayout.setVisibility(View.GONE);
                                if (!ListUtils.isEmpty(mAnswerMainBean.getMy())) {
                                    mUserFeedList.addAll(mAnswerMainBean.getMy());
                                    mChangeFaces.showContentView();
                                } else {
                                    mChangeFaces.showEmptyView();
                                }
                            } else {
                                mSelectedLayout.setVisibility(View.VISIBLE);
                                if (!ListUtils.isEmpty(mAnswerMainBean.getFavorite())) {
                                    mUserFeedList.addAll(mAnswerMainBean.getFavorite());
                                    mChangeFaces.showContentView();
                                } else {
                                    mChangeFaces.showEmptyView();
                                }
                            }
                            // Filtering runs after the list is filled, so the count reflects the
                            // filtered size. For example, 5 favorites with none in the chosen
                            // chapter give a count of 0, and setCount swaps the content view for
                            // the empty view.
                            filter(mChapterId, mParenChapterId);
                            setCount();
                            mAnswerAdapter.notifyDataSetChanged();
                        }
                    }

                    public void saveMainBean(AnswerMainBean mainBean) {
                        mAnswerMainBean = mainBean;
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mChangeFaces.showErrorView();
                    }
                });
        getCancelHelper().add(subscription);
    }

    private void setCount() {
        // The count string is formatted with the current list size after any filtering.
        tvQuestionNum.setText(String.format(getString(R.string.answer_my_collection_count), mUserFeedList.size()));
        if (ListUtils.isEmpty(mUserFeedList))
            mChangeFaces.showEmptyView();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mUnBinder != null)
            mUnBinder.unbind();
        // Pairs with the register call in onCreateView, so events stop once the view is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @OnClick(R.id.tv_select_class)
    public void onViewClicked() {

        // The current mChapterId is passed to the dialog. Both callbacks set or clear the chapter
        // pair and then reload from the server, instead of filtering the already loaded list.
        AnswerBoardChapterSelectDialog.showDialog(getContext(), mChapterId, new AnswerBoardChapterSelectDialog.ChapterSelectListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onChapterSelected(@NonNull String chapterId, @NonNull String chapterName,
                                          @NonNull String parentChapterId, @NonNull String parentChapterName) {
                mChapterId = chapterId;
                mParenChapterId = parentChapterId;
                // The label shows the child chapter name and the parent chapter name separated by
                // a tab.
                tvSelectClass.setText(chapterName + "\t" + parentChapterName);
                loadDataAndRenderView();
            }

            @Override
            public void onUnselected() {
                mChapterId = null;
                mParenChapterId = null;
                tvSelectClass.setText(getString(R.string.answer_select_class));
                loadDataAndRenderView();
            }
        });
    }

    /**
     * When both ids are empty the list is left as loaded. Otherwise an item is kept only if its
     * first-level id equals firstChapterId and its second-level id equals secondChapterId.
     */
    private void filter(String secondChapterId, String firstChapterId) {

        if (TextUtils.isEmpty(secondChapterId) && TextUtils.isEmpty(firstChapterId)) {
            return;
        }

        ArrayList<AnswerFeedBean> itemList = new ArrayList<>();
        for (AnswerFeedBean feedBean : mUserFeedList) {
            if (feedBean.getCharpterid().equals(firstChapterId) && feedBean.getCharpteridTwo().equals(secondChapterId)) {
                itemList.add(feedBean);
            }
        }
        // The list is refilled in place so the adapter keeps the same list reference.
        mUserFeedList.clear();
        mUserFeedList.addAll(itemList);
    }

    //取消收藏

    public void cancelMyQuestionCollection(final Context context, AnswerFeedBean item) {
        // A true result counts as success.
        Subscription subscribe = NetRequestManager.removeFavoriteItem(item.getId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    // The loading dialog opens on subscribe. It is closed in handleDeleteResult
                    // after a result and in onError on failure.
                    @Override
                    public void call() {
                        loadingView.setMessage("正在删除中...");
                        loadingView.show();
                    }
                })
                .subscribe(new CancelableSubscriber<Boolean>() {
                    @Override
                    public void onNext(Boolean aBoolean) {
                        handleDeleteResult(aBoolean);
                    }

                    // Nothing is needed here, because the dialog is dismissed when the result is
                    // handled in onNext.
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        loadingView.dismiss();
                    }

                    // True posts DELETE_USER_ITEM and reloads the list; false shows a failure
                    // toast. The dialog is dismissed in both cases.
                    public void handleDeleteResult(Boolean aBoolean) {
                        if (aBoolean) {
                            EventBus.getDefault().post(DELETE_USER_ITEM);
                            Log.d(TAG, "haha");
                            loadDataAndRenderView();
                        } else {
                            Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
                        }
                        loadingView.dismiss();

                    }
                });
        getCancelHelper().add(subscribe);
    }

    /**
     * Sends the question id to getCodeBeanById and treats a response code of "200" as success.
     * toSingle requires exactly one emission; an empty or multi-item stream becomes onError and
     * shows the failure toast. doOnTerminate closes the loading dialog on both outcomes.
     */
    public void deleteMyQuestion(AnswerFeedBean bean) {
        Subscription subscribe = NetRequestManager.getCodeBeanById(bean.getId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        loadingView.setMessage("正在删除中...");
                        loadingView.show();
                    }
                })
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        loadingView.dismiss();
                    }
                })
                .toSingle()
                .subscribe(new SingleSubscriber<CodeBean>() {
                    @Override
                    public void onSuccess(CodeBean codeBean) {
                        handleDeleteResponse(codeBean);
                    }

                    @Override
                    public void onError(Throwable error) {
                        Toast.makeText(getContext(), "删除失败", Toast.LENGTH_SHORT).show();
                    }

                    public void handleDeleteResponse(CodeBean codeBean) {
                        // Calling equals on the literal keeps a null code from throwing; a null
                        // code falls through to the failure toast.
                        if ("200".equals(codeBean.getCode())) {
                            EventBus.getDefault().post(DELETE_USER_ITEM);
                            loadDataAndRenderView();
                        } else {
                            Toast.makeText(getContext(), "删除失败", Toast.LENGTH_SHORT).show();
                        }

                    }
                });
        getCancelHelper().add(subscribe);
    }

}
