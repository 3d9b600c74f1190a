/*
 * Child row listing one test of an expanded VIP exam group. bind stores the exam, test and hidden
 * flag; updateView then draws an optional progress bar, the test name followed by a small gray
 * question count, the connector line and the exam's role, using views and helpers inherited from
 * TopicItemViewHolder.
 */
package com.tellenix.ui.viewholder;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.tellenix.bean.topicInfo.DoTopicInfo;
import com.tellenix.bean.xml.Exam;
import com.tellenix.bean.xml.Test;
import com.sytatia.escode.R;

/**
 * Vip专属题组展开后，题目列表子项的ViewHolder
 */
public class VipTopicChildrenViewHolder extends TopicItemViewHolder {
    @BindView(R.id.tb_left_top)
    ImageView mTbLeftTop;
    @BindView(R.id.ll_left)
    LinearLayout mLlLeft;

    private Exam exam;
    private Test test;
    private boolean hidden;

    public VipTopicChildrenViewHolder(Context context) {
        super(context);
    }

    @Override
    public void updateView() {
        int total = test.getTotal();
        DoTopicInfo doTopicInfo = test.getDoTopicInfo();
        // Without a DoTopicInfo the test has not been started and no progress bar is shown.
        if (doTopicInfo == null) {
            mProgress.setVisibility(View.GONE);
        } else {
            mProgress.setVisibility(View.VISIBLE);
            // Position is zero-based, hence +1: position 4 of 10 topics gives 5 * 100 / 10 = 50
            // percent.
            float progress = (float) (doTopicInfo.getPosition() + 1);
            float topicCount = (float) doTopicInfo.getTopicCount();
            mProgress.setProgress((int) (progress * 100.0f / topicCount));
        }

        SpannableStringBuilder builder = new SpannableStringBuilder(test.getName());
        SpannableString spannableString = new SpannableString(context.getString(R.string.topicCounts, total));
        // The 11dp size (true means dip units) and gray color cover only the count text;
        // EXCLUSIVE_EXCLUSIVE keeps them from spreading to later text.
        spannableString.setSpan(new AbsoluteSizeSpan(11, true), 0, spannableString.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(
                new ForegroundColorSpan(context.getResources().getColor(R.color.textColorGray)),
                0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Appended directly after the name with no separator added here.
        builder.append(spannableString);
        mTvCentre.setText(builder);

        showLineBelow(hidden);

        // CENTER shows the right icon unscaled.
        mTbRight.setScaleType(ImageView.ScaleType.CENTER);
        // The role is the exam's, shared by all its tests.
        showRole(exam);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_viptopic_children;
    }

    /**
     * Only stores state; call before updateView, which needs non-null exam and test.
     */
    public void bind(Exam exam, Test test, boolean hidden) {
        this.exam = exam;
        this.test = test;
        this.hidden = hidden;
    }
}
