package com.tellenix.ui.viewholder;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tellenix.bean.TopicRole;
import com.tellenix.bean.topicInfo.DoTopicInfo;
import com.tellenix.bean.xml.TKItem;
import com.tellenix.bean.xml.UnitTopicBean;
import com.sytatia.escode.R;

/**
 * A section of the free chapter practice: name and question count, progress of the last sitting,
 * and on the right whether it is open or must be unlocked. The section's {@link TopicRole} is the
 * tag of {@code R.id.tb_right}, which FreeTopicFragment reads on a click.
 */
public class FreeTopicChildrenViewHolder extends BaseViewHolder2 {

    @BindView(R.id.tb_left_bottom)
    ImageView mTbLeftBottom;
    @BindView(R.id.tb_left_center)
    ImageView mTbLeftCenter;
    @BindView(R.id.tb_right)
    ImageView mTbRight;
    @BindView(R.id.tv_centre)
    TextView mTvCentre;
    @BindView(R.id.progress)
    ProgressBar mProgress;

    private UnitTopicBean unit;
    private TKItem item;
    private boolean isLastChild;

    public FreeTopicChildrenViewHolder(Context context) {
        super(context);
        ButterKnife.bind(this, getView());
    }

    /**
     * The row's view, to be returned by the list adapter.
     */
    public View createView() {
        return getView();
    }

    /**
     * Only stores the state; updateView draws it.
     */
    public void bind(UnitTopicBean unit, TKItem item, boolean isLastChild) {
        this.unit = unit;
        this.item = item;
        this.isLastChild = isLastChild;
    }

    @Override
    public void updateView() {
        DoTopicInfo doTopicInfo = item.getDoTopicInfo();
        if (doTopicInfo == null || doTopicInfo.getTopicCount() <= 0) {
            mProgress.setVisibility(View.GONE);
        } else {
            mProgress.setVisibility(View.VISIBLE);
            mProgress.setProgress((doTopicInfo.getPosition() + 1) * 100 / doTopicInfo.getTopicCount());
        }

        SpannableStringBuilder builder = new SpannableStringBuilder(item.getName());
        SpannableString count = new SpannableString(context.getString(R.string.topicCounts, item.getTotal()));
        count.setSpan(new AbsoluteSizeSpan(11, true), 0, count.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        count.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.textColorGray)),
                0, count.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(count);
        mTvCentre.setText(builder);

        mTbLeftBottom.setVisibility(isLastChild ? View.INVISIBLE : View.VISIBLE);
        mTbLeftCenter.setImageResource(R.drawable.circle_solid_blue);

        TopicRole topicRole = TopicRole.obtainRole(context, item);
        mTbRight.setTag(topicRole);
        switch (topicRole.getTopicRoleType()) {
            case Share:
            case Pay:
                mTbRight.setImageResource(R.drawable.ic_topic_canot);
                break;
            default:
                mTbRight.setImageResource(R.drawable.ic_topic_done);
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_freetopic_children;
    }
}
