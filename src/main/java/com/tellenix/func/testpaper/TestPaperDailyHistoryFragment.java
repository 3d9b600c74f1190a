/*
 * Shows the user's past daily test results in a paged list with pull-to-refresh, a status view and
 * a wrong-answer button. onViewCreated builds a presenter that calls back into this fragment,
 * starts it, and listens for a local "topic_page_destroy" broadcast that triggers a refresh.
 * renderView replaces the list with page one and wires load-more; loadMoreItem, showNoMore and
 * showLoadMoreError handle what each later page returns, with mPageNo shared between the request
 * and the result. onDestroyView unregisters the receiver, unbinds the views and stops the
 * presenter.
 */
package com.tellenix.func.testpaper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.oblelio.views.ChangingFaces2;
import com.oblelio.views.ViewStatus;
import com.oblelio.views.interfaces.OnErrorReloadListener;
import com.tellenix.bean.TestPaperHistory;
import com.tellenix.bean.TestPaperItemBean;
import com.tellenix.business.topic.topicModePerformers.DailyTrainingReviewPerformer;
import com.tellenix.business.topic.topicModePerformers.WrongSetReviewPerformer;
import com.sytatia.escode.R;

import java.util.List;

/**
 * Implements the history view contract, so the presenter drives rendering, the spinner, screen
 * status and load-more state through these callbacks.
 */
public class TestPaperDailyHistoryFragment extends Fragment implements TestPaperHistoryView {
    private static final String TAG = "TestPaperDailyHistory";
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.history_recycler_view)
    RecyclerView mHistoryRecyclerView;
    @BindView(R.id.change_face)
    ChangingFaces2 mChangeFace;
    @BindView(R.id.look_look_wrong)
    TextView mLookWrongAnswer;
    Unbinder unbinder;

    private TestPaperHistoryPresenter mPresenter;
    private BroadcastReceiver receiver;
    /**
     * Created once per fragment instance, so the same adapter and its data are reused if the view
     * is rebuilt.
     */
    private TestPaperHistoryAdapter mTestPaperHistoryAdapter = new TestPaperHistoryAdapter();
    /**
     * The next page to fetch. It starts at 1, becomes 2 whenever page 1 renders (the first load or a
     * refresh), and is advanced after each appended page, so load-more asks for the page after the
     * last one shown. A failed refresh keeps the list and its counter.
     */
    int mPageNo = 1;

    /**
     * The arguments bundle is empty; nothing is read back from it.
     */
    public static TestPaperDailyHistoryFragment newInstance() {
        Bundle args = new Bundle();
        TestPaperDailyHistoryFragment fragment = new TestPaperDailyHistoryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.test_paper_history_fragment, container, false);
        // The unbinder is kept so onDestroyView can release the bound views.
        unbinder = ButterKnife.bind(this, root);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.one_guide, R.color.two_guide, R.color.three_guide, R.color.four_guide, R.color.five_guide);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Paging starts over from the first page once the refreshed page renders.
                mPresenter.refresh();
            }
        });
        mChangeFace.setOnErrorReloadListener(new OnErrorReloadListener() {
            @Override
            public void onReload(ViewStatus viewStatus) {
                // The error view's reload goes through loadHistory, not refresh.
                mPresenter.loadHistory();
            }
        });
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter is created only after ButterKnife has bound the views, because its
        // callbacks touch them.
        mPresenter = new TestPaperPresenter(this, new TestPaperRepository());
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Guards the case where the broadcast arrives while no presenter has been
                // assigned.
                if (mPresenter != null) {
                    mPresenter.refresh();
                }
            }
        };
        mPresenter.start();
        // Each "topic_page_destroy" broadcast refreshes the list from page one; the matching
        // unregister is in onDestroyView.
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(receiver, new IntentFilter
                ("topic_page_destroy"));
    }

    @Override
    public void renderView(TestPaperHistory testPaperHistory) {
        // setNewData discards everything already loaded, including appended pages.
        mTestPaperHistoryAdapter.setNewData(testPaperHistory.getList());
        mTestPaperHistoryAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // mPageNo is read when the request fires, not when the listener is set. After a
                // first render it is 2; after one appended page it is 3.
                mPresenter.loadPage(mPageNo);
            }
        }, mHistoryRecyclerView);
        mTestPaperHistoryAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                TestPaperItemBean testPaperItemBean = (TestPaperItemBean) adapter.getItem(position);
                DailyTrainingReviewPerformer.startReviewPage(requireContext(), testPaperItemBean.getTestId());
            }
        });
        // A new layout manager is attached on every render, together with the same adapter.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        mHistoryRecyclerView.setAdapter(mTestPaperHistoryAdapter);
        mHistoryRecyclerView.setLayoutManager(layoutManager);
        // Clears any pending load-more footer so the next scroll to the end can fire a new
        // request.
        mTestPaperHistoryAdapter.loadMoreComplete();
        //备好下一页发往服务的页码
        mPageNo = 2;
    }

    @Override
    public void setLoadingIndicator(boolean mMRefreshing) {
        mSwipeRefreshLayout.setRefreshing(mMRefreshing);
    }

    @Override
    public void setViewStatus(ViewStatus viewStatus) {
        mChangeFace.setViewStatus(viewStatus);
    }

    /**
     * 加载更多条目
     */
    @Override
    public void loadMoreItem(List<TestPaperHistory.ListBean> historyBeans) {
        // Advanced before the items are added. If page 2 succeeds, the next request asks for 3. A
        // failed page leaves the counter alone, so a retry asks for the same page.
        mPageNo++;
        mTestPaperHistoryAdapter.addData(historyBeans);
        mTestPaperHistoryAdapter.loadMoreComplete();
    }

    @Override
    public void showNoMore() {
        // Passing true tells the adapter to hide its footer rather than show an end-of-list
        // marker.
        mTestPaperHistoryAdapter.loadMoreEnd(true);
    }

    @Override
    public void showLoadMoreError() {
        // Puts the footer in its failed state; a retry from it calls onLoadMoreRequested again
        // with the unchanged mPageNo.
        mTestPaperHistoryAdapter.loadMoreFail();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering here pairs with the registration in onViewCreated, so a rebuilt view does
        // not leave an extra receiver behind.
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(receiver);
        if (unbinder != null) {
            unbinder.unbind();
        }
        if (mPresenter != null) {
            // Clears the presenter's subscriptions so results arriving after this point are not
            // delivered to the fragment.
            mPresenter.stop();
        }
    }

    @OnClick(R.id.look_look_wrong)
    public void onViewClicked() {
        // Opens the wrong-answer set page from the button bound above.
        WrongSetReviewPerformer.startWrongSetPage(requireContext());
    }
}
