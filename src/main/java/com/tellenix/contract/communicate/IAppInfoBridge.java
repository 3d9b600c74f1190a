package com.tellenix.contract.communicate;

import android.support.v4.util.Pair;

import com.alibaba.android.arouter.facade.template.IProvider;

import rx.Observable;

/**
 * app的各种数据沟通的桥梁：用户、权限、产品、题库、课程、版本和订单的数据
 */
public interface IAppInfoBridge extends IProvider, IUserInfoManager, IUserPermissionManager, IProductInfoManager,
        ITopicDataManager, ICourseDataManager, IAppVersionManager, IOrderManager {

    /**
     * Emits the current user and product together, and again when either changes.
     */
    Observable<Pair<IUserInfoManager.IUserInfo, IProductInfoManager.IProductInfo>> observeUserAndProduct();

    @Deprecated
    Observable<Integer> observeUnreadMsgCount();
}
