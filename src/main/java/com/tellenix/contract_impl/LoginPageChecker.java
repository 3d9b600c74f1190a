package com.tellenix.contract_impl;

/**
 * 登录页：{@code everstar://user/login}
 */
class LoginPageChecker extends AppLinkChecker {

    LoginPageChecker() {
        super("user", "/login");
    }
}
