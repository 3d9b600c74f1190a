package com.tellenix.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tellenix.bean.LuckyBean;
import com.tellenix.ui.activity.base.BaseActivity;
import com.tellenix.ui.fragment.LuckyBuyDetailBottomFragment;
import com.sytatia.escode.R;

import java.io.Serializable;

/**
 * 一元购某一期的详情。内容由 LuckyBuyDetailBottomFragment 展示，本页只负责底部的参与栏：
 * 本期进行中时可以参与本期，本期已开奖时可以前往最新一期。
 */
public class LuckBuyDetailActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.lucky_buy_join_layout)
    LinearLayout mJoinLayout;
    @BindView(R.id.tv_lucky_join_desc)
    TextView mTvJoinDesc;
    @BindView(R.id.tv_lucky_join_text)
    TextView mTvJoinText;

    private LuckyBuyDoorBell mDoorBell;
    private LuckyBean mLuckyBean;
    private int mCurrentUserLuckyBuyCount;
    private boolean mStageOver;

    /**
     * The door bell is read back in onCreate under the same "DATA1" key.
     */
    public static void start(Context context, LuckyBuyDoorBell doorBell) {
        Intent intent = new Intent(context, LuckBuyDetailActivity.class);
        intent.putExtra("DATA1", doorBell);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_luck_buy_detail);
        ButterKnife.bind(this);
        mDoorBell = (LuckyBuyDoorBell) getIntent().getSerializableExtra("DATA1");
        mToolbar.setNavigationIcon(R.drawable.fanhui);
        mToolbar.setTitle(getString(R.string.luck_buy_detail_title, mDoorBell.getStageNo()));
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The bar stays hidden until the fragment has loaded the stage and calls initBottom.
        mJoinLayout.setVisibility(View.GONE);
        mTvJoinText.setOnClickListener(this);
        // After a re-creation the fragment manager restores the fragment itself.
        if (getSupportFragmentManager().findFragmentByTag("detail") == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.luck_buy_detail_container,
                            LuckyBuyDetailBottomFragment.newInstance(mDoorBell.getEventId(), mDoorBell.getStageNo()), "detail")
                    .commit();
        }
    }

    /**
     * Called by the fragment each time the stage is loaded.
     *
     * @param luckyBean      the loaded stage
     * @param buyCount       how many codes the current user holds in this stage
     * @param stageOver      true once the stage has been drawn
     * @param showJoinLatest for a drawn stage, whether to offer the event's latest stage
     */
    public void initBottom(LuckyBean luckyBean, int buyCount, boolean stageOver, boolean showJoinLatest) {
        mLuckyBean = luckyBean;
        mCurrentUserLuckyBuyCount = buyCount;
        mStageOver = stageOver;
        if (stageOver && !showJoinLatest) {
            mJoinLayout.setVisibility(View.GONE);
            return;
        }
        mJoinLayout.setVisibility(View.VISIBLE);
        if (stageOver) {
            mTvJoinDesc.setVisibility(View.GONE);
            mTvJoinText.setText(R.string.luck_buy_detail_join_latest);
        } else {
            mTvJoinText.setText(R.string.luck_buy_detail_join_now);
            if (buyCount > 0) {
                mTvJoinDesc.setVisibility(View.VISIBLE);
                mTvJoinDesc.setText(R.string.lucky_bottom_tip_after_join);
            } else {
                mTvJoinDesc.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.tv_lucky_join_text || mLuckyBean == null || mLuckyBean.getEvent() == null) {
            return;
        }
        final LuckyBean.EventBean eventBean = mLuckyBean.getEvent();
        if (mStageOver) {
            // The drawn stage is replaced by the event's current stage.
            start(this, new LuckyBuyDoorBell(eventBean.getId(), Integer.parseInt(eventBean.getNowStage())));
            finish();
            return;
        }
        Login2Activity.doSomeThingIfLogin(this, new Runnable() {
            @Override
            public void run() {
                // The same order as the join button of LuckyBuyActivity.
                LuckyBuyActivity.joinCurrentStage(LuckBuyDetailActivity.this, eventBean, mCurrentUserLuckyBuyCount);
            }
        });
    }

    /**
     * Names one stage of a lucky-buy event.
     */
    public static class LuckyBuyDoorBell implements Serializable {
        private final int eventId;
        private final int stageNo;

        public LuckyBuyDoorBell(int eventId, int stageNo) {
            this.eventId = eventId;
            this.stageNo = stageNo;
        }

        public int getEventId() {
            return eventId;
        }

        public int getStageNo() {
            return stageNo;
        }
    }
}
