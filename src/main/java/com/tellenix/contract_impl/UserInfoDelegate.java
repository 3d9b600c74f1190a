/*
 * Wraps a UserInfo for the user-info contract, forwarding renamed accessors: nickname from name,
 * icon from img, user id from id. The device id comes from the default UserInfoManager instance,
 * not from the wrapped user.
 */
package com.tellenix.contract_impl;

import com.tellenix.contract.communicate.IUserInfoManager;
import com.tellenix.global.UserInfo;
import com.tellenix.global.UserInfoManager;

import org.apache.commons.lang3.Validate;

class UserInfoDelegate implements IUserInfoManager.IUserInfo {
    private final UserInfo userInfo;

    UserInfoDelegate(UserInfo userInfo) {
        Validate.notNull(userInfo);
        this.userInfo = userInfo;
    }

    @Override
    public String getUsername() {
        return userInfo.getUsername();
    }

    @Override
    public String getPassword() {
        return userInfo.getPassword();
    }

    @Override
    public long getUserId() {
        return userInfo.getId();
    }

    @Override
    public String getNickName() {
        return userInfo.getName();
    }

    @Override
    public boolean hasLogin() {
        return userInfo.hasLogin();
    }

    @Override
    public String getIconUrl() {
        return userInfo.getImg();
    }

    @Override
    public boolean isMale() {
        // Any gender value other than the Male index, including an unset one, gives false.
        return userInfo.getGender() == UserInfoManager.Gender.Male.getIndex();
    }

    @Override
    public boolean isAuditionAccount() {
        return userInfo.isAuditionAccount();
    }

    @Override
    public String getDeviceId() {
        // Returns the same device id whichever user is wrapped.
        return UserInfoManager.getDefaultInstance().getUserDeviceId();
    }
}
