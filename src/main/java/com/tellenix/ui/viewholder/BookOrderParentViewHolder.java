/*
 * Binds one book order to a group row of an expandable order list and reports taps on the row
 * together with its group position. The adapter sets the click listener once and calls
 * bindPosition on every bind to pass the group position and expanded state. bind passes the order
 * to the base class's setData, and bindData writes its fields into the views. The tap handler
 * reads groupPosition when the tap happens, so bindPosition must run each time the row is reused,
 * or a tap reports the position of an earlier group.
 */
package com.tellenix.ui.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;
import com.tellenix.bean.EbusinessOrderHandleBean;
import com.tellenix.bean.StuffOrderBean;
import com.tellenix.ui.listener.ItemClickListener2;
import com.sytatia.escode.R;

import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

/**
 * Group row of the book orders: the book, the order state, the receiver and the logistics state.
 * A tap hands the order and its group position to the click listener (which expands the trace).
 */
public class BookOrderParentViewHolder extends BindableViewHolder<StuffOrderBean.BookOrderBean> {

    @BindView(R.id.iv_book)
    ImageView mIvBook;
    @BindView(R.id.tv_book_name)
    TextView mTvBookName;
    @BindView(R.id.tv_order_status)
    TextView mTvOrderStatus;
    @BindView(R.id.tv_order_money)
    TextView mTvOrderMoney;
    @BindView(R.id.tv_receiver)
    TextView mTvReceiver;
    @BindView(R.id.tv_logistics)
    TextView mTvLogistics;
    @BindView(R.id.iv_indicator)
    ImageView mIvIndicator;

    /**
     * Null until setClickListener runs; taps before that are ignored.
     */
    private ItemClickListener2<StuffOrderBean.BookOrderBean> clickListener;
    /**
     * Set only by bindPosition, so a recycled row keeps its previous value until that call.
     */
    private int groupPosition;

    public BookOrderParentViewHolder(ViewGroup parent) {
        super(parent);
        ButterKnife.bind(this, view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both checks drop a tap that arrives before a listener or an order has been set.
                if (clickListener != null && data != null) {
                    // The third argument is always -1 for this row.
                    clickListener.onclick(data, groupPosition, -1);
                }
            }
        });
    }

    public void setClickListener(ItemClickListener2<StuffOrderBean.BookOrderBean> clickListener) {
        this.clickListener = clickListener;
    }

    public void bind(StuffOrderBean.BookOrderBean item) {
        setData(item);
    }

    public void bindPosition(int groupPosition, boolean isExpanded) {
        this.groupPosition = groupPosition;
        // Down arrow when the group is expanded, right arrow when it is collapsed.
        mIvIndicator.setImageResource(isExpanded ? R.drawable.ic_arrow_down : R.drawable.ic_arrow_right_small);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_book_order_parent;
    }

    @Override
    public void bindData(StuffOrderBean.BookOrderBean item) {
        mTvBookName.setText(item.getExchangeName());
        // getOrderRouteStatus() is used without a null check, so every order must carry a route
        // status.
        mTvOrderStatus.setText(item.getOrderRouteStatus().getDesc(view.getResources()));
        // The money is rounded to two places, e.g. 2 books at 39.5 give "x2  ￥39.50".
        mTvOrderMoney.setText(String.format(Locale.getDefault(), "x%d  ￥%.2f", item.getExchangeNo(), item.getMoney()));
        // Each missing receiver field becomes an empty string, so name and phone share the first
        // line and the address goes on the second.
        mTvReceiver.setText(TextUtils.concat(StringUtils.defaultString(item.getPayment()), "  ",
                StringUtils.defaultString(item.getPaymentPhone()), "\n",
                StringUtils.defaultString(item.getPaymentAddr())));

        EbusinessOrderHandleBean handleBean = item.getEbusinessOrderHandleBean();
        StringBuilder logistics = new StringBuilder();
        // The carrier and the tracking number are written only if at least one is present, and a
        // missing one becomes empty, e.g. only the number "123" gives " 123".
        if (!TextUtils.isEmpty(item.getLogisticName()) || !TextUtils.isEmpty(item.getLogisticNo())) {
            logistics.append(StringUtils.defaultString(item.getLogisticName())).append(' ')
                    .append(StringUtils.defaultString(item.getLogisticNo()));
        }
        if (handleBean != null) {
            // The two-space separator is added only after existing carrier text, so a trace state
            // on its own starts the line.
            if (logistics.length() > 0) {
                logistics.append("  ");
            }
            logistics.append(handleBean.getStateDesc());
        }
        mTvLogistics.setText(logistics);
        // The view is hidden when there is no carrier, no number and no trace.
        mTvLogistics.setVisibility(logistics.length() == 0 ? View.GONE : View.VISIBLE);

        // With no image URL the placeholder is set directly; otherwise Picasso shows the
        // placeholder while loading and again if the load fails.
        if (TextUtils.isEmpty(item.getExchangeImg())) {
            mIvBook.setImageResource(R.drawable.sh_place_holder_course);
        } else {
            Picasso.with(view.getContext())
                    .load(item.getExchangeImg())
                    .placeholder(R.drawable.sh_place_holder_course)
                    .error(R.drawable.sh_place_holder_course)
                    .into(mIvBook);
        }
    }
}
