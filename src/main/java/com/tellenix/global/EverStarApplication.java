/*
 * Legacy Application subclass whose init runs attachBaseContext and then onCreate on a given
 * context, plus static shortcuts to the current product and the user info singleton.
 */
package com.tellenix.global;

import android.app.Application;
import android.content.Context;

import com.tellenix.contract.AppComponent;

/**
 * 老的配置类，后期应该抛弃
 */
@Deprecated
public class EverStarApplication extends Application {
    public void init(Context base) {
        // The base context must be attached before onCreate, the same order the framework uses.
        attachBaseContext(base);
        onCreate();
    }

    @Deprecated
    public static AppProduct getCurrentAppProduct() {
        return AppProductManager.getInstance(AppComponent.getInstance().getContext()).getCurrentProduct();
    }

    @Deprecated
    public static UserInfoManager getUserInfo() {
        return UserInfoManager.getInstance(AppComponent.getInstance().getContext());
    }
}
