package com.tellenix.ui.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tellenix.bean.xml.Exam;
import com.sytatia.escode.R;

/**
 * Group row of the VIP question sets: an exam with its name and the tree connectors that change
 * with the expanded state.
 */
public class VIPTopicParentViewHolder extends BaseViewHolder2 {

    @BindView(R.id.iv_leftBottom)
    ImageView mIvLeftBottom;
    @BindView(R.id.iv_leftTop)
    ImageView mIvLeftTop;
    @BindView(R.id.tb_right)
    ImageView mTbRight;
    @BindView(R.id.tv_centre)
    TextView mTvCentre;

    private Exam exam;
    private boolean expanded;

    public VIPTopicParentViewHolder(Context context) {
        super(context);
        ButterKnife.bind(this, getView());
    }

    /**
     * Only stores the state; updateView draws it.
     */
    public void bind(Exam exam, boolean expanded) {
        this.exam = exam;
        this.expanded = expanded;
    }

    @Override
    public void updateView() {
        mTvCentre.setText(exam.getName());
        if (expanded) {
            mTbRight.setImageResource(R.drawable.ic_arrow_down);
            mIvLeftBottom.setVisibility(View.VISIBLE);
            mIvLeftTop.setImageResource(R.drawable.ic_minus_arrow);
        } else {
            mTbRight.setImageResource(R.drawable.ic_arrow_right_small);
            mIvLeftBottom.setVisibility(View.INVISIBLE);
            mIvLeftTop.setImageResource(R.drawable.ic_plus_with_arrow);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_viptopic_parent;
    }
}
