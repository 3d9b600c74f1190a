/*
 * ARouter provider contract that builds the app-wide OkHttpClient from the static config.
 */
package com.tellenix.contract;

import android.content.Context;
import android.support.annotation.Nullable;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.tellenix.contract.debug.IDebugFunction;

import okhttp3.OkHttpClient;

/**
 * 提供全局的 OkHttpClient
 */
public interface IOkHttpProvider extends IProvider {

    /**
     * debugFunction may be null, as it is in release builds.
     */
    OkHttpClient getOkHttpClient(Context context, IAppStaticConfig staticConfig, @Nullable IDebugFunction debugFunction);
}
