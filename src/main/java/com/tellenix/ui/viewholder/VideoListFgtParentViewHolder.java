/*
 * Group header row of an expandable video list: the constructor inflates the layout and binds the
 * views, bind stores title, expanded and highlighted state, and updateView pushes them to the
 * views. The static showExpanded can also style other rows' arrow and connector images the same
 * way.
 */
package com.tellenix.ui.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sytatia.escode.R;

/**
 * VideoListFragment 中分组项的 ViewHolder
 */
public class VideoListFgtParentViewHolder extends BaseViewHolder2{

    @BindView(R.id.iv_leftBottom)
    ImageView mIvLeftBottom;
    @BindView(R.id.iv_leftTop)
    ImageView mIvLeftTop;
    @BindView(R.id.tb_right)
    ImageView mTbRight;
    @BindView(R.id.this_item)
    FrameLayout mThisItem;
    @BindView(R.id.tv_centre)
    TextView mTvCentre;

    private String title;
    private boolean expanded;
    private boolean highlighted;

    public VideoListFgtParentViewHolder(Context context) {
        super(context);
        // Must follow super, because the view to bind into is inflated in the base constructor.
        ButterKnife.bind(this,getView());
    }

    /**
     * Only stores state; nothing is shown until updateView is called.
     */
    public void bind(String title, boolean expanded,boolean highlighted) {
        this.title = title;
        this.expanded = expanded;
        this.highlighted = highlighted;
    }

    @Override
    public void updateView() {
        mTvCentre.setText(title);

        // Highlighted groups get the primary color, all others black, so the color is reset on
        // every update.
        if (highlighted){
            mTvCentre.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        }else{
            mTvCentre.setTextColor(context.getResources().getColor(R.color.textColorBlack));
        }

        showExpanded(mTbRight, mIvLeftBottom, mIvLeftTop, expanded);
    }

    /**
     * The right arrow and the left tree connectors of a group row in its expanded or collapsed
     * state.
     */
    public static void showExpanded(ImageView tbRight, ImageView ivLeftBottom, ImageView ivLeftTop, boolean expanded) {
        if (expanded) {
            tbRight.setImageResource(R.drawable.ic_arrow_down);
            ivLeftBottom.setVisibility(View.VISIBLE);
            ivLeftTop.setImageResource(R.drawable.ic_minus_arrow);
        } else {
            tbRight.setImageResource(R.drawable.ic_arrow_right_small);
            // INVISIBLE rather than GONE keeps the connector's space, so the row layout does not
            // shift between states.
            ivLeftBottom.setVisibility(View.INVISIBLE);
            ivLeftTop.setImageResource(R.drawable.ic_plus_with_arrow);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_videolist_fgt_parent;
    }


}
