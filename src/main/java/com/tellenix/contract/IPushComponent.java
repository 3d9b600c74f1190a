package com.tellenix.contract;

import com.alibaba.android.arouter.facade.template.IProvider;

import rx.Observable;

/**
 * 推送组件
 */
public interface IPushComponent extends IProvider {

    /**
     * Emits the number of unread push messages, and again when it changes.
     */
    Observable<Integer> observeUnreadMsgCount();
}
