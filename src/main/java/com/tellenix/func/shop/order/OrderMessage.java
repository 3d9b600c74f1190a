/*
 * Carries a finished order as read-only data: id, integer type, product id and name, and an
 * optional JSON extra. The three strings are checked non-null at construction, and the integer
 * type is treated as an ordinal that getOrderType maps back to OrderType.
 */
package com.tellenix.func.shop.order;

import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import org.apache.commons.lang3.Validate;
import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class OrderMessage {
    private final String orderId;
    private final int orderType;
    private final String produceId;
    private final String productName;
    private final String extra;

    public OrderMessage(@NonNull String orderId, int orderType, @NonNull String produceId, @NonNull String productName, @Nullable String extra) {
        Validate.notNull(orderId);
        Validate.notNull(produceId);
        Validate.notNull(productName);
        this.orderId = orderId;
        this.orderType = orderType;
        this.produceId = produceId;
        this.productName = productName;
        this.extra = extra;
    }

    public String getProduceId() {
        return produceId;
    }

    public OrderType getOrderType() {
        return OrderType.values()[orderType];
    }

    public JSONObject getData(){
        JSONObject jsonObject;
        try {
            // Unlike OrderDoorBell.getData, this never throws: a null or malformed extra both
            // yield a new empty object, and the parse error is only printed.
            jsonObject = extra == null ? new JSONObject() : new JSONObject(extra);
        } catch (JSONException e) {
            e.printStackTrace();
            jsonObject = new JSONObject();
        }

        return jsonObject;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getProductName() {
        return productName;
    }

    public String getExtra() {
        return extra;
    }
}
