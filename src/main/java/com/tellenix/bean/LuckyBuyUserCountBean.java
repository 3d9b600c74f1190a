/*
 * Holds the latest buyer count with a status code as two plain ints; either reads 0 when unset,
 * and no method here checks code.
 */
package com.tellenix.bean;

/**
 * 最新购买人数
 */

public class LuckyBuyUserCountBean extends God {

    /**
     * orderCnt : 326
     * code : 0
     */

    private int code;
    private int orderCnt;


    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getOrderCnt() {
        return orderCnt;
    }

    public void setOrderCnt(int orderCnt) {
        this.orderCnt = orderCnt;
    }
}
