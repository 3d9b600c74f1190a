/*
 * Immutable bundle of the merchant settings an Alipay payment needs: app id, signing key and its
 * algorithm choice, display name and notify address. All are fixed at construction and exposed as
 * public final fields.
 */
package com.tellenix.ixbebex.alipay;

/**
 * 支付宝商户参数
 */
public class AlipayParams {
    public final String appId;
    public final String privateKey;
    /**
     * true: RSA2 签名，false: RSA 签名
     */
    public final boolean rsa2;
    /**
     * 商户名称，用作订单标题
     */
    public final String name;
    public final String notifyUrl;

    public AlipayParams(String appId, String privateKey, boolean rsa2, String name, String notifyUrl) {
        this.appId = appId;
        this.privateKey = privateKey;
        this.rsa2 = rsa2;
        this.name = name;
        this.notifyUrl = notifyUrl;
    }
}
