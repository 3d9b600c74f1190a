/*
 * Implements the share component by forwarding calls. Opening the share screen goes to the page
 * navigator, listener registration goes to ShareManager, and share counts and follow flags go to
 * RecordManager. registerCallback and syncShareRecord use the Context stored by init, so init must
 * run before them. The other methods use the Context passed to them.
 */
package com.tellenix.contract_impl;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.tellenix.contract.AppComponent;
import com.tellenix.contract.IShareComponent;
import com.tellenix.func.sharesdk.ShareManager;
import com.tellenix.global.AppProductManager;
import com.tellenix.global.RecordManager;

import java.util.HashMap;

import rx.Single;

@Route(path = "/componet/share_componet", name = "分享组件")
public class ShareComponentImpl implements IShareComponent {
    /**
     * Set only by init and null until then.
     */
    private Context context;

    @Override
    public void share(@NonNull Context context, @NonNull String productType, @NonNull String question, @Nullable String extraInfo, @NonNull String location, @Nullable String content, @Nullable Bundle args) {
        AppComponent.obtain(context).getPageNavigator().startShare(context, productType, question, extraInfo,location,content,args);
    }

    @Override
    public String getShareChapterUrl(String serverUrl) {
        // A null or empty serverUrl is replaced by a default share page named after the current
        // product type. For example, type "ABC" gives a URL ending in "/share/ABC.html". A
        // non-empty value is returned unchanged.
        if (TextUtils.isEmpty(serverUrl))
            serverUrl = "http://www.quizbank.example/webq/share/" + AppProductManager.getCurrentAppProduct2().getProductType() + ".html";
        return serverUrl;
    }

    @Override
    public void registerCallback(String key, final ShareCallback shareCallback) {
        // The callback is wrapped in a ShareListener stored under key. The platform, action code
        // and result map are dropped, and only the outcome is forwarded. Pass the same key to
        // unRegisterCallback to remove it.
        ShareManager.getInstance(context).addListener(key, new ShareManager.ShareListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                shareCallback.onComplete();
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                shareCallback.onError();
            }

            @Override
            public void onCancel(Platform platform, int i) {
                shareCallback.onCancel();
            }
        });
    }

    @Override
    public void unRegisterCallback(Context context, String key) {
        // Uses the Context passed in rather than the one stored by init.
        ShareManager.getInstance(context).removeListener(key);
    }

    @Override
    public void plusShareCount(Context context, String productType, String userId, String roleId) {
        RecordManager.getInstance(context).increment(productType, userId, roleId);
    }

    @Override
    public Single<Boolean> uploadShareRecord(Context context, String productType, String userId, String roleId) {
        // Returns RecordManager.queryCode's Single. Note the argument order changes to userId,
        // roleId, productType.
        return RecordManager.getInstance(context).queryCode(userId, roleId, productType);
    }

    @Override
    public void saveFollowGongzhongHaoRecord(Context context, String productType) {
        // The follow flag is stored per product type.
        RecordManager.getInstance(context).setWxFlag(context, productType);
    }

    @Override
    public Boolean getFollowGongzhongHaoRecord(Context context, String productType) {
        return RecordManager.getInstance(context).getWxFlag(context, productType);
    }

    @Override
    public void syncShareRecord() {
        // Relies on the Context stored by init.
        RecordManager.getInstance(context).syncTopicRoles();
    }

    @Override
    public void init(Context context) {
        this.context = context;
    }
}
