/*
 * Syncs per-chapter practice records for one user name and product type. Upload converts records
 * that are not yet synced into response objects and sends them in one blocking API call. Download
 * fetches the server's records, converts them back and hands them to the DAO for that user and
 * product. The user, product, DAO and API are fixed at construction, either from the app component
 * and a new database module or passed in by the test constructor.
 */
package com.tellenix.net;

import android.content.Context;
import android.support.annotation.VisibleForTesting;

import com.tellenix.bean.TopicRecorderResponse;
import com.tellenix.contract.AppComponent;
import com.tellenix.net.api.ChapterRecorderApi;
import com.tellenix.net.api.ServiceFactory;
import com.tellenix.topic.db.ChapterRecorder;
import com.tellenix.topic.db.ChapterRecorderDao;
import com.tellenix.topic.db.TopicDatabaseModule;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public class ChapterRecorderSyncTask extends SyncDataTask {

    /**
     * Resolved once in the constructor, so an existing task keeps using the user and product it
     * was built with.
     */
    final String userName;
    final String productType;
    final ChapterRecorderDao chapterRecorderDao;
    final ChapterRecorderApi chapterRecorderApi;

    public ChapterRecorderSyncTask(Context context, SyncType syncType) {
        super("同步题目章节记录", context, syncType);
        userName = AppComponent.obtain(context).getAppInfoBridge().getUserInfo().getUsername();
        productType = AppComponent.obtain(context).getAppInfoBridge().getProductInfo().getProductType();

        chapterRecorderDao = new TopicDatabaseModule().provideChapterRecorderDao(context);
        chapterRecorderApi = ServiceFactory.getMobileService();
    }
    /**
     * Test constructor: it takes every collaborator directly, so no app component or real database
     * is needed.
     */
    @VisibleForTesting
    ChapterRecorderSyncTask(Context context, SyncType syncType,String userName,
                            String productType, ChapterRecorderApi chapterRecorderApi,
                            ChapterRecorderDao chapterRecorderDao){
        super("同步题目章节记录", context, syncType);
        this.userName = userName ;
        this.productType = productType;
        this.chapterRecorderApi = chapterRecorderApi;
        this.chapterRecorderDao = chapterRecorderDao;
    }

    @Override
    protected boolean upload(Context context) throws Exception {
        List<ChapterRecorder> chapterRecorderList = chapterRecorderDao.queryNotSyncRecords(userName, productType);
        // With no pending records, upload succeeds without any network call.
        if (CollectionUtils.isNotEmpty(chapterRecorderList)) {
            List<TopicRecorderResponse.ChapterRecorderResponse> list = new ArrayList<>();

            for (ChapterRecorder chapterRecorder : chapterRecorderList) {
                list.add(new TopicRecorderResponse.ChapterRecorderResponse(chapterRecorder));
            }
            // toBlocking().value() waits on the calling thread for the single reply, and only code
            // 200 counts as success. Local records are not marked synced here.
            return chapterRecorderApi.uploadChapterRecords(list).toBlocking().value().code == 200;
        }
        return true;
    }

    @Override
    protected boolean download(Context context) throws Exception {
        TopicRecorderResponse response = chapterRecorderApi.fetchChapterRecords(productType, userName).toBlocking().value();
        // A code other than 200 leaves local records untouched and reports failure.
        if (response.code == 200){
            List<ChapterRecorder> list = new ArrayList<>();
            // A null server list is treated as empty, so the DAO is still called, with an empty
            // list.
            if (response.list != null) {
                for (TopicRecorderResponse.ChapterRecorderResponse recorderResponse : response.list) {
                    list.add(new ChapterRecorder(recorderResponse));
                }
            }
            // The converted list goes to the DAO together with the user name and product type that
            // scope it.
            chapterRecorderDao.updateChapterRecorders(userName,productType,list);
           return true;
        }

        return false;
    }
}
