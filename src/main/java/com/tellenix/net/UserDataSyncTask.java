package com.tellenix.net;

import android.content.Context;

import com.tellenix.bean.db.UploadUserInfo;
import com.tellenix.net.api.ApiUrls;

/**
 * 用户数据：收藏和错题本。The upload sends the topics removed from the wrong-topic book (table
 * {@link UploadUserInfo#Table_WrongSet} of the upload queue); the download brings both lists of the
 * user data (userDatas.do) down through the favorite and wrong-topic tasks.
 */
public class UserDataSyncTask extends SyncDataTask {

    public UserDataSyncTask(Context context, SyncType syncType) {
        super("用户数据同步任务", context, syncType);
    }

    @Override
    protected boolean upload(Context context) throws Exception {
        return postDeletedIds(context, UploadUserInfo.Table_WrongSet, ApiUrls.deleteWrongOptionUrl);
    }

    @Override
    protected boolean download(Context context) throws Exception {
        return new FavoriteSyncTask(context, SyncType.DOWNLOAD).execute()
                && new WrongTopicSyncTask(context, SyncType.DOWNLOAD).execute();
    }
}
