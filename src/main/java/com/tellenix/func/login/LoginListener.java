package com.tellenix.func.login;

/**
 * 登录的回调接口
 *
 */
public interface LoginListener {

    /**
     * 登录的回调
     */
    void doLogin(String userName, String password);

}
