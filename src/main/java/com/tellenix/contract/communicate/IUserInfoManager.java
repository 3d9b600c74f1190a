package com.tellenix.contract.communicate;

import rx.Observable;

/**
 * 用户信息
 */
public interface IUserInfoManager {

    /**
     * Emits the current user at once and again on every change, login and logout.
     */
    Observable<IUserInfo> observeUserInfo();

    IUserInfo getUserInfo();

    interface IUserInfo {

        String getUsername();

        String getPassword();

        long getUserId();

        String getNickName();

        boolean hasLogin();

        String getIconUrl();

        boolean isMale();

        /**
         * @return 是否是试听（游客）账号
         */
        boolean isAuditionAccount();

        String getDeviceId();
    }
}
