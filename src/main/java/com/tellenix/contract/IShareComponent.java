package com.tellenix.contract;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.alibaba.android.arouter.facade.template.IProvider;

import rx.Single;

/**
 * 分享组件
 */
public interface IShareComponent extends IProvider {

    void share(@NonNull Context context, @NonNull String productType, @NonNull String question, @Nullable String extraInfo, @NonNull String location, @Nullable String content, @Nullable Bundle args);

    /**
     * @return serverUrl, or the product's share page when it is empty
     */
    String getShareChapterUrl(String serverUrl);

    /**
     * Registers a share callback under key; unRegisterCallback with the same key removes it.
     */
    void registerCallback(String key, ShareCallback shareCallback);

    void unRegisterCallback(Context context, String key);

    /**
     * 增加本地的分享次数
     */
    void plusShareCount(Context context, String productType, String userId, String roleId);

    /**
     * 上传分享记录到服务器
     */
    Single<Boolean> uploadShareRecord(Context context, String productType, String userId, String roleId);

    /**
     * 保存关注公众号的记录
     */
    void saveFollowGongzhongHaoRecord(Context context, String productType);

    Boolean getFollowGongzhongHaoRecord(Context context, String productType);

    /**
     * 从服务器同步分享记录
     */
    void syncShareRecord();

    interface ShareCallback {

        void onComplete();

        void onError();

        void onCancel();
    }
}
