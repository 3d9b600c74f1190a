package com.tellenix.ui.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tellenix.bean.xml.UnitTopicBean;
import com.tellenix.contract.AppComponent;
import com.sytatia.escode.R;

/**
 * Group row of the free chapter practice: a unit with its name and the tree connectors that
 * change with the expanded state.
 */
public class FreeTopicParentViewHolder extends BaseViewHolder2 {

    /**
     * How a unit that must be shared is unlocked.
     */
    public static class ShareUnlockChecker {

        /**
         * True when the build may not ask users to share to WeChat (it passed WeChat's review
         * under that condition); the unit is then unlocked by following the official account.
         */
        public static boolean needFollowOfficialAccount(Context context) {
            return AppComponent.obtain(context).getAppStaticConfig().shareWechatPassApproval();
        }
    }

    @BindView(R.id.iv_leftBottom)
    ImageView mIvLeftBottom;
    @BindView(R.id.iv_leftTop)
    ImageView mIvLeftTop;
    @BindView(R.id.tb_right)
    ImageView mTbRight;
    @BindView(R.id.tv_centre)
    TextView mTvCentre;

    private UnitTopicBean unit;
    private boolean expanded;

    public FreeTopicParentViewHolder(Context context) {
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
    public void bind(UnitTopicBean unit, boolean expanded) {
        this.unit = unit;
        this.expanded = expanded;
    }

    @Override
    public void updateView() {
        mTvCentre.setText(unit.getName());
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
        return R.layout.item_freetopic_parent;
    }
}
