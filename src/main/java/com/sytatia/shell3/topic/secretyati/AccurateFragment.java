/*
 * Shows the accurate-topic screen in one of four layouts chosen by AccuratePresenter: an
 * expandable chapter list for paid users, a price tip with web page and pay button for unpaid
 * users, a disabled tip with web page when there are no chapters, or an empty state. onCreateView
 * binds views and adds a web view, and onCreatePresenter injects the presenter and bridges.
 * onStart asks the presenter to load, and the presenter answers through the onShow methods.
 * onDestroyView flags the presenter so late results skip the released views.
 */
package com.sytatia.shell3.topic.secretyati;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.oblelio.views.StateFrameLayout;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButtonDrawable;
import com.tellenix.app_foundation.webview.X5WebView;
import com.tellenix.contract.AppComponent;
import com.tellenix.contract.IPageNavigator;
import com.tellenix.contract.ITopicDataBridge;
import com.tellenix.contract.communicate.IAppInfoBridge;
import com.tellenix.contract.mvp.BaseFragmentPresenter;
import com.tellenix.contract.mvp.BaseViewFragment;
import com.tellenix.shell_basic.bean.AccurateTopic;
import com.tellenix.shell_basic.bean.OrderDoorBell;
import com.tellenix.func.shop.order.OrderType;
import com.sytatia.shell3.R;
import com.sytatia.shell3.R2;
import com.sytatia.shell3.topic.adapter.AccurateTopicAdapter;
import com.sytatia.shell3.view.ExpandListView;

import javax.inject.Inject;

public class AccurateFragment extends BaseViewFragment implements AccurateContract.AccurateView {

    private static final String TAG = "AccurateFragment";

