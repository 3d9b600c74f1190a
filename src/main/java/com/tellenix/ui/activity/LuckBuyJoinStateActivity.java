/*
 * Shows the outcome of one luck-buy purchase, identified by the pay order number passed in with
 * the event id and stage number. loadJoinState polls the latest luck codes for the logged-in user
 * and event every ten seconds until it finds a code for that order. showJoinResult then writes the
 * stage and the highlighted code, hides the join button, and announces the order through EventBus
 * and OrderManager. If errors persist after the retries, the error view is shown, and its reload
 * restarts polling.
 */
package com.tellenix.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.oblelio.views.ChangingFaces2;
import com.oblelio.views.ViewStatus;
import com.oblelio.views.interfaces.OnErrorReloadListener;
import com.tellenix.bean.LuckBuyLatestLuckCodes;
import com.tellenix.func.shop.order.OrderManager;
import com.tellenix.func.shop.order.OrderMessage;
import com.tellenix.func.shop.order.OrderType;
import com.tellenix.global.UserInfoManager;
import com.tellenix.net.api.ServiceFactory;
import com.tellenix.ui.activity.base.BaseActivity;
import com.tellenix.ui.view.PressAlphaTextView;
import com.tellenix.util.StringUtils;
import com.tellenix.util.rx.CancelableSubscriber;
import com.sytatia.escode.R;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

/**
 * 购买一元课程，购买详情页面
 */
