package com.tellenix.contract.communicate;

import rx.Observable;

/**
 * 订单
 */
public interface IOrderManager {

    /**
     * Emits every order that is paid from now on.
     */
    Observable<IOrderInfo> observeOrderInfo();

    interface IOrderInfo {

        String getProductId();

        String getProductName();

        String getOrderId();

        int getOrderType();

        String getExtra();
    }
}
