/*
 * Builds a lucky-buy stage card entirely in code. The Builder collects settings, and build()
 * passes it to the private constructor, which creates a padded vertical LinearLayout inside this
 * FrameLayout and adds rows in a fixed order. The type picks the middle section: join counts with
 * a progress bar for TYPE_RUNNING, otherwise the draw result if setLuckyInfo was called. The
 * winner badge is added to the FrameLayout after the content, so it sits on top in the top end
 * corner.
 */
package com.tellenix.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tellenix.util.DensityUtil;
import com.tellenix.util.StringUtils;
import com.tellenix.util.TimeFormatter;

import java.util.Locale;

/**
 * The head card of a lucky-buy stage, made by {@link Builder}: the stage number, a title and
 * subtitle over a picture, then either the join progress (type {@link #TYPE_RUNNING}) or the draw
 * result (type {@link #TYPE_DRAWN}), an optional action button and a winner badge.
 */
public class LuckBuyView extends FrameLayout {

    public static final int TYPE_RUNNING = 1;
    public static final int TYPE_DRAWN = 2;

    private LuckBuyView(Builder builder) {
        super(builder.context);
        // A background id of 0 means none was set, so the default background stays.
        if (builder.backgroundRes != 0) {
            setBackgroundResource(builder.backgroundRes);
        }
        int padding = DensityUtil.dp2px(getContext(), 16);
        LinearLayout content = new LinearLayout(getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(padding, padding, padding, padding);
        // The content column fills the card's width and wraps its height, with 16 dp padding on
        // every side.
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        LinearLayout stageRow = new LinearLayout(getContext());
        stageRow.setOrientation(LinearLayout.HORIZONTAL);
        stageRow.setGravity(Gravity.CENTER_VERTICAL);
        TextView stage = text(14, false);
        // Shows the stage number zero-padded, for example stage 7 with 3 digits gives 第007期.
        stage.setText("第" + pad(builder.stageNo, builder.stageDigits) + "期");
        // Weight 1 on zero width lets the stage text take the free space and pushes the optional
        // calculator icon to the end of the row.
        stageRow.addView(stage, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        if (builder.calcIconRes != 0) {
            ImageView calc = new ImageView(getContext());
            calc.setImageResource(builder.calcIconRes);
            int size = DensityUtil.dp2px(getContext(), 24);
            stageRow.addView(calc, new LinearLayout.LayoutParams(size, size));
        }
        content.addView(stageRow);

        TextView title = text(20, true);
        title.setText(builder.title);
        content.addView(title, marginTop(8));
        if (!TextUtils.isEmpty(builder.subTitle)) {
            TextView subTitle = text(14, false);
            subTitle.setText(builder.subTitle);
            content.addView(subTitle, marginTop(4));
        }

        // Any type other than TYPE_RUNNING, not only TYPE_DRAWN, falls to the draw result branch,
        // and that branch adds nothing unless setLuckyInfo was called.
        if (builder.type == TYPE_RUNNING) {
            addJoinInfo(content, builder);
        } else if (builder.hasLuckyInfo) {
            addLuckyInfo(content, builder);
        }

        // The button is on by default but needs non-empty text, so a card built without
        // setActionButton has no button.
        if (builder.showActionButton && !TextUtils.isEmpty(builder.actionText)) {
            Button action = new Button(getContext());
            action.setText(builder.actionText);
            action.setOnClickListener(builder.actionListener);
            LinearLayout.LayoutParams params = marginTop(12);
            params.gravity = Gravity.CENTER_HORIZONTAL;
            content.addView(action, params);
        }

        // Shows 中奖 on a red pill with 10 dp corners, placed 8 dp in from the top and end edges.
        if (builder.winnerBadge) {
            TextView badge = text(12, true);
            badge.setText("中奖");
            badge.setTextColor(Color.WHITE);
            int dp8 = DensityUtil.dp2px(getContext(), 8);
            int dp2 = DensityUtil.dp2px(getContext(), 2);
            badge.setPadding(dp8, dp2, dp8, dp2);
            GradientDrawable background = new GradientDrawable();
            background.setColor(Color.RED);
            background.setCornerRadius(DensityUtil.dp2px(getContext(), 10));
            badge.setBackground(background);
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                    Gravity.TOP | Gravity.END);
            params.setMargins(0, dp8, dp8, 0);
            addView(badge, params);
        }
    }

    private void addJoinInfo(LinearLayout content, Builder builder) {
        // Clamps the counts so the bar and the text agree: total 100 with 120 joined shows 100/100
        // and 0 still needed; negative counts become 0.
        int total = Math.max(0, builder.peopleNum);
        int joined = Math.max(0, Math.min(builder.joinedNum, total));
        TextView info = text(14, false);
        // Both counts are padded to the same width, for example 5 of 100 with 3 digits reads
        // 已参与005/100人次.
        info.setText("已参与" + pad(joined, builder.joinDigits) + "/" + pad(total, builder.joinDigits) + "人次");
        content.addView(info, marginTop(12));
        // Passing progressBarStyleHorizontal as the style attribute gives a horizontal bar instead
        // of the default spinner.
        ProgressBar progressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
        // A zero total would give a zero maximum, so the bar uses 1 and stays empty with progress
        // 0.
        progressBar.setMax(total == 0 ? 1 : total);
        progressBar.setProgress(joined);
        content.addView(progressBar, marginTop(4));
        TextView left = text(12, false);
        left.setText("还需" + pad(total - joined, builder.joinDigits) + "人次即可开奖");
        content.addView(left, marginTop(4));
    }

    private void addLuckyInfo(LinearLayout content, Builder builder) {
        TextView code = text(16, true);
        // The lucky code is printed as a plain number without padding.
        code.setText("幸运号码：" + builder.luckyCode);
        content.addView(code, marginTop(12));
        TextView user = text(14, false);
        user.setText("中奖者：" + StringUtils.formatUserName(builder.luckyUser));
        content.addView(user, marginTop(4));
        TextView count = text(14, false);
        count.setText("本期参与：" + builder.luckyUserCount + "人次");
        content.addView(count, marginTop(4));
        // A time of 0 or less leaves out the time row.
        if (builder.luckyTime > 0) {
            TextView time = text(14, false);
            time.setText("参与时间：" + TimeFormatter.format(builder.luckyTime, "yyyy-MM-dd HH:mm:ss"));
            content.addView(time, marginTop(4));
        }
    }

    /**
     * All text on the card is white and sized in sp, so it follows the user's font scale.
     */
    private TextView text(int sizeSp, boolean bold) {
        TextView textView = new TextView(getContext());
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        if (bold) {
            textView.setTypeface(Typeface.DEFAULT_BOLD);
        }
        return textView;
    }

    /**
     * Full-width rows with a top margin in dp, used for each row below the stage row.
     */
    private LinearLayout.LayoutParams marginTop(int topDp) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = DensityUtil.dp2px(getContext(), topDp);
        return params;
    }

