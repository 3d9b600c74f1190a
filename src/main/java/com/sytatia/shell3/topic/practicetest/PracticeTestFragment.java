/*
 * Shows a two-level list of practice test units and their tests, and gates opening a test behind a
 * topic-VIP permission. onCreatePresenter builds the component and injects the presenter and
 * bridge fields, which onCreateView needs because it calls the presenter directly. onCreateView
 * binds views, asks for a load, registers two local broadcast receivers and sets up the list
 * listeners. The presenter answers later through onLoaded, which installs a fresh adapter and,
 * when a last-done test exists, expands its group and scrolls to it. onDestroyView unbinds,
 * unregisters and marks the presenter destroyed so late results are dropped.
 */
package com.sytatia.shell3.topic.practicetest;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.NestedScrollView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.tellenix.contract.AppComponent;
import com.tellenix.contract.IPageNavigator;
import com.tellenix.contract.ITopicDataBridge;
import com.tellenix.contract.communicate.IAppInfoBridge;
import com.tellenix.contract.mvp.BaseFragmentPresenter;
import com.tellenix.contract.mvp.BaseViewFragment;
import com.tellenix.contract.topicentity.TopicUnit;
import com.sytatia.shell3.R;
import com.sytatia.shell3.topic.adapter.VipTopicAdapter;
import com.sytatia.shell3.view.ExpandListView;
import com.sytatia.shell3.view.NotVipTipsDialogFragment;

import java.util.List;

import javax.inject.Inject;

public class PracticeTestFragment extends BaseViewFragment implements PracticeTestContract.PracticeTestView {
    @Inject
    PracticeTestPresenter presenter;
    @Inject
    IAppInfoBridge appInfoBridge;
    @Inject
    IPageNavigator pageNavigator;
    @BindView(R.id.scrollView)
    NestedScrollView scrollView;
    @BindView(R.id.expandableListView)
    ExpandListView mExpandableListView;
    @BindView(R.id.rl_notvip_tip)
    RelativeLayout mRlNotvipTip;
    @BindView(R.id.ll_pay)
    LinearLayout llPay;
    private VipTopicAdapter adapter;
    /**
     * Set when a test page is opened from this list. The next topic_page_destroy broadcast then
     * reloads once and clears it, so page-destroy events with the flag unset cause no reload.
     */
    private boolean needReload;
    /**
     * Reloads on every topic_resource_change broadcast, whatever the value of needReload.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            presenter.loadTopicUnits();
        }
    };
    private BroadcastReceiver receiver2 = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (needReload) {
                presenter.loadTopicUnits();
                needReload = false;
            }
        }
    };
    Unbinder unbinder;

    public PracticeTestFragment() {
    }

    public static PracticeTestFragment newInstance() {
        Bundle args = new Bundle();
        PracticeTestFragment fragment = new PracticeTestFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views must be bound before initExpandableListView, which uses the bound list view.
        View view = inflater.inflate(R.layout.sh_practice_test_fragment, container, false);
        unbinder = ButterKnife.bind(this, view);
        // The result arrives asynchronously, so the listeners set below are already in place when
        // onLoaded installs an adapter.
        presenter.loadTopicUnits();
        registerReceiver();
        initExpandableListView();
        return view;
    }

    /**
     * Both receivers go through the local broadcast manager, so only broadcasts sent through that
     * manager arrive. unregisterReceiver in onDestroyView undoes this registration.
     */
    private void registerReceiver() {
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(requireContext());
        manager.registerReceiver(receiver, new IntentFilter("topic_resource_change"));
        manager.registerReceiver(receiver2, new IntentFilter("topic_page_destroy"));
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, and each call adds another subscription through the presenter.
        presenter.observeUserPermission();
    }

