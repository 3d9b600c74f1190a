/*
 * Shows one stage of a lucky-buy event: it fetches the stage detail from the mobile service,
 * builds a header card whose look depends on whether the stage is still running and whether the
 * signed-in user took part or won, and lists the stage's purchases below it. A load starts when
 * the view is created. Pull-to-refresh, the error view's reload and any LuckBuy OrderMessage
 * posted on EventBus start it again. Each load stores its result in mLuckyBean, and initView runs
 * only after onCompleted finds that field set. initView also passes the counts and flags to the
 * host's initBottom, so the host must be a LuckBuyDetailActivity, because getActivity() is cast to
 * it.
 */
package com.tellenix.ui.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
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
import com.tellenix.ui.adapter.LuckBuyBottomUserAdapter;
import com.tellenix.ui.fragment.base.BaseFragment;
import com.tellenix.ui.view.LuckBuyView;
import com.tellenix.ui.view.LuckUserLiveView;
import com.tellenix.util.ListUtils;
import com.sytatia.escode.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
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

public class LuckyBuyDetailBottomFragment extends BaseFragment {

    /**
     * Argument keys written by newInstance and read back in onCreateView, where a missing key
     * falls back to 0.
     */
    public static final String EVENT_ID = "eventId";
    public static final String STAGE_NO = "stageNo";
    /**
     * Looked up by hand in onCreateView, because ButterKnife is bound to the top layout, not to
     * the root view.
     */
    RecyclerView mRecyclerview;
    private ChangingFaces2 mChangeFaces;
    private ESSwipeRefreshLayout mSwipeRefreshView;
    private View mTopLayout;
    private int mEventId;
    private int mStageId;
    /**
     * Created on the first initView and reused by every later refresh, which is why its header
     * views are cleared before the top layout is added again.
     */
    private LuckBuyBottomUserAdapter mLuckBuyJoinedUserAdapter2;
    private LuckyBean mLuckyBean;
    /**
     * Recounted from zero on every initView: the number of pay entries whose user_name equals the
     * signed-in username.
     */
    private int mCurrentUserLuckyBuyCount;
    /**
     * The number of pay entries belonging to the stage's lucky user, passed to setLuckyInfo.
     */
    private int mLuckUserLuckyBuyCount;
    /**
     * Holds the qcode of the current user's last matching pay entry, which is the code shown in
     * the description text.
     */
    private String userNum;
    /**
     * These bound views live in mTopLayout, which becomes the adapter's header, so they scroll
     * with the purchase list.
     */
    @BindView(R.id.luckybuy_detail_userLive)
    LuckUserLiveView mLuckUserLive;
    @BindView(R.id.fl_container)
    FrameLayout mContainer;
    @BindView(R.id.tvDesc)
    TextView mTvDesc;
    @BindView(R.id.tvStartTime)
    TextView mTvStartTime;

    public static LuckyBuyDetailBottomFragment newInstance(int eventId, int stageNo) {
        Bundle args = new Bundle();
        args.putInt(EVENT_ID, eventId);
        args.putInt(STAGE_NO, stageNo);
        LuckyBuyDetailBottomFragment fragment = new LuckyBuyDetailBottomFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_lucybuy_detail_bottom, container, false);
        mChangeFaces = (ChangingFaces2) root.findViewById(R.id.luckbuy_detail_changeFaces2);
        mRecyclerview = (RecyclerView) root.findViewById(R.id.recyclerview);
        mSwipeRefreshView = (ESSwipeRefreshLayout) root.findViewById(R.id.refresh_layout);
        // Inflated without being attached, so it can be handed to the adapter as a header in
        // initView.
        mTopLayout = inflater.inflate(R.layout.layout_luck_buy_top, container, false);
        ButterKnife.bind(this, mTopLayout);
        // Each onCreateView registers once, and onDestroyView unregisters, which keeps
        // registration paired when the view is recreated.
        EventBus.getDefault().register(this);
        Bundle arguments = getArguments();
        mEventId = arguments.getInt(EVENT_ID, 0);
        mStageId = arguments.getInt(STAGE_NO, 0);

        mSwipeRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshDate(mEventId, mStageId);
            }
        });

        mChangeFaces.setOnErrorReloadListener(new OnErrorReloadListener() {
            @Override
            public void onReload(ViewStatus status) {
                // The loading view replaces the error view while the retried request runs.
                mChangeFaces.showLoadingView();
                refreshDate(mEventId, mStageId);
            }
        });

        refreshDate(mEventId, mStageId);
        return root;
    }

    /**
     * Requests the detail on the io scheduler and delivers it on the main thread. onNext only
     * stores the bean, and the UI is drawn in onCompleted. An earlier load is not cancelled here,
     * so overlapping refreshes each run to their end.
     */
    private void refreshDate(int eventId, int stageNo) {
        Subscription subscription = ServiceFactory.getMobileService().getLuckyBuyDetail(eventId, stageNo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        // Runs on both completion and error, so the refresh spinner always stops
                        // when a load ends.
                        mSwipeRefreshView.setRefreshing(false);
                    }
                }).subscribe(new Subscriber<LuckyBean>() {
                    @Override
                    public void onCompleted() {
                        // This tests the field rather than this load's item, so a load that
                        // completes without emitting redraws the previous bean.
                        if (mLuckyBean == null) {
                            mChangeFaces.showNetErrorView();
                        } else {
                            initView();
                            mChangeFaces.showContentView();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        mChangeFaces.showNetErrorView();
                    }

                    @Override
                    public void onNext(LuckyBean luckyBean) {
                        mLuckyBean = luckyBean;
                    }
                });

        // Registered with the base fragment's cancel helper so the request can be cancelled with
        // the fragment.
        getCancelHelper().add(subscription);
    }

    /**
     * Derives the user's participation from payList, fills the description and start time, and
     * picks one of four header cards. For a drawn stage, a non-null lucky_code goes through
     * Integer.valueOf, which throws NumberFormatException on non-numeric text. A null code becomes
     * 0.
     */
    private void initView() {
        // Reset so that repeated refreshes do not add onto the previous counts.
        mCurrentUserLuckyBuyCount = 0;
        mLuckUserLuckyBuyCount = 0;
        LuckBuyView.Builder builder;
        // Stays 0 when the lucky user has no entry in payList.
        long luckTime = 0;
        String userName = UserInfoManager.getInstance(requireContext()).getUsername2();
        String luckyUser = mLuckyBean.getStage().getLucky_user();
        List<LuckyBean.PayListBean> payList = mLuckyBean.getPayList();
        final List<String> codes = new ArrayList<>();
        if (payList != null) {
            for (LuckyBean.PayListBean payListBean : payList) {
                // Example: entries by the current user with qcodes A and B give count 2, codes [A,
                // B] and userNum B.
                if (payListBean.getUser_name().equals(userName)) {
                    mCurrentUserLuckyBuyCount++;
                    userNum = payListBean.getQcode();
                    codes.add(userNum);
                }
                // When the lucky user has several entries, luckTime ends as the timeser of the
                // last one in server order, because the list is only reversed further down.
                if (!TextUtils.isEmpty(luckyUser) && luckyUser.equals(payListBean.getUser_name())) {
                    mLuckUserLuckyBuyCount++;
                    luckTime = payListBean.getTimeser();
                }
            }
        }
        mLuckUserLive.reset();

        // With no participation, the text is made inert and any listener from an earlier refresh
        // is removed.
        if (mCurrentUserLuckyBuyCount == 0) {
            mTvDesc.setText("您没有参加本次活动,立即参与课程吧");
            mTvDesc.setOnClickListener(null);
            mTvDesc.setClickable(false);
        } else {
            mTvDesc.setClickable(true);
            // The format string receives the purchase count and the last qcode.
            mTvDesc.setText(String.format(Locale.getDefault(), getString(R.string.luckybuyselfInfo),
                    mCurrentUserLuckyBuyCount, userNum));
            mTvDesc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // codes is a fresh list on each initView, so the dialog shows the codes from
                    // the latest load. Tapping a code or OK closes it.
                    if (!ListUtils.isEmpty(codes)) {
                        new AlertDialog.Builder(mActivity).setTitle("抽奖号码")
                                .setItems(codes.toArray(new String[codes.size()]), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {

                                    }
                                })
                                .show();
                    }
                }
            });
        }
        // 当前期仍在进行中
        if (String.valueOf(mLuckyBean.getEvent().getNowStage()).equals(String.valueOf(mLuckyBean.getStage().getStage_no()))) {
            // The stage is running when the event's nowStage equals this stage's number, compared
            // as strings. The join info shows peopleNum against the purchases made so far, which
            // is 0 when payList is null.
            builder = new LuckBuyView.Builder(getActivity())
                    .setType(1)
                    .setStageNo(mLuckyBean.getStage().getStage_no(), 2)
                    .setBackground(R.drawable.lucky_buy_detail1)
                    .setCalcIcon(R.drawable.icon_calc)
                    .setTitle("活动进行中").hideActionButton()
                    .setSubTitle("1元购买" + mLuckyBean.getEvent().getEventName())
                    .setJoinInfo(mLuckyBean.getEvent().getEventName(), mLuckyBean.getEvent().getPeopleNum(),
                            payList == null ? 0 : payList.size(), 2);
            ((LuckBuyDetailActivity) getActivity()).initBottom(mLuckyBean, mCurrentUserLuckyBuyCount, false, false);
        } else {
            // From here on the stage has been drawn. The user took part, and the card depends on
            // whether the user is the lucky user.
            if (mCurrentUserLuckyBuyCount > 0) {
                // 自己中奖了
                if (TextUtils.equals(userName, luckyUser)) {
                    // Winner card: its action button finishes the host activity.
                    builder = new LuckBuyView.Builder(getActivity())
                            .setType(2)
                            .setStageNo(mLuckyBean.getStage().getStage_no(), 2)
                            .setBackground(R.drawable.lucky_buy_detail2)
                            .setCalcIcon(R.drawable.icon_calc)
                            .setTitle("恭喜你已中奖")
                            .setSubTitle("您已获得" + mLuckyBean.getEvent().getEventName())
                            .setActionButton("立即去学习>", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    requireActivity().finish();
                                }
                            })
                            .setLuckyInfo(mLuckyBean.getStage().getLucky_code() == null ? 0 : Integer.valueOf(mLuckyBean.getStage().getLucky_code()), luckyUser,
                                    mLuckUserLuckyBuyCount, luckTime)
                            .showWinnerBadge();
                    ((LuckBuyDetailActivity) getActivity()).initBottom(mLuckyBean, mCurrentUserLuckyBuyCount, true, true);
                } else {
                    // 自己没中奖
                    builder = new LuckBuyView.Builder(getActivity())
                            .setType(2)
                            .setStageNo(mLuckyBean.getStage().getStage_no(), 2)
                            .setBackground(R.drawable.lucky_buy_detail2)
                            .setCalcIcon(R.drawable.icon_calc)
                            .setTitle("很遗憾未中奖").hideActionButton()
                            .setSubTitle(mLuckyBean.getEvent().getEventName() + "与您擦肩而过")
                            .setLuckyInfo(mLuckyBean.getStage().getLucky_code() == null ? 0 : Integer.valueOf(mLuckyBean.getStage().getLucky_code()), luckyUser,
                                    mLuckUserLuckyBuyCount, luckTime);
                    ((LuckBuyDetailActivity) getActivity()).initBottom(mLuckyBean, mCurrentUserLuckyBuyCount, true, false);
                }
            } else {
                // The user did not take part in a drawn stage: a neutral card with no action
                // button.
                builder = new LuckBuyView.Builder(getActivity())
                        .setType(2)
                        .setStageNo(mLuckyBean.getStage().getStage_no(), 2)
                        .setBackground(R.drawable.lucky_buy_detail2)
                        .setCalcIcon(R.drawable.icon_calc)
                        .setTitle("本期已开奖")
                        .setSubTitle(mLuckyBean.getEvent().getEventName() + "已有主人")
                        .hideActionButton()
                        .setLuckyInfo(mLuckyBean.getStage().getLucky_code() == null ? 0 : Integer.valueOf(mLuckyBean.getStage().getLucky_code()), luckyUser,
                                mLuckUserLuckyBuyCount, luckTime);
            }
            ((LuckBuyDetailActivity) getActivity()).initBottom(mLuckyBean, mCurrentUserLuckyBuyCount, true, true);
        }
        // start_time is passed to Date as epoch milliseconds and shown as yyyy-MM-dd HH:mm:ss in
        // the default locale and time zone.
        mTvStartTime.setText(String.format(Locale.getDefault(), getString(R.string.lucky_buy_startime), new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(mLuckyBean.getStage().getStart_time()))));

        mRecyclerview.setLayoutManager(new LinearLayoutManager(getContext()));

        if (mLuckBuyJoinedUserAdapter2 == null) {
            mLuckBuyJoinedUserAdapter2 = new LuckBuyBottomUserAdapter();
        }

        // Reverses the bean's own list in place, after the counting loop, so the list shows
        // entries in the opposite order to the server's.
        if (payList != null) {
            Collections.reverse(payList);
        }
        // Without this removal, every refresh would stack another copy of the top layout as a
        // header.
        mLuckBuyJoinedUserAdapter2.removeAllHeaderView();
        mLuckBuyJoinedUserAdapter2.addHeaderView(mTopLayout);
        mLuckBuyJoinedUserAdapter2.setNewData(payList);
        mRecyclerview.setAdapter(mLuckBuyJoinedUserAdapter2);
        // Cleared so that only the card built for the latest load is shown.
        mContainer.removeAllViews();
        mContainer.addView(builder.build());
    }

    /**
     * Reloads on the main thread whenever a LuckBuy order event arrives. Events of other order
     * types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void holdOrderMessage(OrderMessage message) {
        if (message.getOrderType() == OrderType.LuckBuy) {
            refreshDate(mEventId, mStageId);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }
}
