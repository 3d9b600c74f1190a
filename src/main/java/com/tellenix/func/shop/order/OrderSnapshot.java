package com.tellenix.func.shop.order;

import android.content.Context;
import android.text.TextUtils;

import com.tellenix.global.UserInfoManager;
import com.tellenix.ui.activity.InputMailAddressActivity;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 订单页的当前状态：商品、购买数量、点券抵扣、收货地址和订单号。
 * One coupon (点券) takes one yuan off, and the pay price never drops below one fen.
 */
public class OrderSnapshot {
    private static final double MIN_PAY_PRICE = 0.01;

    private final String orderNo;
    private OrderDoorBell orderDoorBell;
    private InputMailAddressActivity.OrderMailFgtDoorBell mailDoorBell = new InputMailAddressActivity.OrderMailFgtDoorBell();
    private int buyCount = 1;
    /**
     * 可用点券数：-1 获取失败，0 没有点券
     */
    private int couponCount;
    private boolean useCoupon;

    /**
     * The order number is made here from the login name and the time; without a login it is
     * empty, and the order cannot be paid.
     */
    public OrderSnapshot(Context context) {
        String username = UserInfoManager.getInstance(context.getApplicationContext()).getUsername2();
        if (TextUtils.isEmpty(username)) {
            orderNo = "";
        } else {
            orderNo = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.CHINA).format(new Date()) + "_" + username;
        }
    }

    public String getOrderNo() {
        return orderNo;
    }

    public OrderDoorBell getOrderDoorBell() {
        return orderDoorBell;
    }

    public void setOrderDoorBell(OrderDoorBell orderDoorBell) {
        this.orderDoorBell = orderDoorBell;
    }

    public InputMailAddressActivity.OrderMailFgtDoorBell getMailDoorBell() {
        return mailDoorBell;
    }

    /**
     * A null address is ignored and the previous one kept.
     */
    public void setMailDoorBell(InputMailAddressActivity.OrderMailFgtDoorBell mailDoorBell) {
        if (mailDoorBell != null) {
            this.mailDoorBell = mailDoorBell;
        }
    }

    public int getBuyCount() {
        return buyCount;
    }

    /**
     * Refuses a count below 1 or above the order's limit and returns false, keeping the count.
     */
    public boolean setBuyCount(int count) {
        if (count < 1 || count > orderDoorBell.getBuyCountLimit()) {
            return false;
        }
        buyCount = count;
        return true;
    }

    public boolean increaseBuyCount() {
        return setBuyCount(buyCount + 1);
    }

    public boolean decreaseBuyCount() {
        return setBuyCount(buyCount - 1);
    }

    public int getCouponCount() {
        return couponCount;
    }

    public void setCouponCount(int couponCount) {
        this.couponCount = couponCount;
    }

    public boolean isUseCoupon() {
        return useCoupon;
    }

    public void setUseCoupon(boolean useCoupon) {
        this.useCoupon = useCoupon;
    }

    public double getUnitPrice() {
        return orderDoorBell.getPrice();
    }

    public double getOriginalPrice() {
        return round(getUnitPrice() * buyCount);
    }

    /**
     * 点券抵扣的金额：只在选择使用点券且有点券时，最多抵扣到只付一分钱。
     */
    public float getDiscountPrice() {
        if (!useCoupon || couponCount <= 0) {
            return 0;
        }
        double maxDiscount = Math.max(0, getOriginalPrice() - MIN_PAY_PRICE);
        return (float) round(Math.min(couponCount, maxDiscount));
    }

    public double getPayPrice() {
        return round(getOriginalPrice() - getDiscountPrice());
    }

    private static double round(double value) {
        return BigDecimal.valueOf(value).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }
}
