/*
 * Renders one challenge stage as a card. bindCard first fills the title, description, accuracy and
 * pass count through bindStage, then bindButtons sets the pass icon and both buttons from the
 * stage's State. Each button click is forwarded to the OnStageActionListener with the card's
 * position and stage, so the hosting page decides what each action opens. configureButton sets a
 * button's label, enabled flag, colors, background and click handler in one call.
 */
package com.tellenix.page.powerup;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v4.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButtonDrawable;
import com.tellenix.contract.util.StringUtil;
import com.sytatia.escode.R;

import org.apache.commons.lang3.Validate;

class PowerUpCardView extends LinearLayout {
    @BindView(R.id.tv_passNumberCount)
    TextView mTvPassNumberCount;
    @BindView(R.id.tv_rightPercentage)
    TextView mTvRightPercentage;
    @BindView(R.id.tv_desc)
    TextView mTvDesc;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.leftButton)
    QMUIRoundButton leftButton;
    @BindView(R.id.rightButton)
    QMUIRoundButton rightButton;
    @BindView(R.id.iv_passed)
    ImageView ivPassed;

    /**
     * Inflates the card layout into this view and binds the fields; only this single-argument
     * constructor exists, so the card is created in code.
     */
    public PowerUpCardView(Context context) {
        super(context);
        View.inflate(getContext(), R.layout.topic_powerup_card_view, this);
        ButterKnife.bind(this);

    }

    void bindStage(PowerUpInfo.Stage stage) {
        PowerUpInfo.Stage.Config pass = stage.getInfo();
        mTvTitle.setText(pass.getTitle());
        mTvDesc.setText(pass.getDesc());
        // The accuracy line appears only when getError() exceeds 0.01. It shows 100 minus the
        // truncated error, e.g. an error of 12.7 truncates to 12 and shows 88.
        if (stage.getError() > 0.01) {
            mTvRightPercentage.setText("我的准确率$r% ".replace("$r", String.valueOf(100 - (int) stage.getError())));
            mTvRightPercentage.setVisibility(VISIBLE);
        } else {
            mTvRightPercentage.setVisibility(GONE);
        }
        // The pass count is formatted by StringUtil.formatNumberByChinese before it replaces the
        // $num placeholder.
        mTvPassNumberCount.setText("$num人已经通过".replace("$num", StringUtil.formatNumberByChinese(stage.getStatistics())));
    }

    public void bindCard(int position, @NonNull Pair<PowerUpInfo.Stage, State> pair, @NonNull OnStageActionListener actionListener) {
        bindStage(pair.first);
        bindButtons(position, pair.second, pair.first, actionListener);
    }

    /**
     * primary sets both behavior and look: true gives an enabled button with the primary colors,
     * false a disabled one with the muted colors. A new drawable replaces the background on each
     * call.
     */
    static void configureButton(QMUIRoundButton button, String text, boolean primary, View.OnClickListener onClickListener) {
        button.setText(text);
        // A disabled button does not deliver clicks, so a handler passed with primary false stays
        // inert in that state.
        button.setEnabled(primary);
        button.setTextColor(primary ? Color.WHITE : Color.parseColor("#b2b2b2"));
        button.setOnClickListener(onClickListener);
        QMUIRoundButtonDrawable drawable = new QMUIRoundButtonDrawable();
        drawable.setColor(Color.parseColor(primary ? "#287ae9" : "#e7e7e7"));
        button.setBackground(drawable);
    }

    void bindButtons(final int position, @NonNull State state, final PowerUpInfo.Stage stage, @NonNull final OnStageActionListener listener) {

        // Throws on a null state before any view is changed.
        Validate.notNull(state);
        final boolean pass = state == State.PASSED;
        ivPassed.setImageResource(pass ? R.drawable.topic_power_up_pass : R.drawable.topic_power_up_unpass);
        // PASSED enables wrong questions and disables the "passed" right button. NOT_COMMIT and
        // NOT_JOIN disable wrong questions and enable start. NO_PASS enables both, with retry on
        // the right. NEED_VIP enables buying VIP and disables start. NEED_PASS_PREFIX disables
        // both.
        switch (state) {
            case PASSED:
                configureButton(leftButton, "查看错题", true, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onViewWrongQuestions(position, stage);
                    }
                });
                // No handler is needed because this button is disabled.
                configureButton(rightButton, "已经通关", false, null);
                break;
            case NOT_COMMIT:
                configureButton(leftButton, "查看错题", false, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onViewWrongQuestions(position, stage);
                    }
                });
                configureButton(rightButton, "继续挑战", true, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onStartChallenge(position, stage);
                    }
                });
                break;
            case NO_PASS:
                configureButton(leftButton, "查看错题", true, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onViewWrongQuestions(position, stage);
                    }
                });
                configureButton(rightButton, "再次挑战", true, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onRetryChallenge(position, stage);
                    }
                });
                break;
            case NOT_JOIN:
                configureButton(leftButton, "查看错题", false, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onViewWrongQuestions(position, stage);
                    }
                });
                configureButton(rightButton, "开始挑战", true, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onStartChallenge(position, stage);
                    }
                });
                break;
            case NEED_VIP:
                configureButton(leftButton, "购买VIP", true, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onBuyVip(position, stage);
                    }
                });
                // The start handler is attached, but the button is disabled, so it does not fire
                // in this state.
                configureButton(rightButton, "开始挑战", false, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onStartChallenge(position, stage);
                    }
                });
                break;
            case NEED_PASS_PREFIX:
                // Both buttons are disabled in this state, so neither handler fires.
                configureButton(leftButton, "查看错题", false, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onViewWrongQuestions(position, stage);
                    }
                });
                configureButton(rightButton, "开始挑战", false, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onStartChallenge(position, stage);
                    }
                });
                break;
            // Every State constant has a case above; this branch would leave the buttons as they
            // were.
            default:
                break;
        }

    }


    /**
     * Each callback receives the adapter position and stage of the card whose button was clicked.
     */
    public interface OnStageActionListener {
        void onViewWrongQuestions(int position, PowerUpInfo.Stage stage);

        void onStartChallenge(int position, PowerUpInfo.Stage stage);

        void onRetryChallenge(int position, PowerUpInfo.Stage stage);

        void onBuyVip(int position, PowerUpInfo.Stage stage);
    }

    /**
     * bindButtons maps each of these states to the icon and button setup; only PASSED shows the
     * passed icon.
     */
    public enum State {
        NEED_PASS_PREFIX, NOT_JOIN, NEED_VIP, NOT_COMMIT, NO_PASS, PASSED;
    }
}
