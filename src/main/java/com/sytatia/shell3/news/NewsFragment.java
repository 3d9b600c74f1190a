/*
 * Shows the news list: a RecyclerView with a header strip, wrapped in a state layout and a
 * swipe-to-refresh. onCreatePresenter builds the news component and injects the presenter and
 * navigator. The fragment itself only forwards gestures (reload, pull, scroll to the end) to
 * presenter.refresh or presenter.loadMore. The presenter answers through the INewsView methods:
 * onRender builds a new adapter for a first page, and the load-more callbacks rely on that adapter
 * already existing.
 */
package com.sytatia.shell3.news;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.oblelio.views.StateFrameLayout;
import com.tellenix.contract.AppComponent;
import com.tellenix.contract.IPageNavigator;
import com.tellenix.contract.mvp.BaseFragmentPresenter;
import com.tellenix.contract.mvp.BaseViewFragment;
import com.tellenix.contract.widget.swipe_refresh.ESSwipeRefreshLayout;
import com.tellenix.shell_basic.bean.NewsPageBean;
import com.sytatia.shell3.R;

import java.util.List;

import javax.inject.Inject;

/**
 * 新闻
 */
public class NewsFragment extends BaseViewFragment implements NewsContract.INewsView {

    @Inject
    NewsContract.AbsNewsPresenter presenter;
    @Inject
    IPageNavigator pageNavigator;
    @BindView(R.id.state_layout)
    StateFrameLayout stateLayout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.sr_layout_esrl)
    ESSwipeRefreshLayout mSwipeRefresh;

    private NewsAdapter newsAdapter;
    Unbinder unbinder;
    private NewsTopLayout newsTopLayout;

    public NewsFragment() {

    }
    public static  NewsFragment newInstance()
    {
        Bundle args = new Bundle();
        NewsFragment fragment = new NewsFragment();
        fragment.setArguments(args);
        return fragment;
    }
    


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.sh_news_fragment, container, false);
        // unbinder is kept so that onDestroyView can release the views bound here.
        unbinder = ButterKnife.bind(this, contentView);
        return contentView;
    }

    @Override
    protected BaseFragmentPresenter onCreatePresenter(@NonNull AppComponent appComponent) {
        // inject(this) fills presenter as a side effect, so the field returned is non-null only
        // because injection ran first.
        DaggerNewsComponent.builder().appComponent(appComponent).module(new NewsDependencies.NewsModule(this)).build().inject(this);
        return presenter;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Created once per view, then detached and re-added as the header on every onRender.
        newsTopLayout = new NewsTopLayout(requireContext());

        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        final DividerItemDecoration itemDecoration = new DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL);
        final Drawable listDivider = getResources().getDrawable(R.drawable.xtk_list_divider);
        itemDecoration.setDrawable(listDivider);
        recyclerView.addItemDecoration(itemDecoration);
        
        // The reload button in the error or empty state and the pull gesture both restart from
        // page one.
        stateLayout.setOnReloadListener(new StateFrameLayout.OnReloadListener() {
            @Override
            public void onReload(View view) {
                presenter.refresh();
            }
        });

        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                presenter.refresh();
            }
        });
    }

    @Override
    public void onShowViewState(@NonNull StateFrameLayout.ViewState viewState) {
        stateLayout.showViewState(viewState);
        // Keeps the spinner in step with the state. Only LOADING shows it, so CONTENT, EMPTY or
        // NET_ERROR all end a pull-to-refresh.
        mSwipeRefresh.setRefreshing(viewState == StateFrameLayout.ViewState.LOADING);
    }

    @Override
    public void onRender(@NonNull final NewsPageBean newsPageBean) {
        // A new adapter for each first page drops the items and load-more state of the previous
        // page.
        newsAdapter = new NewsAdapter(newsPageBean.getList(), newsPageBean.getBasepath(), pageNavigator);
        newsAdapter.bindToRecyclerView(recyclerView);
        newsAdapter.disableLoadMoreIfNotFullPage();
        newsAdapter.setEnableLoadMore(true);

        newsTopLayout.bindData(newsPageBean, pageNavigator);
        // A view can have only one parent. The header is still attached under the previous
        // adapter, and addHeaderView would throw IllegalStateException without this detach.
        if (newsTopLayout.getParent() != null) {
            ((ViewGroup) newsTopLayout.getParent()).removeView(newsTopLayout);
        }
        // Clears old headers so the top layout appears exactly once.
        newsAdapter.removeAllHeaderView();
        newsAdapter.addHeaderView(newsTopLayout);
        // Passing recyclerView lets the adapter watch for scrolling to the end and call loadMore
        // then.
        newsAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                presenter.loadMore();
            }
        }, recyclerView);
    }

    @Override
    public void onRenderMoreSuccess(@NonNull List<NewsPageBean.NewsItemBean> newsItemBeans) {
        // newsAdapter is null until the first onRender, so this and the other load-more callbacks
        // need a page rendered first.
        newsAdapter.addData(newsItemBeans);
        newsAdapter.loadMoreComplete();
    }

    @Override
    public void onRenderNoMore() {
        newsAdapter.loadMoreEnd();
    }

    @Override
    public void onSetEmptyMessage(String message) {
        // Shows EMPTY with the given message; the presenter follows this with
        // onShowViewState(EMPTY), which also stops the spinner.
        stateLayout.showViewState(StateFrameLayout.ViewState.EMPTY, message, null);
    }

    @Override
    public void onRenderLoadMoreError() {
        newsAdapter.loadMoreFail();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after super, releasing the views bound in onCreateView.
        unbinder.unbind();
    }

}
