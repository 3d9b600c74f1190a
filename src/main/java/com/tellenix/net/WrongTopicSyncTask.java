/*
 * Syncs the wrong-topic list with the server for the user and product captured at construction.
 * Upload sends pending wrong topics as JSON and, after a 200 code, marks their ids synced.
 * Download fetches the server list and saves it through PracticeRecordCounter. Both directions
 * block the current thread on the service's Single.
 */
package com.tellenix.net;

import android.content.Context;

import com.google.gson.Gson;
import com.tellenix.bean.response.TopicWrongResponse;
import com.tellenix.contract.AppComponent;
import com.tellenix.contract.communicate.IProductInfoManager;
import com.tellenix.contract.communicate.IUserInfoManager;
import com.tellenix.database.store.PracticeRecordCounter;
import com.tellenix.net.api.ServiceFactory;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * 错题
 */

public class WrongTopicSyncTask extends SyncDataTask {


    /**
     * The user name and device id are read from this object at each request.
     */
    private final IUserInfoManager.IUserInfo userInfo;
    private final IProductInfoManager.IProductInfo productInfo;

    public WrongTopicSyncTask(Context context, SyncType syncType) {
        super("题库同步错题任务", context, syncType);
        userInfo = AppComponent.obtain(context).getAppInfoBridge().getUserInfo();
        productInfo = AppComponent.obtain(context).getAppInfoBridge().getProductInfo();


    }


    @Override
    protected boolean upload(Context context) throws Exception {
        List<TopicWrongResponse.TopicWrongItem> wrongList = PracticeRecordCounter.getNotSyncedWrongTopics();
        // When nothing is pending, upload succeeds without a request.
        if (CollectionUtils.isNotEmpty(wrongList)) {

            List<String> wrongIds = new ArrayList<>();
            for (TopicWrongResponse.TopicWrongItem item : wrongList) {
                // The ids are collected alongside the items so the same entries can be marked
                // after the upload; ids 3 and 9 become "3,9".
                wrongIds.add(String.valueOf(item.id));
            }
            // Full items are sent as a Gson JSON array, not just the ids. Success requires a
            // response code of 200.
            boolean result = ServiceFactory.getMobileService()
                    .uploadWrongTopics(userInfo.getUsername(), userInfo.getDeviceId(),
                            productInfo.getProductType(), new Gson().toJson(wrongList))
                    .toBlocking()
                    .value()
                    .getCode() == 200;

            // On failure nothing is marked, so the same items stay pending for the next run.
            if (!result){
                return false;
            }
            PracticeRecordCounter.markWrongTopicsSynced(StringUtils.join(wrongIds, ','));
        }

        return true;
    }

    @Override
    protected boolean download(Context context) throws Exception {
        TopicWrongResponse response = ServiceFactory.getMobileService()
                .fetchWrongTopics(userInfo.getUsername(), userInfo.getDeviceId(), productInfo.getProductType())
                .toBlocking().value();
        // A code other than 200 leaves local wrong topics unchanged.
        if (response.code != 200){
                return false;
            }
        // The server's list is saved as received.
        PracticeRecordCounter.saveWrongTopics(response.wrongs);
            return true;

    }
}
