/*
 * Bottom bar of a purchase screen that shows an order's price next to a chat button and a buy
 * button. bindOrder must be called before the buttons do anything. Chat notifies the listener and
 * opens a service dialog whose dismissal is reported back. Buy runs through
 * Login2Activity.doSomeThingIfLogin and then either opens the order screen or shows a toast,
 * depending on the canBuy flag captured at bind time.
 */
package com.tellenix.ui.view;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tellenix.func.shop.order.OrderActivity;
import com.tellenix.func.shop.order.OrderDoorBell;
import com.tellenix.ui.activity.Login2Activity;
import com.tellenix.ui.dialog.ChatWithServiceDialog;
import com.tellenix.util.ToastUtil2;
import com.sytatia.escode.R;

import java.text.MessageFormat;

import org.apache.commons.lang3.Validate;

public class ShoppingBottomFunctionView extends LinearLayout {


    private TextView moneyView;
    private TextView chatView;
    private TextView buyView;
    /**
     * Read at click time, not at bind time, so it may be set before or after bindOrder; every
     * callback is skipped while it is null.
     */
    private OnShoppingActionListener actionListener;

    public ShoppingBottomFunctionView(Context context) {
        this(context, null);
    }

    public ShoppingBottomFunctionView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShoppingBottomFunctionView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        // Inflates into this view, so the three lookups below search its own children.
        inflate(context, R.layout.bottom_course_shop_guide, this);
        moneyView = (TextView) findViewById(R.id.tv_money);
        chatView = (TextView) findViewById(R.id.tv_chat_2_service);
        buyView = (TextView) findViewById(R.id.tv_buy_text);
    }

    /**
     * Returns this so the call can be chained with bindOrder.
     */
    public ShoppingBottomFunctionView setActionListener(OnShoppingActionListener actionListener) {
        this.actionListener = actionListener;
        return this;
    }

    public void bindOrder(@NonNull final OrderDoorBell order, final boolean canBuy) {
        // Throws NullPointerException for a null order before any view is changed.
        Validate.notNull(order);
        moneyView.setText(MessageFormat.format(
                "\uffe5{0}", order.getPrice()));
        // The buy button stays clickable when canBuy is false and only its opacity drops to 0.6;
        // the click handler below decides what happens.
        buyView.setAlpha(canBuy ? 1.0f : 0.6f);
        // Each bindOrder call replaces the previous click listeners, and the order and canBuy
        // captured here are used for all later clicks.
        chatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onChatClick();
                }
                // 弹出一个对话框，提醒用户联系客服
                ChatWithServiceDialog dialog = ChatWithServiceDialog.newInstance();
                // Reports the dialog closing to the listener, so onChatDismissed pairs with the
                // earlier onChatClick.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        if (actionListener != null) {
                            actionListener.onChatDismissed();
                        }
                    }
                });
                // The view's context must be an AppCompatActivity, or this cast throws
                // ClassCastException.
                dialog.show(((AppCompatActivity) getContext()).getSupportFragmentManager());
            }
        });
        buyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 触发系列商品的购买动作
                Login2Activity.doSomeThingIfLogin(getContext(), new Runnable() {
                    @Override
                    public void run() {
                        // onBuyClick fires inside the runnable before the canBuy check, so it is
                        // reported in both outcomes.
                        if (actionListener != null) {
                            actionListener.onBuyClick();
                        }
                        // 购买课程
                        if (canBuy) {
                            OrderActivity.openDoor(getContext(), order);
                        } else {
                            ToastUtil2.showToast(getResources().getString(R.string.pleaseConsultBeforeBuy), true);
                        }
                    }
                });
            }
        });
    }

    /**
     * 商品价格
     */
    public TextView getTvMoney() {
        return moneyView;
    }

    /**
     * 立即购买按钮
     */
    public TextView getTVBuy() {
        return buyView;
    }

    /**
     * 咨询客服
     */
    public TextView getTvChat2Service() {
        return chatView;
    }

    public interface OnShoppingActionListener {
        void onChatClick();

        void onChatDismissed();

        void onBuyClick();
    }
}
