package com.tellenix.contract_impl;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.tellenix.contract.IPageNavigator;

/**
 * 注册页：{@code everstar://user/register}
 */
class RegisterPageChecker extends AppLinkChecker {

    RegisterPageChecker() {
        super("user", "/register");
    }

    @Override
    void open(Context context, @NonNull Uri uri, IPageNavigator navigator) {
        navigator.startRegister(context);
    }
}