    private static String pad(int number, int digits) {
        // Builds a format such as %03d: 7 becomes 007, a wider number such as 1234 stays whole,
        // and 0 or fewer digits prints the number unpadded.
        return digits > 0 ? String.format(Locale.US, "%0" + digits + "d", number) : String.valueOf(number);
    }

    public static class Builder {
        private final Context context;
        /**
         * Defaults to TYPE_RUNNING, so the join info shows unless setType picks another type.
         */
        private int type = TYPE_RUNNING;
        private int stageNo;
        private int stageDigits;
        @DrawableRes
        private int backgroundRes;
        @DrawableRes
        private int calcIconRes;
        private String title;
        private String subTitle;
        /**
         * True by default; hideActionButton clears it, and a later setActionButton sets it again.
         */
        private boolean showActionButton = true;
        private String actionText;
        private View.OnClickListener actionListener;
        private int peopleNum;
        private int joinedNum;
        private int joinDigits;
        private boolean hasLuckyInfo;
        private int luckyCode;
        private String luckyUser;
        private int luckyUserCount;
        private long luckyTime;
        private boolean winnerBadge;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * {@link #TYPE_RUNNING} or {@link #TYPE_DRAWN}.
         */
        public Builder setType(int type) {
            this.type = type;
            return this;
        }

        /**
         * @param digits the number is zero-padded to this many digits
         */
        public Builder setStageNo(int stageNo, int digits) {
            this.stageNo = stageNo;
            this.stageDigits = digits;
            return this;
        }

        public Builder setBackground(@DrawableRes int backgroundRes) {
            this.backgroundRes = backgroundRes;
            return this;
        }

        public Builder setCalcIcon(@DrawableRes int calcIconRes) {
            this.calcIconRes = calcIconRes;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setSubTitle(String subTitle) {
            this.subTitle = subTitle;
            return this;
        }

        public Builder hideActionButton() {
            this.showActionButton = false;
            return this;
        }

        public Builder setActionButton(String text, View.OnClickListener listener) {
            this.showActionButton = true;
            this.actionText = text;
            this.actionListener = listener;
            return this;
        }

        /**
         * The join progress of a running stage (the event's name is already in the subtitle).
         *
         * @param digits the counts are zero-padded to this many digits
         */
        public Builder setJoinInfo(String eventName, int peopleNum, int joinedNum, int digits) {
            this.peopleNum = peopleNum;
            this.joinedNum = joinedNum;
            this.joinDigits = digits;
            return this;
        }

        /**
         * The draw result: the lucky code, the winner, how many times the winner joined and when.
         */
        public Builder setLuckyInfo(int luckyCode, String luckyUser, int luckyUserCount, long luckyTime) {
            // Marks that a draw result exists; without it, a card that is not running shows no
            // result rows.
            this.hasLuckyInfo = true;
            this.luckyCode = luckyCode;
            this.luckyUser = luckyUser;
            this.luckyUserCount = luckyUserCount;
            this.luckyTime = luckyTime;
            return this;
        }

        public Builder showWinnerBadge() {
            this.winnerBadge = true;
            return this;
        }

        /**
         * Each call creates a new view from the current settings, so one builder can produce
         * several cards.
         */
        public LuckBuyView build() {
            return new LuckBuyView(this);
        }
    }
}
