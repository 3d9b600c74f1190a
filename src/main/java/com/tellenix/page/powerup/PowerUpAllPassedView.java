/*
 * Builds its whole layout in code, with no XML: a vertical, centred column of badge,
 * congratulation title, passed-count line and review button, spaced by top margins in dp. The
 * count stays blank until setStatistics fills it, and the button only forwards clicks to whatever
 * OnAllPassedListener is set.
 */
package com.tellenix.page.powerup;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.tellenix.contract.util.DeviceUtil;
import com.tellenix.contract.util.StringUtil;
import com.sytatia.escode.R;

/**
 * Shown in place of the stage cards once the last stage is passed: a badge, how many users have
 * passed every stage, and a button to review the wrong questions of all stages.
 */
public class PowerUpAllPassedView extends LinearLayout {

    /**
     * The only child kept as a field, since it is the only one changed after construction.
     */
    private final TextView passNumberCount;
    /**
     * Null until set; clicks then do nothing.
     */
    private OnAllPassedListener onAllPassedListener;

    /**
     * For creation in code; passes a null attribute set to the constructor that layout inflation
     * calls.
     */
    public PowerUpAllPassedView(Context context) {
        this(context, null);
    }

    public PowerUpAllPassedView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);

        ImageView badge = new ImageView(context);
        badge.setImageResource(R.drawable.topic_power_up_pass);
        addView(badge, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        TextView title = new TextView(context);
        title.setText("恭喜你，已经全部通关");
        title.setTextColor(Color.parseColor("#333333"));
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        addView(title, marginTop(context, 16));

        passNumberCount = new TextView(context);
        passNumberCount.setTextColor(Color.parseColor("#999999"));
        passNumberCount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        addView(passNumberCount, marginTop(context, 8));

        QMUIRoundButton reviewButton = new QMUIRoundButton(context);
        reviewButton.setText("查看错题");
        reviewButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time, so a listener set after construction still receives the
                // click.
                if (onAllPassedListener != null) {
                    onAllPassedListener.onStartReview();
                }
            }
        });
        addView(reviewButton, marginTop(context, 24));
    }

    /**
     * Each child gets its own params object, wrap-content both ways, with the given dp turned into
     * pixels for this screen, for example 16 dp above the title.
     */
    private static LayoutParams marginTop(Context context, int dp) {
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.topMargin = DeviceUtil.dpToPx(context, dp);
        return params;
    }

    /**
     * @param statistics how many users passed the last stage
     */
    public void setStatistics(int statistics) {
        // Fills the $num placeholder with the count in the form StringUtil.formatNumberByChinese
        // gives it.
        passNumberCount.setText("$num人已经通过".replace("$num", StringUtil.formatNumberByChinese(statistics)));
    }

    public void setOnAllPassedListener(OnAllPassedListener onAllPassedListener) {
        this.onAllPassedListener = onAllPassedListener;
    }

    public interface OnAllPassedListener {
        void onStartReview();
    }
}
