package com.tellenix.ui.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tellenix.bean.EbusinessOrderHandleBean;
import com.sytatia.escode.R;

/**
 * One step of an order's logistics trace, drawn as a time line: the newest step (the first) has a
 * highlighted dot, and the last step has no line below its dot.
 */
public class BookOrderChildrenViewholder extends BindableViewHolder<EbusinessOrderHandleBean.RouteMessage> {

    @BindView(R.id.tv_station)
    TextView mTvStation;
    @BindView(R.id.tv_time)
    TextView mTvTime;
    @BindView(R.id.iv_dot)
    ImageView mIvDot;
    @BindView(R.id.line_top)
    View mLineTop;
    @BindView(R.id.line_bottom)
    View mLineBottom;

    public BookOrderChildrenViewholder(ViewGroup parent) {
        super(parent);
        ButterKnife.bind(this, view);
    }

    /**
     * A null step keeps the row as it was.
     */
    public void bind(EbusinessOrderHandleBean.RouteMessage item) {
        setData(item);
    }

    public void bindPosition(int childPosition, boolean isLastChild) {
        boolean first = childPosition == 0;
        mLineTop.setVisibility(first ? View.INVISIBLE : View.VISIBLE);
        mLineBottom.setVisibility(isLastChild ? View.INVISIBLE : View.VISIBLE);
        mIvDot.setImageResource(first ? R.drawable.circle_solid_blue : R.drawable.circle_solid_gray);
        mTvStation.setSelected(first);
        mTvTime.setSelected(first);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_book_order_child;
    }

    @Override
    public void bindData(EbusinessOrderHandleBean.RouteMessage item) {
        mTvStation.setText(item.getAcceptStation());
        mTvTime.setText(item.getAcceptTime());
    }
}
