/*
 * Carries what an order screen needs about one product: id, name, price, order type, whether a
 * mail address is required, an optional discount and its text, a purchase-count limit and a
 * free-form extra JSON string. It is Serializable, so it can be handed over whole. The order type
 * is stored as its enum ordinal and rebuilt by getOrderType. setData writes a map into extra as
 * JSON text and getData parses that text back into an object.
 */
package com.tellenix.shell_basic.bean;

import android.support.annotation.Keep;

import com.tellenix.func.shop.order.OrderType;

import java.io.Serializable;
import java.util.Map;

import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Desc 订单敲门砖类，用来传递订单所需内容
 */

@Keep
public class OrderDoorBell implements Serializable {
    private final String id;
    private final String productName;
    private final double price;
    /**
     * Ordinal of OrderType, not the enum itself; getOrderType indexes values() with it, so
     * reordering the OrderType constants changes what a stored or serialized instance maps to.
     */
    private final int mOrderType;
    private final boolean needUserMailAddress;
    private double privilegePrice;
    private String privilegeDesc;
    /**
     * 购买数量的限定，默认为1
     * 等于1，代表无法多买
     * 大于1，代表可以选择购买数量，和上限
     */
    private int buyCountLimit = 1;
    private String extra;//后续扩展

    public OrderDoorBell(OrderType orderType
            , String id
            , String productName
            , double price
            , boolean needUserMailAddress
            , double privilegePrice
            , String privilegeDesc  /*优惠文案*/
            , int buyCountLimit
            , String extra //后续扩展
    ) {
        mOrderType = orderType.ordinal();
        this.id = id;
        this.productName = productName;
        this.price = price;
        this.needUserMailAddress = needUserMailAddress;
        this.privilegePrice = privilegePrice;
        this.privilegeDesc = privilegeDesc;
        this.buyCountLimit = buyCountLimit;
        this.extra = extra;
    }

    /**
     * Short form: privilegePrice stays 0, privilegeDesc and extra stay null and buyCountLimit
     * keeps its default 1, so isEnableMultiBuy is false.
     */
    public OrderDoorBell(OrderType orderType, String id, String productName, double price, boolean needUserMailAddress) {
        mOrderType = orderType.ordinal();
        this.id = id;
        this.productName = productName;
        this.price = price;
        this.needUserMailAddress = needUserMailAddress;
    }


    public String getId() {
        return id;
    }

    public String getProductName() {
        return productName;
    }

    public double getPrice() {
        return price;
    }

    public double getPrivilegePrice() {
        return privilegePrice;
    }

    public void setPrivilegePrice(double privilegePrice) {
        this.privilegePrice = privilegePrice;
    }

    public String getPrivilegeDesc() {
        return privilegeDesc;
    }

    public void setPrivilegeDesc(String privilegeDesc) {
        this.privilegeDesc = privilegeDesc;
    }

    public boolean isEnableMultiBuy() {
        return buyCountLimit > 1;
    }

    public int getBuyCountLimit() {
        return buyCountLimit;
    }

    public void setBuyCountLimit(int buyCountLimit) {
        this.buyCountLimit = buyCountLimit;
    }

    public boolean isNeedUserMailAddress() {
        return needUserMailAddress;
    }

    /**
     * Parses extra anew on each call, so edits to the returned object do not change extra. A null
     * or empty extra gives an empty object, and malformed JSON is rethrown as RuntimeException.
     */
    public JSONObject getData() {
        if (StringUtils.isNotEmpty(extra)) {
            try {
                return new JSONObject(extra);
            } catch (JSONException e) {
                e.printStackTrace();
                throw new RuntimeException(e);
            }
        } else {
            return new JSONObject();
        }
    }

    public OrderDoorBell setData(Map map) {
        // When MapUtils.isNotEmpty(map) is false, the earlier extra is kept, not cleared.
        if (MapUtils.isNotEmpty(map)) {
            // Replaces extra as a whole rather than merging: setData of {a=1} then {b=2} leaves
            // only b.
            extra = new JSONObject(map).toString();
        }
        return this;
    }

    public OrderType getOrderType() {
        return OrderType.values()[mOrderType];
    }

    public interface Params {
        String LUCK_BUY_DOUBLE_TIMES = "luck_buy_double_times";
        String UPDATE_CLASS_AND_Relted_ORIGINAL_ID = "UPDATE_CLASS_AND_Relted_ORIGINAL_ID";
    }
}
