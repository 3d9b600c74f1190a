/*
 * Shows the user's course orders in a swipe-refreshable list wrapped in a StateFrameLayout.
 * onAttach gets the activity-scoped CourseOrderViewModel and hands it the API, the username and
 * the product type. onCreateView binds views and subscribes to the view model's state and data
 * LiveData, and onViewCreated starts the first load. The state stream drives the loading, empty
 * and error screens and the refresh spinner. The data stream feeds CourseOrderAdapter, and tapping
 * a card opens the shopping guide for that order's price id.
 */
package com.tellenix.page.courseorder;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.Pair;
import android.support.v4.widget.SwipeRefreshLayout;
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
import com.tellenix.bean.VideoHomePageBean;
import com.tellenix.contract.AppComponent;
import com.tellenix.contract.communicate.IAppInfoBridge;
import com.tellenix.net.api.ServiceFactory;
import com.tellenix.page.videoguide.CourseShoppingGuideActivity;
import com.tellenix.ui.fragment.base.BaseFragment;
import com.tellenix.contract.widget.swipe_refresh.ESSwipeRefreshLayout;
import com.sytatia.escode.R;

public class CourseOrderFragment extends BaseFragment {

    @BindView(R.id.state_frame_layout)
    StateFrameLayout mStateFramLayout;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.swipe_refresh_layout)
    ESSwipeRefreshLayout mSwipeRefresh;

    private CourseOrderAdapter courseOrderAdapter = new CourseOrderAdapter();
    private CourseOrderViewModel courseOrderViewModel;
    Unbinder unbinder;

    public static CourseOrderFragment newInstance() {
        Bundle args = new Bundle();
        CourseOrderFragment fragment = new CourseOrderFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Scoping to the activity means the view model and its last result outlive this fragment's
        // view and are shared with anything else in the activity asking for this class. This has
        // to run before onCreateView, which reads the field.
        courseOrderViewModel = ViewModelProviders.of(requireActivity()).get(CourseOrderViewModel.class);
        courseOrderViewModel.setApi(ServiceFactory.getMainService());
        IAppInfoBridge appInfoBridge = AppComponent.obtain(requireContext()).getAppInfoBridge();
        courseOrderViewModel.setUserAndProduct(appInfoBridge.getUserInfo().getUsername(), appInfoBridge.getProductInfo().getProductType());
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs on every view creation, so coming back to this fragment reloads from the network
        // even when the view model already holds data.
        courseOrderViewModel.loadOrders();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_course_order, container, false);
        unbinder = ButterKnife.bind(this, view);
        initDataAndView();
        return view;
    }

    private void initDataAndView() {
        // The reload action of the state layout and pull-to-refresh both go through loadOrders,
        // which cancels any request still in flight.
        mStateFramLayout.setOnReloadListener(new StateFrameLayout.OnReloadListener() {
            @Override
            public void onReload(View v) {
                courseOrderViewModel.loadOrders();
            }
        });

        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                courseOrderViewModel.loadOrders();
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        courseOrderAdapter.bindToRecyclerView(this.recyclerView);
        // Observed with the fragment itself as lifecycle owner, so this observer stays registered
        // until the fragment is destroyed, not just its view.
        courseOrderViewModel.stateLiveData.observe(this, new Observer<Pair<StateFrameLayout.ViewState, String>>() {
            @Override
            public void onChanged(@Nullable Pair<StateFrameLayout.ViewState, String> viewState) {
                showState(viewState);
            }

            public void showState(@Nullable Pair<StateFrameLayout.ViewState, String> viewState) {
                // A null pair or a null state is ignored, leaving the screen as it was.
                if (null == viewState || null == viewState.first) return;
                mStateFramLayout.showViewState(viewState.first, viewState.second, null);
                // The spinner runs only while the state is LOADING, so it stops as soon as
                // CONTENT, EMPTY or NET_ERROR arrives.
                mSwipeRefresh.setRefreshing(viewState.first == StateFrameLayout.ViewState.LOADING);
            }

        });
        courseOrderAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                //跳转到课程指导
                VideoHomePageBean.VipsBean vipsBean = (VideoHomePageBean.VipsBean)
                        courseOrderAdapter.getData().get(position);

                // The guide is keyed by the price entry's id; the status is not checked here, so
                // paused cards open it too.
                String courseId = String.valueOf(vipsBean.getPrice().getId());
                CourseShoppingGuideActivity.start(requireActivity(), courseId);
            }
        });

        courseOrderViewModel.dataLiveData.observe(this, new Observer<CourseOrderData>() {
            @Override
            public void onChanged(@Nullable CourseOrderData courseOrderData) {
                showData(courseOrderData);
            }

            public void showData(@Nullable CourseOrderData courseOrderData) {
                // The base path is set before setNewData so the rows bound from the new list
                // already use it.
                CourseOrderFragment.this.courseOrderAdapter.setImageBasePath(courseOrderData.basePath);
                CourseOrderFragment.this.courseOrderAdapter.setNewData(courseOrderData.vips);
            }
        });

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife bindings made in onCreateView.
        unbinder.unbind();
    }
}
