package com.tellenix.contract;

import android.content.Context;
import android.support.annotation.NonNull;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * 处理页面跳转的链接：网络链接和应用内的自定义链接
 */
public interface IESUriHandler extends IProvider {

    /**
     * @return true 表示链接已被处理
     */
    boolean start(@NonNull Context context, @NonNull String url);
}