public class LuckBuyJoinStateActivity extends BaseActivity {
    @BindView(R.id.change_face)
    ChangingFaces2 mChangeFaces2;
    @BindView(R.id.toobar)
    Toolbar mToobar;
    @BindView(R.id.tv_play_again)
    TextView mTvPlayAgain;
    @BindView(R.id.tv_game_sample_role)
    TextView mTvGameSampleRole;
    @BindView(R.id.tv_join_game)
    PressAlphaTextView mTvJoinGame;
    @BindView(R.id.tv_look_opening_state)
    PressAlphaTextView mTvLookOpeningState;
    @BindView(R.id.tv_join_num)
    TextView mTvJoinNum;
    @BindView(R.id.tv_open_game_time)
    TextView mTvOpenGameTime;
    @BindView(R.id.tv_join_success)
    TextView mTvJoinSuccess;
    /**
     * Starts as the launch value and is replaced by the server's stage in showJoinResult before
     * the order title is built.
     */
    private int stageNo;
    private int eventId;
    /**
     * Match key for orderFilter; TextUtils.equals treats two nulls as equal, so if DATA3 is absent
     * a detail with a null order number matches.
     */
    private String payOrderNo;
    private LuckBuyLatestLuckCodes latestCodes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_luck_buy_join_success);
        ButterKnife.bind(this);
        // Missing int extras read back as 0; DATA1 holds the stage, DATA2 the event and DATA3 the
        // order number, as written by start.
        stageNo = getIntent().getIntExtra("DATA1", 0);
        eventId = getIntent().getIntExtra("DATA2", 0);
        payOrderNo = getIntent().getStringExtra("DATA3");
        mToobar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mChangeFaces2.setOnErrorReloadListener(new OnErrorReloadListener() {
            @Override
            public void onReload(ViewStatus status) {
                loadJoinState();
            }
        });
        loadJoinState();
    }

    /**
     * The parameter order (eventId, stageNo) differs from the key order: stageNo goes under DATA1
     * and eventId under DATA2, matching what onCreate reads.
     */
    public static void start(Context context, int eventId, int stageNo, String payOrderNo) {
        Intent intent = new Intent(context, LuckBuyJoinStateActivity.class);
        intent.putExtra("DATA1", stageNo);
        intent.putExtra("DATA2", eventId);
        intent.putExtra("DATA3", payOrderNo);
        context.startActivity(intent);
    }

    private void loadJoinState() {
        // The loading view is shown on every call, reloads included, until display or onError
        // replaces it.
        mChangeFaces2.showLoadingView();
        // One predicate serves twice: takeUntil uses it to stop polling and filter uses it to keep
        // the matching detail.
        final Func1<LuckBuyLatestLuckCodes.Detail, Boolean> orderFilter = new Func1<LuckBuyLatestLuckCodes.Detail, Boolean>() {
            @Override
            public Boolean call(LuckBuyLatestLuckCodes.Detail detail) {
                return TextUtils.equals(payOrderNo, detail.getPayOrderNo());
            }
        };
        // Requests codes per user name and event; flatMap splits each response into single details
        // and keeps the whole response in latestCodes.
        final Subscription subscribe = ServiceFactory.getMainService().getLatestLuckCodes(UserInfoManager.getInstance(getApplicationContext()).getUsername2(), eventId)
                .flatMap(new Func1<LuckBuyLatestLuckCodes, Observable<LuckBuyLatestLuckCodes.Detail>>() {
                    @Override
                    public Observable<LuckBuyLatestLuckCodes.Detail> call(LuckBuyLatestLuckCodes luckBuyLatestLuckCodes) {
                        latestCodes = luckBuyLatestLuckCodes;
                        return Observable.from(luckBuyLatestLuckCodes.getQcodes());
                    }
                })
                .repeatWhen(new Func1<Observable<? extends Void>, Observable<?>>() {    // 重复订阅（每10秒一次），直到找到订单对应的开奖结果
                    @Override
                    public Observable<?> call(Observable<? extends Void> observable) {
                        return observable.delay(10, TimeUnit.SECONDS);
                    }
                })
                .retry(3)
                .takeUntil(orderFilter)
                .filter(orderFilter).take(10).toSortedList(new Func2<LuckBuyLatestLuckCodes.Detail, LuckBuyLatestLuckCodes.Detail, Integer>() {
                    @Override
                    public Integer call(LuckBuyLatestLuckCodes.Detail detail, LuckBuyLatestLuckCodes.Detail detail2) {
                        return detail.getQcode().compareTo(detail2.getQcode());
                    }
                })
                .concatMap(new Func1<List<LuckBuyLatestLuckCodes.Detail>, Observable<LuckBuyLatestLuckCodes.Detail>>() {
                    @Override
                    public Observable<LuckBuyLatestLuckCodes.Detail> call(List<LuckBuyLatestLuckCodes.Detail> details) {
                        return Observable.from(details);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CancelableSubscriber<LuckBuyLatestLuckCodes.Detail>() {

                    @Override
                    public void onNext(LuckBuyLatestLuckCodes.Detail detail) {
                        // Each detail rewrites the result text and shows the content view; with a
                        // single matching detail this runs once.
                        display(detail);
                    }


                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // The error view's reload listener calls loadJoinState again, restarting
                        // the poll.
                        mChangeFaces2.showErrorView();
                    }

                    private void display(LuckBuyLatestLuckCodes.Detail detail) {
                        showJoinResult(detail);
                        mChangeFaces2.showContentView();
                    }
                });
        // The subscription is handed to the base activity's getOnDestoryCencelHelper.
        getOnDestoryCencelHelper().add(subscribe);
    }

    private void showJoinResult(LuckBuyLatestLuckCodes.Detail detail) {
        // Builds the stage number followed by the code, highlighted in red through
        // StringUtils.highlight, and a trailing ellipsis.
        mTvJoinNum.setText(new SpannableStringBuilder()
                .append("参与期号：")
                .append(detail.getStageNo() + "")
                .append(",")
                .append("奖券号:")
                .append(StringUtils.highlight(detail.getQcode(), Color.RED))
                .append("..."));
        // Stored so that the order title uses the server's stage; for stage 5 the title becomes
        // 一元购5期.
        this.stageNo = detail.getStageNo();
        // Hiding the join button means onclick2 can only fire before a result has arrived.
        mTvJoinGame.setVisibility(View.GONE);
        // 需要更新订单列表
        OrderMessage orderMessage = new OrderMessage(payOrderNo, OrderType.LuckBuy.ordinal(), String.valueOf
                (eventId), "一元购$num期".replace("$num", String.valueOf(stageNo)), null);
        // The same message goes both to EventBus subscribers and to OrderManager.publish; its type
        // is the ordinal of OrderType.LuckBuy, so it depends on the enum's declaration order.
        EventBus.getDefault().post(orderMessage);
        OrderManager.getInstance(getApplicationContext()).publish(orderMessage);

    }

    @OnClick(R.id.tv_join_game)
    public void onclick2() {
        // Opens LuckyBuyActivity and closes this screen so that it does not stay underneath.
        LuckyBuyActivity.start(mActivity);
        finish();
    }


}
