/*
 * Answers permission questions from the service, audition and topic-VIP flags of the wrapped
 * UserInfo, which must be non-null.
 */
package com.tellenix.contract_impl;

import com.tellenix.contract.communicate.IUserPermissionManager;
import com.tellenix.global.UserInfo;

import org.apache.commons.lang3.Validate;

class UserPermissionDelegate implements IUserPermissionManager.IUserPermission {
    private final UserInfo userInfo;

    UserPermissionDelegate(UserInfo userInfo) {
        Validate.notNull(userInfo);
        this.userInfo = userInfo;
    }

    @Override
    public boolean havePrivateService() {
        // Private service maps to UserInfo.hasService.
        return userInfo.hasService();
    }

    @Override
    public boolean isAuditionAccount() {
        return userInfo.isAuditionAccount();
    }

    @Override
    public boolean isTopicVip() {
        return userInfo.isTopicVip();
    }
}
