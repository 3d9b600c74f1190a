package com.tellenix.contract.communicate;

import android.content.Context;

import rx.Observable;
import rx.Single;

/**
 * 当前产品（考试科目）信息
 */
public interface IProductInfoManager {

    /**
     * Emits the current product at once and again on every product change.
     */
    Observable<IProductInfo> observeProductChange();

    IProductInfo getProductInfo();

    boolean hadSelectedProduct();

    /**
     * 切换产品，结果为 true 表示切换成功
     */
    Single<Boolean> changeProduct(Context context, String productType, String productName);

    interface IProductInfo {

        int getProductCode();

        String getGuestUsername();

        String getProductType();

        String getProductName();

        boolean enableVideoModule();

        boolean enableNewsModule();

        boolean enableLiveCase();

        boolean enableBbs();
    }
}
