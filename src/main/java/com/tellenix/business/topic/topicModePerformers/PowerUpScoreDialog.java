/*
 * A non-cancelable result dialog for a level challenge shows score, right count, percentage and
 * elapsed time, and picks its buttons by whether the level was passed. The left button always asks
 * to review wrong answers. The right button goes to the next level on success or retries on
 * failure. Each button dismisses the dialog before notifying the optional listener.
 */
package com.tellenix.business.topic.topicModePerformers;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.tellenix.util.TimeFormatter;
import com.sytatia.escode.R;
import com.sytatia.escode.R2;

class PowerUpScoreDialog extends AppCompatDialog {

    @BindView(R2.id.tv_score)
    TextView tvScore;
    @BindView(R2.id.tv_right_count)
    TextView tvRightCount;
    @BindView(R2.id.tv_right_percent)
    TextView tvRightPercent;
    @BindView(R2.id.tv_used_time)
    TextView tvUsedTime;
    @BindView(R2.id.ib_close)
    ImageView ibClose;
    @BindView(R2.id.btn_left)
    QMUIRoundButton btnLeft;
    @BindView(R2.id.btn_right)
    QMUIRoundButton btnRight;
    @BindView(R2.id.tv_desc)
    TextView tvDesc;

    protected PowerUpScoreDialog(@NonNull Context context) {
        super(context, R.style.Theme_AppCompat_Dialog);
    }

    /**
     * The views are bound here, so showResult needs onCreate to have run first, through show() or
     * create().
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A transparent window background leaves only the layout's own shape visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        setContentView(R.layout.power_up_score_dialog);
        // Neither an outside tap nor the back key closes it; only the close icon or a result
        // button can.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        ButterKnife.bind(PowerUpScoreDialog.this);
        ibClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }


    /**
     * Fills each text by replacing the $n placeholder with the given number, and formats the time
     * through TimeFormatter. The success flag chooses the description, the right button's label,
     * and its callback.
     */
    public void showResult(int score, int rightCount, int totalCount, long useTime,
                           boolean isSuccess){
        tvScore.setText(String.valueOf(score));
        tvRightCount.setText("答对$n题".replace("$n",String.valueOf(rightCount)));
        tvRightPercent.setText("正确率$n%".replace("$n",String.valueOf(totalCount)));
        tvUsedTime.setText("耗时"+ TimeFormatter.formatTime(useTime));

        if (isSuccess) {
            tvDesc.setText("祝贺你~本次做题正确率高达$n%,闯关成功，小伙伴真棒!"
                    .replace("$n",String.valueOf(totalCount)));
            btnLeft.setText("查看错题");
            btnRight.setText("下一关");
            btnRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                   dismiss();
                    if (listener != null) {
                        listener.onNextLevel(view);
                    }
                }
            });
        } else {
            tvDesc.setText("很遗憾~因本次正确率未达到80%,闯关失败，小伙伴别气馁，再接再厉哦~");
            btnLeft.setText("查看错题");
            btnRight.setText("再次挑战");
            btnRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                    if (listener != null) {
                        listener.onRetry(view);
                    }
                }
            });
        }

        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (listener != null) {
                    listener.onReviewWrong(view);
                }
            }
        });
    }

    /**
     * Optional: when it is null, the buttons only dismiss the dialog.
     */
    ResultListener listener;

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    /**
     * The three outcomes the result buttons report, each given the clicked view.
     */
    interface ResultListener{
        void onReviewWrong(View view);
        void onRetry(View view);
        void onNextLevel(View view);
    }


}
