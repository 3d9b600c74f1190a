/*
 * Maps the login link, on host user at path /login, to the navigator's login page.
 */
package com.tellenix.contract_impl;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.tellenix.contract.IPageNavigator;

/**
 * 登录页：{@code everstar://user/login}
 */
class LoginPageChecker extends AppLinkChecker {

    LoginPageChecker() {
        super("user", "/login");
    }

    @Override
    void open(Context context, @NonNull Uri uri, IPageNavigator navigator) {
        // Any query in the link is ignored.
        navigator.start_login(context);
    }
}
