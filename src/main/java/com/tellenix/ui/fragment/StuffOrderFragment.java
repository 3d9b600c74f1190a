/*
 * Lists the user's material orders in an expandable list with pull-to-refresh and a state layout.
 * Each load fetches the order response for the current product type and user, keeps its base path,
 * and splits its list into single orders. Each order's image path is prefixed with that base path,
 * and a logistics lookup result is attached to it. The orders are then collected into
 * mBookOrderBeanList on the main thread. On completion the state layout shows either an empty
 * message or the content, with the adapter updated. Errors show the network error view. An item
 * click toggles its group.
 */
package com.tellenix.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.oblelio.views.StateFrameLayout;
import com.tellenix.bean.EbusinessOrderHandleBean;
import com.tellenix.bean.StuffOrderBean;
import com.tellenix.global.EverStarApplication;
import com.tellenix.net.api.EbusinessApi;
import com.tellenix.net.api.ServiceFactory;
import com.tellenix.ui.adapter.BookOrderExpandableAdapter;
import com.tellenix.ui.listener.ItemClickListener2;
import com.tellenix.ui.fragment.base.BaseFragment;
import com.tellenix.contract.widget.swipe_refresh.ESSwipeRefreshLayout;
import com.tellenix.util.ListUtils;
import com.tellenix.util.rx.CancelableSubscriber;
import com.sytatia.escode.R;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Func1;

/**
 * des::资料订单的fragment
 */

public class StuffOrderFragment extends BaseFragment implements ItemClickListener2<StuffOrderBean.BookOrderBean> {
    public static final String TAG = "StuffOrderFragment";
    @BindView(R.id.changingfaces_stufforder)
    StateFrameLayout mChangingfacesStufforder;
    /**
     * Released in onDestroyView, which clears the bound views.
     */
    private Unbinder unbinder;

    @BindView(R.id.swipeRefresh)
    ESSwipeRefreshLayout mSwipeRefresh;

    /**
     * Found inside the swipe layout after binding, not bound by annotation.
     */
    ExpandableListView mExpandableListView;

    /**
     * Written by concatMap for each response and read by the map step that follows, which builds
     * every image URL from it.
     */
    private String mBaseUrl;
    /**
     * The load in flight. It is cancelled before a new load starts, so only one subscriber fills
     * the shared list at a time.
     */
    private Subscription mLoadSubscription;
    private List<StuffOrderBean.BookOrderBean> mBookOrderBeanList = new ArrayList<>();
    /**
     * The adapter is built over the same list instance that the loads fill, and it also receives
     * that list through setBookOrders on completion.
     */
    private final BookOrderExpandableAdapter mOrderListAdapter = new BookOrderExpandableAdapter(mBookOrderBeanList);

    public static StuffOrderFragment newInstance() {
        Bundle args = new Bundle();
        StuffOrderFragment fragment = new StuffOrderFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_stufforder, container, false);
        unbinder = ButterKnife.bind(this, view);
        mExpandableListView = (ExpandableListView) mSwipeRefresh.findViewById(R.id.expandablelistview);
        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadDataAndRefreshView();
            }
        });
        mOrderListAdapter.setClickListener(this);
        mExpandableListView.setAdapter(mOrderListAdapter);
        // Returning false leaves the default expand and collapse behaviour on group clicks.
        mExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
                return false;
            }
        });
        mChangingfacesStufforder.setOnReloadListener(new StateFrameLayout.OnReloadListener() {
            @Override
            public void onReload(View view) {
                mChangingfacesStufforder.showLoadingView();
                loadDataAndRefreshView();
            }
        });

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first load runs once the views exist, because the subscriber writes to the state
        // layout.
        loadDataAndRefreshView();
    }

    private void loadDataAndRefreshView() {
        if (mLoadSubscription != null) mLoadSubscription.unsubscribe();
        String username2 = EverStarApplication.getUserInfo().getUsername2();
        // There is no subscribeOn, so everything before observeOn, including the per-order
        // logistics query in map, runs on whatever thread the service observable emits on.
        Subscription subscribe = ServiceFactory.getMainService().getStuffOrders(EverStarApplication.getCurrentAppProduct().getProductType(), username2)
                .concatMap(new Func1<StuffOrderBean, Observable<StuffOrderBean.BookOrderBean>>() {
                    @Override
                    public Observable<StuffOrderBean.BookOrderBean> call(StuffOrderBean stuffOrderBean) {
                        mBaseUrl = stuffOrderBean.getBasepath();
                        return Observable.from(stuffOrderBean.getList());
                    }
                })
                .map(new Func1<StuffOrderBean.BookOrderBean, StuffOrderBean.BookOrderBean>() {
                    @Override
                    public StuffOrderBean.BookOrderBean call(StuffOrderBean.BookOrderBean bookOrderBean) {
                        // Plain concatenation with no separator: base path P and image path x.png
                        // give Px.png.
                        bookOrderBean.setExchangeImg(mBaseUrl + bookOrderBean.getExchangeImg());
                        String logisticCode = bookOrderBean.getLogisticCode();
                        String logisticNo = bookOrderBean.getLogisticNo();
                        // Looks up each order by its logistic code and number, then runs
                        // processOrderHandle on the result. The item passed on is whatever
                        // setEbusinessOrderHandleBean returns.
                        EbusinessOrderHandleBean handleBean = EbusinessApi.queryEbusinessOrder(requireContext(), logisticCode, logisticNo);
                        EbusinessApi.processOrderHandle(handleBean);
                        return bookOrderBean.setEbusinessOrderHandleBean(handleBean);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        // Null-checked because unbinding in onDestroyView clears the field, and a
                        // load can end after the view is gone.
                        if (mSwipeRefresh != null)
                            mSwipeRefresh.setRefreshing(false);
                    }
                })
                .subscribe(new CancelableSubscriber<StuffOrderBean.BookOrderBean>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // Clearing at subscription time, before any item arrives, makes a reload
                        // replace the list instead of appending to it.
                        mBookOrderBeanList.clear();
                    }

                    @Override
                    public void onCompleted() {
                        if (ListUtils.isEmpty(mBookOrderBeanList)) {
                            // An empty response, or a list with no orders, ends here with the
                            // empty state and its message.
                            mChangingfacesStufforder.showViewState(StateFrameLayout.ViewState.EMPTY, "暂无订单", null);
                        } else {
                            mChangingfacesStufforder.showContentView();
                            mOrderListAdapter.setBookOrders(mBookOrderBeanList);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mChangingfacesStufforder.showNetErrorView();
                    }

                    @Override
                    public void onNext(StuffOrderBean.BookOrderBean bookOrderBean) {
                        mBookOrderBeanList.add(bookOrderBean);
                    }
                });
        getCancelHelper().add(subscribe);
        // Kept so that the next load can cancel this one.
        mLoadSubscription = subscribe;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onclick(StuffOrderBean.BookOrderBean bean, int groupPosition, int childPosition) {
        // The clicked item's group is toggled: it collapses if expanded, and otherwise expands
        // with animation.
        if (mExpandableListView.isGroupExpanded(groupPosition)) { //判断指定组是否已展开
            mExpandableListView.collapseGroup(groupPosition); //折叠指定组
        } else {
            mExpandableListView.expandGroup(groupPosition, true); //展开指定组
        }
    }
}
