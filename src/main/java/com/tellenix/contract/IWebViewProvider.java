/*
 * Service contract, obtained as an ARouter provider, that hands out web views: one bound to a
 * FragmentActivity, and a deprecated one built from a Context and a Bundle.
 */
package com.tellenix.contract;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.tellenix.app_foundation.webview.X5WebView;

/**
 * WebView服务
 */

public interface IWebViewProvider extends IProvider {

    X5WebView provideX5WebView(FragmentActivity activity);

    @Deprecated
    WebView getWebView(Context context, Bundle bundle);
}
