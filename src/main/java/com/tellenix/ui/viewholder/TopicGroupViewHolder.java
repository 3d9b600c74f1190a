package com.tellenix.ui.viewholder;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sytatia.escode.R;

/**
 * Group row of the question set trees (free chapters, VIP exams, accurate units): the name, the
 * tree connectors and the right arrow that change with the expanded state.
 */
public abstract class TopicGroupViewHolder extends BaseViewHolder2 {

    @BindView(R.id.iv_leftBottom)
    ImageView mIvLeftBottom;
    @BindView(R.id.iv_leftTop)
    ImageView mIvLeftTop;
    @BindView(R.id.tb_right)
    ImageView mTbRight;
    @BindView(R.id.tv_centre)
    TextView mTvCentre;

    public TopicGroupViewHolder(Context context) {
        super(context);
        ButterKnife.bind(this, getView());
    }

    /**
     * Draws the row: the name, then the arrow and connectors of the expanded or collapsed state.
     */
    protected void showGroup(String name, boolean expanded) {
        mTvCentre.setText(name);
        VideoListFgtParentViewHolder.showExpanded(mTbRight, mIvLeftBottom, mIvLeftTop, expanded);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_freetopic_parent;
    }
}
