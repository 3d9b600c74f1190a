package com.tellenix.net;

import android.content.Context;

import com.tellenix.contract.AppComponent;
import com.tellenix.net.api.ApiService;
import com.tellenix.net.api.ChapterRecorderApi;
import com.tellenix.net.api.ServiceFactory;

/**
 * Base of the request managers: the services and the current user and product that every request
 * sends. Everything is read at call time from the AppComponent, so a request always goes out for
 * the user and product of that moment.
 */
public abstract class BaseApiManager {

    protected static Context getContext() {
        return AppComponent.getInstance().getContext();
    }

    protected static String getUsername() {
        return AppComponent.getInstance().getAppInfoBridge().getUserInfo().getUsername();
    }

    protected static String getProductType() {
        return AppComponent.getInstance().getAppInfoBridge().getProductInfo().getProductType();
    }

    protected static ApiService getWebService() {
        return ServiceFactory.getWebService();
    }

    protected static ChapterRecorderApi getMobileService() {
        return ServiceFactory.getMobileService();
    }
}
