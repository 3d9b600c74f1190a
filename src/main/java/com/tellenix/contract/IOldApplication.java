package com.tellenix.contract;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * 老的 application 的初始化逻辑
 */
public interface IOldApplication extends IProvider {

    /**
     * 在主 App 的 Application 创建时调用
     */
    void attach(Context context);
}
