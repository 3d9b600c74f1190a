/*
 * The current user's permissions, read once through getUserPermission or as an Observable.
 */
package com.tellenix.contract.communicate;

import rx.Observable;

/**
 * 用户权限
 */
public interface IUserPermissionManager {

    Observable<IUserPermission> observeUserPermission();

    IUserPermission getUserPermission();

    interface IUserPermission {

        /**
         * @return 是否拥有专属服务
         */
        boolean havePrivateService();

        /**
         * IUserInfo has a method of the same name, documented as the audition (guest) account.
         */
        boolean isAuditionAccount();

        /**
         * @return 是否是题库VIP
         */
        boolean isTopicVip();
    }
}
