/*
 * Shows one lucky-buy event's stage in a tab. A header above the pay-record list holds the result
 * card, the user's own codes and the stage's start time. onCreate reads the arguments that
 * newInstance wrote. onCreateView then either shows a preloaded bean at once or calls loadStage,
 * which fetches the stage from the mobile service and, on a complete result, stores it and calls
 * showStage. showStage counts the user's codes, rebuilds the card and list, and hands the count
 * and tab position to LuckyBuyActivity.initBottom. Pull-to-refresh, the error view's reload and a
 * paid lucky-buy OrderMessage all call loadStage again.
 */
package com.tellenix.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.oblelio.views.ChangingFaces2;
import com.oblelio.views.ViewStatus;
import com.oblelio.views.interfaces.OnErrorReloadListener;
import com.tellenix.bean.LuckyBean;
import com.tellenix.contract.widget.swipe_refresh.ESSwipeRefreshLayout;
import com.tellenix.func.shop.order.OrderMessage;
import com.tellenix.func.shop.order.OrderType;
import com.tellenix.global.UserInfoManager;
import com.tellenix.net.api.ServiceFactory;
import com.tellenix.ui.activity.LuckBuyDetailActivity;
import com.tellenix.ui.activity.LuckBuyHistoryActivity;
import com.tellenix.ui.activity.LuckyBuyActivity;
import com.tellenix.ui.adapter.LuckBuyBottomUserAdapter;
import com.tellenix.ui.fragment.base.BaseFragment;
import com.tellenix.ui.view.LuckBuyView;
import com.tellenix.ui.view.LuckUserLiveView;
import com.tellenix.util.TimeFormatter;
import com.sytatia.escode.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

/**
 * One tab of LuckyBuyActivity: the current stage of one lucky-buy event. A card shows the stage's
 * progress (or its draw result), a line shows the current user's own codes, and the list shows all
 * pay records. The first tab gets the event already loaded by the activity; the others load their
 * event's current stage themselves. After every load the activity's join bar is updated.
 */
public class LuckBuyBottomFragment extends BaseFragment {

    public static final String TAG = "LuckBuyBottomFragment";
    /**
     * Keys written in newInstance and read back in onCreate.
     */
    private static final String LUCKY_BEAN = "DATA1";
    private static final String EVENT_ID = "DATA2";
    private static final String POSITION = "DATA3";

    private ChangingFaces2 mChangeFaces;
    private ESSwipeRefreshLayout mSwipeRefreshView;
    private RecyclerView mRecyclerview;
    private View mTopLayout;
    /**
     * These bound views live in the header layout, not in the fragment's root view.
     */
    @BindView(R.id.luckybuy_detail_userLive)
    LuckUserLiveView mLuckUserLive;
    @BindView(R.id.fl_container)
    FrameLayout mContainer;
    @BindView(R.id.tvDesc)
    TextView mTvDesc;
    @BindView(R.id.tvStartTime)
    TextView mTvStartTime;
    @BindView(R.id.tv_luck_buy_history)
    TextView mTvHistory;

    /**
     * Replaced only by a load whose result has both an event and a stage.
     */
    private LuckyBean mLuckyBean;
    private int mEventId;
    private int mPosition;
    /**
     * Recomputed from zero in every showStage; LuckyBuyActivity can read it through the getter.
     */
    private int mCurrentUserLuckyBuyCount;
    /**
     * Created on the first showStage and reused by later loads.
     */
    private LuckBuyBottomUserAdapter mUserAdapter;

    /**
     * @param luckyBean the event when it is already loaded (the first tab), otherwise null
     * @param eventId   the event shown by this tab
     * @param position  the tab's index, passed back to LuckyBuyActivity.initBottom
     */
    public static LuckBuyBottomFragment newInstance(@Nullable LuckyBean luckyBean, int eventId, int position) {
        Bundle args = new Bundle();
        args.putSerializable(LUCKY_BEAN, luckyBean);
        args.putInt(EVENT_ID, eventId);
        args.putInt(POSITION, position);
        LuckBuyBottomFragment fragment = new LuckBuyBottomFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        mLuckyBean = (LuckyBean) arguments.getSerializable(LUCKY_BEAN);
        // A missing key gives 0 for the event id and for the position.
        mEventId = arguments.getInt(EVENT_ID, 0);
        mPosition = arguments.getInt(POSITION, 0);
    }

    /**
     * Null until this tab's event has been loaded.
     */
    public LuckyBean getLuckyBean() {
        return mLuckyBean;
    }

