package com.tellenix.ui.viewholder;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tellenix.bean.TopicRole;
import com.tellenix.bean.topicInfo.DoTopicInfo;
import com.tellenix.bean.xml.TopicChapter;
import com.sytatia.escode.R;

/**
 * Child row of the question set trees (free chapters, VIP tests, accurate sets): the name, the
 * progress of the last sitting, the tree line below the dot and, in the rows that have them, the
 * dot and the open or locked icon on the right.
 */
public abstract class TopicItemViewHolder extends BaseViewHolder2 {

    @BindView(R.id.tb_left_bottom)
    ImageView mTbLeftBottom;
    @BindView(R.id.tv_centre)
    TextView mTvCentre;
    @BindView(R.id.progress)
    ProgressBar mProgress;
    /**
     * Not in item_accurate_child.
     */
    @Nullable
    @BindView(R.id.tb_left_center)
    ImageView mTbLeftCenter;
    /**
     * Not in item_accurate_child.
     */
    @Nullable
    @BindView(R.id.tb_right)
    ImageView mTbRight;

    public TopicItemViewHolder(Context context) {
        super(context);
        ButterKnife.bind(this, getView());
    }

    /**
     * Progress is the answered share of the last sitting, e.g. position 4 of 10 gives 50; hidden
     * without a sitting or without questions.
     */
    protected void showProgress(DoTopicInfo doTopicInfo) {
        if (doTopicInfo == null || doTopicInfo.getTopicCount() <= 0) {
            mProgress.setVisibility(View.GONE);
        } else {
            mProgress.setVisibility(View.VISIBLE);
            mProgress.setProgress((doTopicInfo.getPosition() + 1) * 100 / doTopicInfo.getTopicCount());
        }
    }

    /**
     * The last row of a group has no tree line below its dot.
     */
    protected void showLineBelow(boolean isLast) {
        mTbLeftBottom.setVisibility(isLast ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * The blue dot, and on the right whether the chapter is open or must be unlocked. The
     * chapter's {@link TopicRole} is the tag of {@code R.id.tb_right}, which the click handlers
     * read.
     */
    protected void showRole(TopicChapter chapter) {
        mTbLeftCenter.setImageResource(R.drawable.circle_solid_blue);
        TopicRole topicRole = TopicRole.obtainRole(context, chapter);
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
}
