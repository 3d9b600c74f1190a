/*
 * Immutable value for one Alipay order, holding its attached data, merchant order number and
 * amount, set once by the constructor and read through public final fields.
 */
package com.tellenix.ixbebex.alipay;

/**
 * 一笔支付宝订单
 */
public class AlipayOrder {
    /**
     * 订单附加信息（JSON），原样随支付回传给服务器
     */
    public final String body;
    /**
     * 商户订单号
     */
    public final String outTradeNo;
    /**
     * 金额（元）
     */
    public final float totalAmount;

    public AlipayOrder(String body, String outTradeNo, float totalAmount) {
        this.body = body;
        this.outTradeNo = outTradeNo;
        this.totalAmount = totalAmount;
    }
}
