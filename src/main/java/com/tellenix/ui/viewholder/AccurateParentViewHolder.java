package com.tellenix.ui.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tellenix.bean.AccurateTopic;
import com.sytatia.escode.R;

/**
 * Group row of the accurate question sets: the unit name, the tree connectors that change with the
 * expanded state, and a lock on the right unless the sets are open to the user.
 */
@Deprecated
public class AccurateParentViewHolder {

    @BindView(R.id.iv_leftBottom)
    ImageView mIvLeftBottom;
    @BindView(R.id.iv_leftTop)
    ImageView mIvLeftTop;
    @BindView(R.id.tb_right)
    ImageView mTbRight;
    @BindView(R.id.tv_centre)
    TextView mTvCentre;

    private final View convertView;
    private AccurateTopic.Unit unit;
    private boolean expanded;
    private boolean editable;

    public AccurateParentViewHolder(Context context) {
        convertView = View.inflate(context, R.layout.item_accurate_parent, null);
        ButterKnife.bind(this, convertView);
    }

    public View getConvertView() {
        return convertView;
    }

    /**
     * @param editable whether the user may open the sets (a VIP user)
     */
    public void setUnit(AccurateTopic.Unit unit, boolean expanded, boolean editable) {
        this.unit = unit;
        this.expanded = expanded;
        this.editable = editable;
    }

    public void refreshView() {
        mTvCentre.setText(unit.getCharpterName());
        mIvLeftBottom.setVisibility(expanded ? View.VISIBLE : View.INVISIBLE);
        mIvLeftTop.setImageResource(expanded ? R.drawable.ic_minus_arrow : R.drawable.ic_plus_with_arrow);
        if (editable) {
            mTbRight.setImageResource(expanded ? R.drawable.ic_arrow_down : R.drawable.ic_arrow_right_small);
        } else {
            mTbRight.setImageResource(R.drawable.ic_topic_canot);
        }
    }
}
