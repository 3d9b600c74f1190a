/*
 * Maps integer order codes to order states and gives each state a localized label.
 */
package com.tellenix.enumerate;

import android.content.res.Resources;

import com.sytatia.escode.R;

public enum OrderRouteStatus {
    UnKnown(-1), NotPaid(0), UnDeliver(1), PayError(2), Delivered(3), Finished(4);
    private final int code;

    OrderRouteStatus(int _code) {
        code = _code;
    }

    public int getCode() {
        return code;
    }

    /**
     * Unmatched codes fall back to UnKnown, so callers never get null.
     */
    public static OrderRouteStatus convert(int code) {
        for (OrderRouteStatus orderStatus : values()) {
            if (orderStatus.getCode() == code) {
                return orderStatus;
            }
        }
        return UnKnown;
    }

    public String getDesc(Resources resources) {
        if (code == -1) {
            return "未知";
        } else {
            // Codes 0 to 4 index straight into the OrderRouteStatus string array, so its entries
            // must stay in the same order as the constants.
            return resources.getStringArray(R.array.OrderRouteStatus)[code];
        }
    }
}
