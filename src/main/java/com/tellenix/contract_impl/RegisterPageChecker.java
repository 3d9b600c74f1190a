package com.tellenix.contract_impl;

/**
 * 注册页：{@code everstar://user/register}
 */
class RegisterPageChecker extends AppLinkChecker {

    RegisterPageChecker() {
        super("user", "/register");
    }
}
