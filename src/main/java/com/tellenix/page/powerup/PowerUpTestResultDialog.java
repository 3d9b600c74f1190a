/*
 * Non-cancelable dialog showing a challenge result: score, correct count, correct percentage and
 * time used, plus a verdict text and two buttons whose labels and actions depend on whether the
 * percentage reaches 80. Clicks go to the PowerUpResultListener set through setListener. Each
 * click reads the field at that moment, so the listener may be set or replaced after showResult.
 * The close icon only dismisses.
 */
package com.tellenix.page.powerup;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.sytatia.escode.R;

/**
 * 挑战结果
 */

public class PowerUpTestResultDialog extends Dialog {

    @BindView(R.id.tv_score)
    TextView mTvScore;
    @BindView(R.id.tv_right_count)
    TextView mTvRightCount;
    @BindView(R.id.tv_right_percent)
    TextView mTvRightPercent;
    @BindView(R.id.tv_used_time)
    TextView mTvUsedTime;
    @BindView(R.id.tv_desc)
    TextView mTvDesc;
    @BindView(R.id.ib_close)
    ImageView mIbClose;
    @BindView(R.id.btn_left)
    QMUIRoundButton mBtnLeft;
    @BindView(R.id.btn_right)
    QMUIRoundButton mBtnRight;

    PowerUpResultListener listener;
    public void setListener(PowerUpResultListener listener) {
        this.listener = listener;
    }

    public interface PowerUpResultListener {
        void onViewWrongQuestions();//查看错题

        void onRetry();//再次挑战

        void onNextStage();//下一关
    }

    /**
     * setCancelable(false) blocks back-press and outside-touch dismissal, leaving the close icon
     * or listener-driven code to close it; ButterKnife.bind must run after setContentView so the
     * bound views exist before the click listener is attached.
     */
    public PowerUpTestResultDialog(@NonNull Context context) {
        super(context);
        setCancelable(false);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        setContentView(R.layout.power_up_submit_result_dialog);
        ButterKnife.bind(this);

        mIbClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Can be called again to replace the texts and click handlers. Example: percentage 80 passes
     * and the right button goes to the next stage, while 79 fails and the right button retries;
     * the left button opens the wrong questions either way. The percentage is shown as given, so a
     * value outside the annotated range is not rejected.
     */
    public void showResult(int score, int rightCount, @IntRange(from = 0, to = 100) int percentage, String usedTime) {

        boolean passedModule = percentage >= 80;

        mTvScore.setText(String.valueOf(score));
        // The $count placeholder is replaced as plain text, so rightCount 7 puts 7 in its place.
        mTvRightCount.setText("答对$count题".replace("$count", String.valueOf(rightCount)));
        mTvRightPercent.setText("正确率$percentage%".replace("$percentage", String.valueOf(percentage)));

        mTvUsedTime.setText(usedTime);

        if (passedModule) {
            mTvDesc.setText("祝贺你~本阶段正确率高达$percentage%,闯关成功，小伙伴真棒!".replace("$percentage", String.valueOf(percentage)));
            mBtnLeft.setText("查看错题");
            mBtnLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onViewWrongQuestions();
                    }
                }
            });

            mBtnRight.setText("下一关");
            mBtnRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onNextStage();
                    }
                }
            });
        } else {
            // The failure text states the 80 threshold as a fixed string, so changing
            // passedModule's limit also needs this text changed.
            mTvDesc.setText("很遗憾~因本阶段正确率未达到80%,闯关失败，小伙伴别气馁，再接再厉哦!");
            mBtnLeft.setText("查看错题");
            mBtnLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onViewWrongQuestions();
                    }
                }
            });

            mBtnRight.setText("再次挑战");
            mBtnRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onRetry();
                    }
                }
            });
        }

    }
}
