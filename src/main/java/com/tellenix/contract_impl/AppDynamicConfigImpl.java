/*
 * Routed through ARouter as the IAppDynamicConfig implementation. It sends the UUID switch to
 * AppDynamicConfigManager and the cache directory lookup to CacheDirProvider, keyed by the context
 * that init stores. init must run before those methods, since each one passes that stored context.
 */
package com.tellenix.contract_impl;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.tellenix.contract.IAppDynamicConfig;
import com.tellenix.util.CacheDirProvider;

@Route(name = "app的各种动态配置，路径什么的，开关什么的", path = "/basic_function/app_dynamic_config")
public class AppDynamicConfigImpl implements IAppDynamicConfig {

    private Context context;

    @Override
    public void init(Context context) {
        this.context = context;
    }

    @Deprecated
    @Override
    public boolean enableHttpDns() {
        // Returns a fixed true and reads no stored setting.
        return true;
    }

    @Override
    public boolean enableUUID() {
        return AppDynamicConfigManager.getInstance(context).enableUUID();
    }

    @Override
    public void setEnableUUID(boolean enable) {
        AppDynamicConfigManager.getInstance(context).setEnableUUID(enable);
    }

    @Override
    public String getCacheDir() {
        return CacheDirProvider.getInstance().getCacheDir(context);
    }
}