    /**
     * How many codes the current user holds in the shown stage.
     */
    public int getCurrentUserLuckyBuyCount() {
        return mCurrentUserLuckyBuyCount;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_luck_buy_bottom, container, false);
        mChangeFaces = (ChangingFaces2) root.findViewById(R.id.luck_buy_bottom_change_faces);
        mRecyclerview = (RecyclerView) root.findViewById(R.id.recyclerview);
        mSwipeRefreshView = (ESSwipeRefreshLayout) root.findViewById(R.id.refresh_layout);
        // The header is bound on its own; it becomes the list's header view.
        mTopLayout = inflater.inflate(R.layout.layout_luck_buy_bottom_top, container, false);
        ButterKnife.bind(this, mTopLayout);
        // Registered here and unregistered in onDestroyView, so order messages only trigger loads
        // while this fragment's views exist.
        EventBus.getDefault().register(this);

        mRecyclerview.setLayoutManager(new LinearLayoutManager(getContext()));
        mSwipeRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadStage();
            }
        });
        mChangeFaces.setOnErrorReloadListener(new OnErrorReloadListener() {
            @Override
            public void onReload(ViewStatus status) {
                // The retry starts from the loading view; a pull-to-refresh keeps the current
                // content while it loads.
                mChangeFaces.showLoadingView();
                loadStage();
            }
        });
        mTvHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LuckBuyHistoryActivity.start(requireContext());
            }
        });

        // A preloaded bean with a stage is shown without any request; a null bean, or one without
        // a stage, starts from the loading view and loads.
        if (mLuckyBean != null && mLuckyBean.getStage() != null) {
            showStage();
            mChangeFaces.showContentView();
        } else {
            mChangeFaces.showLoadingView();
            loadStage();
        }
        return root;
    }

    /**
     * Loads the event's current stage. The stage number comes from the loaded event, or for a tab
     * that has none yet, from the activity's list of current events.
     */
    private void loadStage() {
        String nowStage;
        if (mLuckyBean != null && mLuckyBean.getEvent() != null) {
            nowStage = mLuckyBean.getEvent().getNowStage();
        } else {
            // Reads the activity's public bean and indexes its current events by this tab's
            // position, so the position must match that list's order.
            nowStage = ((LuckyBuyActivity) requireActivity()).mLuckyBean.getCurrentEvent().get(mPosition).getNowStage();
        }
        // The stage string is parsed before the request is built, so a value that is not a number
        // throws NumberFormatException here. The request runs on the io scheduler, and its result
        // is handled on the main thread.
        Subscription subscription = ServiceFactory.getMobileService().getLuckyBuyDetail(mEventId, Integer.parseInt(nowStage))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        mSwipeRefreshView.setRefreshing(false);
                    }
                })
                .subscribe(new Subscriber<LuckyBean>() {
                    // Holds the last emitted item; it is applied only in onCompleted.
                    private LuckyBean loaded;

                    @Override
                    public void onCompleted() {
                        // A response missing its event or stage counts as an error, and the
                        // previously shown bean stays in mLuckyBean.
                        if (loaded == null || loaded.getEvent() == null || loaded.getStage() == null) {
                            mChangeFaces.showNetErrorView();
                        } else {
                            mLuckyBean = loaded;
                            showStage();
                            mChangeFaces.showContentView();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        mChangeFaces.showNetErrorView();
                    }

                    @Override
                    public void onNext(LuckyBean luckyBean) {
                        loaded = luckyBean;
                    }
                });
        // Handed to the fragment's cancel helper together with its other subscriptions.
        getCancelHelper().add(subscription);
    }

    private void showStage() {
        final LuckyBean.EventBean event = mLuckyBean.getEvent();
        final LuckyBean.StageBean stage = mLuckyBean.getStage();
        // Each pay record's user_name is compared against this name to find the current user's
        // codes.
        String userName = UserInfoManager.getInstance(requireContext()).getUsername2();
        String luckyUser = stage.getLucky_user();
        List<LuckyBean.PayListBean> payList = mLuckyBean.getPayList();

        // Counted again on every load, so a refresh does not add to the previous totals.
        mCurrentUserLuckyBuyCount = 0;
        int luckyUserCount = 0;
        long luckTime = 0;
        List<String> codes = new ArrayList<>();
        // Example: the records are [A q1 t10, B q2 t20, A q3 t30], the user is A and the lucky
        // user is B. That gives a count of 2, the codes "q1,q3", luckyUserCount 1 and luckTime 20.
        // luckTime ends as the timeser of the lucky user's last record in list order.
        if (payList != null) {
            for (LuckyBean.PayListBean payListBean : payList) {
                if (TextUtils.equals(userName, payListBean.getUser_name())) {
                    mCurrentUserLuckyBuyCount++;
                    codes.add(payListBean.getQcode());
                }
                // While no lucky user is set, this check is skipped, so luckyUserCount stays 0 and
                // luckTime stays 0.
                if (!TextUtils.isEmpty(luckyUser) && luckyUser.equals(payListBean.getUser_name())) {
                    luckyUserCount++;
                    luckTime = payListBean.getTimeser();
                }
            }
        }
        // Called on every showStage, before the user-live view is used again.
        mLuckUserLive.reset();

        // A count of zero shows the not-joined text instead of the formatted list of codes.
        if (mCurrentUserLuckyBuyCount == 0) {
            mTvDesc.setText(R.string.luck_buy_bottom_not_joined);
        } else {
            mTvDesc.setText(String.format(Locale.getDefault(), getString(R.string.luckybuyselfInfo),
                    mCurrentUserLuckyBuyCount, TextUtils.join(",", codes)));
        }

        // The same listener serves the whole card and the drawn card's action button, opening the
        // detail for the stage actually shown.
        View.OnClickListener openDetail = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LuckBuyDetailActivity.start(requireContext(), new LuckBuyDetailActivity.LuckyBuyDoorBell(mEventId, stage.getStage_no()));
            }
        };
        // String.valueOf lets the comparison below work whatever types nowStage and stage_no have.
        // For example, nowStage "12" and stage_no 12 both become "12", so a running card is built.
        LuckBuyView.Builder builder;
        if (String.valueOf(event.getNowStage()).equals(String.valueOf(stage.getStage_no()))) {
            // The joined count passed to setJoinInfo is the number of pay records, or 0 when the
            // list is null. In the drawn branch, a null lucky code becomes 0 before the card gets
            // it.
            builder = new LuckBuyView.Builder(getActivity())
                    .setType(LuckBuyView.TYPE_RUNNING)
                    .setStageNo(stage.getStage_no(), 2)
                    .setBackground(R.drawable.lucky_buy_detail1)
                    .setCalcIcon(R.drawable.icon_calc)
                    .setTitle("活动进行中").hideActionButton()
                    .setSubTitle("1元购买" + event.getEventName())
                    .setJoinInfo(event.getEventName(), event.getPeopleNum(), payList == null ? 0 : payList.size(), 2);
        } else {
            // The stage was drawn after the event was loaded; its result is shown until the next
            // stage is loaded.
            builder = new LuckBuyView.Builder(getActivity())
                    .setType(LuckBuyView.TYPE_DRAWN)
                    .setStageNo(stage.getStage_no(), 2)
                    .setBackground(R.drawable.lucky_buy_detail2)
                    .setCalcIcon(R.drawable.icon_calc)
                    .setTitle("本期已开奖")
                    .setSubTitle(event.getEventName() + "已有主人")
                    .setActionButton("查看详情>", openDetail)
                    .setLuckyInfo(stage.getLucky_code() == null ? 0 : Integer.valueOf(stage.getLucky_code()), luckyUser,
                            luckyUserCount, luckTime);
        }
        LuckBuyView luckBuyView = builder.build();
        luckBuyView.setOnClickListener(openDetail);
        // Removing the old card first means a reload replaces it instead of stacking a second one.
        mContainer.removeAllViews();
        mContainer.addView(luckBuyView);
        // The stage's start time is formatted with the pattern "yyyy-MM-dd HH:mm:ss" before it is
        // put into the string resource.
        mTvStartTime.setText(String.format(Locale.getDefault(), getString(R.string.lucky_buy_startime),
                TimeFormatter.format(stage.getStart_time(), "yyyy-MM-dd HH:mm:ss")));

        if (mUserAdapter == null) {
            mUserAdapter = new LuckBuyBottomUserAdapter();
        }
        // The newest pay record first; the bean's own list is left in server order.
        List<LuckyBean.PayListBean> records = new ArrayList<>();
        // A null pay list leaves the record list empty, so the adapter shows only the header.
        if (payList != null) {
            records.addAll(payList);
            Collections.reverse(records);
        }
        // mTopLayout is the same view on every load, so the headers are removed before it is added
        // back, keeping a single header.
        mUserAdapter.removeAllHeaderView();
        mUserAdapter.addHeaderView(mTopLayout);
        mUserAdapter.setNewData(records);
        // The adapter is set again on each load; after this, the activity's join bar is updated
        // with the fresh count and this tab's position.
        mRecyclerview.setAdapter(mUserAdapter);

        ((LuckyBuyActivity) requireActivity()).initBottom(mCurrentUserLuckyBuyCount, mPosition);
    }

    /**
     * A paid lucky-buy order changes the stage, so it is loaded again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void holdOrderMessage(OrderMessage message) {
        // Only lucky-buy orders reload; other order types are ignored.
        if (message.getOrderType() == OrderType.LuckBuy) {
            loadStage();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in onCreateView; a recreated view registers again.
        EventBus.getDefault().unregister(this);
    }
}
