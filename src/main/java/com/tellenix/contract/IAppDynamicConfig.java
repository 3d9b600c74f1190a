/*
 * Contract for settings that can change while the app runs: on/off switches and the cache
 * directory path.
 */
package com.tellenix.contract;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * 此接口用来定义应用程序的动态配置：路径、开关。
 */
public interface IAppDynamicConfig extends IProvider {

    @Deprecated
    boolean enableHttpDns();

    boolean enableUUID();

    void setEnableUUID(boolean enable);

    /**
     * @return 缓存目录
     */
    String getCacheDir();
}
