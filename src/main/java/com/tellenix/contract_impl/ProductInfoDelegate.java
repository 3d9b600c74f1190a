/*
 * Adapts an AppProduct to the product-info contract by forwarding each getter to a differently
 * named AppProduct accessor. The wrapped product is fixed at construction and is the only state.
 */
package com.tellenix.contract_impl;

import com.tellenix.contract.communicate.IProductInfoManager;
import com.tellenix.global.AppProduct;

import org.apache.commons.lang3.Validate;

class ProductInfoDelegate implements IProductInfoManager.IProductInfo {
    private final AppProduct appProduct;

    ProductInfoDelegate(AppProduct appProduct) {
        // A null product fails here, so the getters below dereference it without checks.
        Validate.notNull(appProduct);
        this.appProduct = appProduct;
    }

    @Override
    public int getProductCode() {
        // The product code reported is the product's server port value.
        return appProduct.getProductServerPort();
    }

    @Override
    public String getGuestUsername() {
        return appProduct.getGuestUserName();
    }

    @Override
    public String getProductType() {
        return appProduct.getProductType();
    }

    @Override
    public String getProductName() {
        return appProduct.getProductCnName();
    }

    @Override
    public boolean enableVideoModule() {
        return appProduct.isVideoModuleEnable();
    }

    @Override
    public boolean enableNewsModule() {
        return appProduct.isNewsModuleEnable();
    }

    @Override
    public boolean enableLiveCase() {
        return appProduct.isTeachcastEnable();
    }

    @Override
    public boolean enableBbs() {
        // BBS is reported enabled for every product, independent of AppProduct.
        return true;
    }
}