    /**
     * The arguments bundle is empty, and nothing in this class reads it.
     */
    public static AccurateFragment newInstance() {
        Bundle bundle = new Bundle();
        AccurateFragment fragment = new AccurateFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
    /**
     * Set only by the injection in onCreatePresenter; onStart and the reload listener call it, so
     * that injection must have run first.
     */
    @Inject
    AccuratePresenter presenter;
    @BindView(R2.id.swipe_refresh_layout)
    StateFrameLayout mStateLayout;
    @BindView(R2.id.scroll_view)
    NestedScrollView scrollView;
    @BindView(R2.id.expandable_list_view)
    ExpandListView mExpandableListView;

    @BindView(R2.id.ll_layout)
    LinearLayout mLlLayout;
    @BindView(R2.id.rl_tips)
    RelativeLayout mRlTips;
    @BindView(R2.id.tv_tips_desc)
    TextView mTvTipsDesc;
    @BindView(R2.id.tv_Pay)
    QMUIRoundButton mTvPay;
    @BindView(R2.id.tv_advisory)
    QMUIRoundButton mTvAdvisory;

    @Inject
    IPageNavigator pageNavigator;
    @Inject ITopicDataBridge topicDataBridge;
    @Inject IAppInfoBridge appInfoBridge;
    /**
     * adapter and accurateTopic are set together by onShowPayed and read by the list listeners in
     * initView.
     */
    private AccurateTopicAdapter adapter;
    /**
     * Set only by onShowNoPay; while it is null, the pay click does nothing.
     */
    private AccurateTopic.PriceBean price;
    private AccurateTopic accurateTopic;
    X5WebView webView;
    Unbinder unbinder;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sh_secret_yati_fragment, container, false);
        unbinder =ButterKnife.bind(this, view);
        // A new web view is built for each inflated view with the hosting activity, and initView
        // adds it to mLlLayout, so it must exist before initView runs.
        webView = AppComponent.obtain(requireContext()).getWebViewProvider().provideX5WebView(requireActivity());
        initView();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Loads on every start, so coming back to the screen refreshes the paid state and the
        // last-record marker.
        presenter.loadTopic();
    }

    private void initView(){
        // -1 is MATCH_PARENT for both width and height.
        mLlLayout.addView(webView, new LinearLayout.LayoutParams(-1, -1));
        mStateLayout.setOnReloadListener(new StateFrameLayout.OnReloadListener() {
            @Override
            public void onReload(View view) {
                presenter.loadTopic();
            }
        });

        mExpandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                        int childPosition, long id) {
                // Only VIP topics open a chapter page, yet the click is consumed either way. The
                // list is visible only after onShowPayed has set accurateTopic and adapter.
                if(accurateTopic.isIsvip8()) {
                    AccurateTopic.Unit.Chapter chapter = (AccurateTopic.Unit.Chapter) adapter.getChild(groupPosition, childPosition);
                    AccurateTopic.Unit unit = (AccurateTopic.Unit) adapter.getGroup(groupPosition);
                    topicDataBridge.startVipTopicPage(v.getContext(), chapter.getCharpterId(),
                            chapter.getCharpterName(), unit.getCharpterName());
                }
                return true;
            }
        });

        mExpandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                if (adapter != null) {
                    // Accordion behaviour: expanding one group collapses all others, so at most
                    // one group is open, which the row index in onShowPayed relies on.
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
    protected BaseFragmentPresenter onCreatePresenter(@NonNull AppComponent component) {
        // Builds the component from the app-wide component and a module wrapping this fragment as
        // the view. It then fills presenter, navigator and both bridges before returning the
        // presenter.
        AccurateComponentBuilder.builder()
                .appComponent(component)
                .accurateModule(new AccurateInjection.AccurateModule(this))
                .build().inject(this);
        return presenter;
    }

    @Override
    public void onShowViewState(StateFrameLayout.ViewState viewState) {
        mStateLayout.showViewState(viewState);
        if(viewState != StateFrameLayout.ViewState.LOADING){

        }
    }

    @Override
    public void onShowPayed(AccurateTopic topic, boolean expand, int groupPosition, int childPosition) {

        this.accurateTopic = topic;
        mRlTips.setVisibility(View.GONE);
        webView.setVisibility(View.GONE);
        mExpandableListView.setVisibility(View.VISIBLE);

        this.adapter = new AccurateTopicAdapter(topic.getCharpters(), topic.isIsvip8());
        mExpandableListView.setAdapter(adapter);

        // Expands the group of the last-done chapter and scrolls to its row. The row index counts
        // the collapsed group headers before it, its own header, then the children before it, e.g.
        // group 2, child 3 gives 2 + 1 + 3 = 6.
        if (expand){
            mExpandableListView.expandGroup(groupPosition);
            scrollToChildView(groupPosition + 1 + childPosition);
        }

    }

    private void scrollToChildView(final int index) {
        // Posted so it runs after the list lays out the newly expanded group. The null checks
        // cover a view already unbound or a row not yet created. The outer scroll view is then
        // moved by the row's offset from the list top.
        mExpandableListView.post(new Runnable() {
            @Override
            public void run() {
                if (mExpandableListView != null) {
                    View childAt = mExpandableListView.getChildAt(index);
                    if (childAt != null) {
                        int[] location = new int[2];
                        int[] parentLocation = new int[2];
                        childAt.getLocationInWindow(location);
                        mExpandableListView.getLocationInWindow(parentLocation);
                        // 计算目标childAt与listView顶部的距离
                         int relativeY = location[1] - parentLocation[1];
                        scrollView.scrollTo(0, relativeY);
                    }
                }
            }
        });
    }

    @Override
    public void onShowNoPay(String url, AccurateTopic.PriceBean price) {

        this.price = price;

        mRlTips.setVisibility(View.VISIBLE);
        webView.setVisibility(View.VISIBLE);
        mExpandableListView.setVisibility(View.GONE);

        mTvTipsDesc.setText("￥{price}元,与纸质版押题内容相同".replace("{price}", String.valueOf( price.getPrice())));
        mTvPay.setEnabled(true);
        ((QMUIRoundButtonDrawable) mTvPay.getBackground()).setBgData(ColorStateList.valueOf(0xFFFFD630));

        webView.loadUrl(url);
    }

    @Override
    public void onShowNoChapters(String url) {
        mRlTips.setVisibility(View.VISIBLE);
        webView.setVisibility(View.VISIBLE);
        mExpandableListView.setVisibility(View.GONE);

        mTvTipsDesc.setText("预计考试前一个月上线");
        mTvPay.setEnabled(false);
        ((QMUIRoundButtonDrawable) mTvPay.getBackground()).setBgData(ColorStateList.valueOf(0xFFFBE8B4));

        webView.loadUrl(url);
    }

    @Override
    public void onShowEmpty() {
        mRlTips.setVisibility(View.GONE);
        webView.setVisibility(View.GONE);
        mExpandableListView.setVisibility(View.GONE);

        mTvTipsDesc.setText("预计考试前一个月上线");
        mTvPay.setEnabled(false);
        ((QMUIRoundButtonDrawable) mTvPay.getBackground()).setBgData(ColorStateList.valueOf(0xFFFBE8B4));

        mStateLayout.showViewState(StateFrameLayout.ViewState.EMPTY, "暂无押题密卷", null);
    }

    @OnClick(R2.id.tv_advisory)
    public void onMTvAdvisoryClick() {
        //直接在线咨询
        pageNavigator.startChatWithService(getContext());
    }

    @OnClick(R2.id.tv_Pay)
    public void onMTvPayClick() {
        // The order doorbell packs the product type, the id as a string, the name and the price.
        // Its fields go to the navigator one by one, with the order type passed as its enum
        // ordinal.
        if(price != null) {
            OrderDoorBell doorBell = new OrderDoorBell(OrderType.AccurateTopic, price.getId()+"", price.getName(), price.getPrice(), false);
            pageNavigator.startOrder(getActivity(), doorBell.getId(), doorBell.getProductName(), doorBell.getOrderType().ordinal(),
                    doorBell.getPrice(), doorBell.getPrivilegePrice(), doorBell.getPrivilegeDesc(), doorBell.getBuyCountLimit(),
                    doorBell.isNeedUserMailAddress(), doorBell.getData().toString());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The web view is destroyed, then the bindings are released, then the presenter is
        // flagged. After that, showTopic and the result posted by markLastTopicRecord return
        // without touching these views.
        webView.destroy();
        unbinder.unbind();
        presenter.setDestroyed(true);
    }
}
