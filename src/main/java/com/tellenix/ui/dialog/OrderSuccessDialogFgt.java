/*
 * Shows a completed order's course name and price in a full-screen dialog that back press cannot
 * close. The single button dismisses the dialog and finishes the host activity; for book orders it
 * is relabelled to view orders and afterwards also opens the order list. Arguments are read in
 * onViewCreated, and showAllowingStateLoss adds the dialog even when state has already been saved.
 */
package com.tellenix.ui.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.tellenix.func.shop.order.OrderDoorBell;
import com.tellenix.func.shop.order.OrderType;
import com.tellenix.ui.activity.MyOrderActivity;
import com.sytatia.escode.R;

/**
 * 订单完成提示框
 */

public class OrderSuccessDialogFgt extends BaseDialogFragment implements View.OnClickListener {

    public static final String TAG = "OrderSuccessDialogFgt";

    @BindView(R.id.tv_coursename)
    TextView mTvCoursename;
    @BindView(R.id.tv_price)
    TextView mTvPrice;
    @BindView(R.id.btn_submit)
    TextView mBtnSubmit;

    private Unbinder unBinder;
    private OrderDoorBell mOrderDoorBell;


    public static OrderSuccessDialogFgt newInstance(String coursename, String price, OrderDoorBell orderDoorBell) {
        Bundle bundle = new Bundle();
        bundle.putString("DATA1", coursename);
        bundle.putString("DATA2", price);
        bundle.putSerializable("DATA3",orderDoorBell);
        OrderSuccessDialogFgt fragment = new OrderSuccessDialogFgt();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set in onCreate, before the dialog is created, for the full-screen
        // theme to take effect.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the layout params of the root view are not applied.
        View v = inflater.inflate(R.layout.dialog_order_success, null);

        unBinder = ButterKnife.bind(this, v);
        /** 设置无标题栏 */
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().requestWindowFeature(Window.FEATURE_SWIPE_TO_DISMISS);

        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getDialog().getWindow().setWindowAnimations(R.style.PopupAnimation);
        return v;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        String coursename = bundle.getString("DATA1");
        String price = bundle.getString("DATA2");
        // The door bell must be present, since getOrderType is called on it below without a null
        // check.
        mOrderDoorBell = (OrderDoorBell) bundle.getSerializable("DATA3");
        mTvCoursename.setText(coursename);
        mTvPrice.setText(price);
        mBtnSubmit.setOnClickListener(this);

        setCancelable(false);

        // For book orders this listener replaces the default one and reuses it: it dismisses and
        // finishes first, then opens MyOrderActivity through getActivity().
        if(mOrderDoorBell.getOrderType() == OrderType.Book){
            mBtnSubmit.setText("查看订单");
            mBtnSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OrderSuccessDialogFgt.this.onClick(v);
                    MyOrderActivity.oepnDoor(getActivity());
                }
            });
        }
    }

    /**
     * Commits with state loss allowed, so showing after onSaveInstanceState does not throw, but
     * the dialog is not restored if the activity is recreated.
     */
    public void showAllowingStateLoss(FragmentManager fm){
        fm.beginTransaction().add(this,TAG).commitAllowingStateLoss();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unBinder.unbind();
    }

    @Override
    public void onClick(View v) {
        dismiss();
        FragmentActivity activity = getActivity();
        // getActivity() may be null once the fragment is detached, so finish is guarded.
        if(activity != null)activity.finish();
    }
}