    /**
     * 初始化ExpandableListView相关参数
     */
    private void initExpandableListView() {
        mExpandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                //判断权限
                boolean result = true;
                if (!appInfoBridge.getUserPermission().isTopicVip()) {
                    NotVipTipsDialogFragment fragment = NotVipTipsDialogFragment.newInstance();
                    // commitAllowingStateLoss lets the dialog be added even after the activity has
                    // saved its state.
                    getActivity().getSupportFragmentManager().beginTransaction().
                            add(fragment, "dialog").commitAllowingStateLoss();
                    // When an order starts from the dialog, the group the user tapped is collapsed
                    // again.
                    fragment.setListner(new NotVipTipsDialogFragment.NotVipTipsListener() {
                        @Override
                        public void onOrderStarted() {
                            // 收起
                            mExpandableListView.collapseGroup(groupPosition);
                        }
                    });
                    result = false;
                } else {
                    // The positions index the current adapter, which is the one installed by the
                    // most recent onLoaded call.
                    TopicUnit unit = (TopicUnit) adapter.getGroup(groupPosition);
                    TopicUnit.Test test = (TopicUnit.Test) adapter.getChild(groupPosition, childPosition);
                    ITopicDataBridge topicDataBridge = AppComponent.obtain(requireContext()).getTopicDataBridge();
                    topicDataBridge.startVipTopicPage(requireContext(), test.getId(), test.getName(), unit.getName());
                    // 做题页面关闭后重新加载
                    needReload = true;
                }
                return result;
            }
        });
        mExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Group taps always return false, so the list still expands or collapses the group
                // as usual. Non-VIP users also get the dialog, whose order callback collapses that
                // group.
                if (!appInfoBridge.getUserPermission().isTopicVip() && !appInfoBridge.getUserPermission().isTopicVip()) {
                    NotVipTipsDialogFragment fragment = NotVipTipsDialogFragment.newInstance();
                    getActivity().getSupportFragmentManager().beginTransaction().
                            add(fragment, "dialog").commitAllowingStateLoss();
                    fragment.setListner(new NotVipTipsDialogFragment.NotVipTipsListener() {
                        @Override
                        public void onOrderStarted() {
                            // 收起
                            mExpandableListView.collapseGroup(groupPosition);
                        }
                    });
                }
                return false;
            }
        });
        // Keeps at most one group open: expanding group 2 of 4 collapses groups 0, 1 and 3. The
        // null check skips this before the first load has set an adapter.
        mExpandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                if (adapter != null) {
                    for (int i = 0; i < adapter.getGroupCount(); i++) {
                        if (groupPosition != i) {
                            mExpandableListView.collapseGroup(i);
                        }
                    }
                }
            }
        });
    }

    @Override
    protected BaseFragmentPresenter onCreatePresenter(@NonNull AppComponent parentComponent) {
        // Builds the component with this fragment as the view and injects this fragment's fields,
        // then returns the presenter that was just injected.
        PracticeTestInjection.PracticeTestModule module = new PracticeTestInjection.PracticeTestModule(this);
        PracticeTestComponent.builder().appComponent(parentComponent)
                .fragmentModule(module)
                .build()
                .injectMembers(this);

        return presenter;
    }

    @Override
    public void onLoading() {
    }

    @Override
    public void onShowIfTopicVip(boolean isVip) {
        // Hides the not-VIP tip for VIP users and shows it for everyone else.
        mRlNotvipTip.setVisibility(isVip ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onLoaded(List<TopicUnit> topicUnit, boolean containsLastTestRecord, int groupPosition, int childPosition) {
        // Every load replaces the adapter, so groups expanded before are reset before the optional
        // re-expansion below.
        adapter = new VipTopicAdapter(topicUnit, appInfoBridge);
        mExpandableListView.setAdapter(adapter);
        if (containsLastTestRecord) {
            mExpandableListView.expandGroup(groupPosition);
            // The row index passed is groupPosition + 1 + childPosition. For example, group 2 and
            // child 3 gives row 6.
            scrollToChildView(groupPosition + 1 + childPosition);
        }
    }

    @Override
    public void onProductOrUserChange() {
        presenter.loadTopicUnits();
    }

    /**
     * Posting defers the measurement until the list has laid out the newly expanded group. The
     * null check covers the views having been unbound by the time the runnable runs.
     */
    private void scrollToChildView(final int childIndex) {
        mExpandableListView.post(new Runnable() {
            @Override
            public void run() {
                if (mExpandableListView == null) {
                    return;
                }
                // getChildAt indexes the list's current child views, so an index with no child
                // view yields null and no scroll happens.
                View view = mExpandableListView.getChildAt(childIndex);
                if (view != null) {

                    int[] viewLocations = new int[2];
                    int[] parentViewLocations = new int[2];
                    view.getLocationInWindow(viewLocations);
                    mExpandableListView.getLocationInWindow(parentViewLocations);
                    // The row's vertical offset from the list's top, in window coordinates. For
                    // example, a list top at 300 and a row top at 700 give 400, and scrollTo then
                    // moves the scroll view to y = 400.
                    int offsetY = -(parentViewLocations[1] - viewLocations[1]);
                    scrollView.scrollTo(0, offsetY);

                }
            }
        });
    }

    /**
     * Opens the not-VIP dialog directly, with no collapse listener because no group is involved.
     */
    @OnClick(R.id.ll_pay)
    public void llPayClick() {
        NotVipTipsDialogFragment fragment = NotVipTipsDialogFragment.newInstance();
        getActivity().getSupportFragmentManager().beginTransaction().
                add(fragment, "dialog").commitAllowingStateLoss();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // ButterKnife unbinding nulls the bound views, which the null check in scrollToChildView
        // depends on.
        unbinder.unbind();
        unregisterReceiver();
        // Stops any loadTopicUnits still in progress from delivering its result to this destroyed
        // view.
        presenter.setDestroyed(true);
    }

    private void unregisterReceiver() {
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiver);
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiver2);
    }
}
