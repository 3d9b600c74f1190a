/*
 * Describes one purchasable item: a fixed id, name, price and whether a mail address is required,
 * plus a mutable discount price, discount text, purchase limit and a JSON text payload. The order
 * type is stored as its enum ordinal and turned back into the enum on read. setData writes the
 * payload from a map, and getData parses it back into a fresh JSONObject on each call.
 */
package com.tellenix.func.shop.order;

import android.support.annotation.Keep;

import java.io.Serializable;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class OrderDoorBell implements Serializable {

    private final String id;
    private final String productName;
    private final double price;
    private final boolean needUserMailAddress;
    private double privilegePrice;
    private String privilegeDesc;
    /**
     * Stays at 1 under the short constructor, which keeps multi-buy off; only values above 1 turn
     * it on.
     */
    private int buyCountLimit = 1;
    /**
     * Ordinal of the OrderType given to a constructor; getOrderType indexes OrderType.values()
     * with it, so reordering the enum changes which type a serialized instance maps to.
     */
    private final int mOrderType;
    private String extra;


    public interface OrderDoorBellKeys{
        String LUCK_BUY_DOUBLE_TIMES_KEY = "luck_buy_double_times";
        String CLASS_UPDATE_RELATED_ID_KEY = "UPDATE_CLASS_AND_Relted_ORIGINAL_ID";
    }

    /**
     * Leaves privilegePrice at 0, privilegeDesc and extra null, and buyCountLimit at 1.
     */
    public OrderDoorBell(OrderType orderType, String id, String productName, double price, boolean needUserMailAddress) {
        mOrderType = orderType.ordinal();
        this.id = id;
        this.productName = productName;
        this.price = price;
        this.needUserMailAddress = needUserMailAddress;
    }

    public OrderDoorBell(OrderType orderType, String id, String productName, double price, boolean needUserMailAddress, double privilegePrice, String privilegeDesc, int buyCountLimit, String extra) {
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

    public boolean isEnableMultiBuy(){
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

    public JSONObject getData(){
        JSONObject jsonObject ;
        // A null or empty extra yields a new empty object. Malformed text is printed and rethrown
        // as an unchecked exception, so callers get a crash rather than an empty object.
        if(StringUtils.isNotEmpty(extra)){
            try {
                // Each call parses anew, so edits to the returned object are not written back to
                // extra.
                jsonObject = new JSONObject(extra);
            } catch (JSONException e) {
                e.printStackTrace();
                throw new RuntimeException(e);
            }
        }else{
            jsonObject = new JSONObject();
        }

       return jsonObject;
    }
    /**
     * Replaces extra only when MapUtils.isNotEmpty(map) holds; otherwise the previous extra is kept. Returns this
     * so calls can be chained.
     */
    public OrderDoorBell setData(Map map){
        if(org.apache.commons.collections4.MapUtils.isNotEmpty(map)){
            // The map's entries become JSON members, and their string form is what later getData
            // calls parse.
            JSONObject jsonObject = new JSONObject(map);
            extra = jsonObject.toString();
        }
        return this;
    }

    public OrderType getOrderType() {
        // Throws ArrayIndexOutOfBoundsException if the stored ordinal lies outside the current
        // enum.
        return OrderType.values()[mOrderType];
    }
}
