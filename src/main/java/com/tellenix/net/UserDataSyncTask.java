package com.tellenix.net;

import android.content.Context;

import com.tellenix.bean.db.UploadUserInfo;
import com.tellenix.database.ChapterTopicCounter;
import com.tellenix.global.EverStarApplication;
import com.tellenix.global.UserInfoManager;
import com.tellenix.net.api.ApiUrls;
import com.tellenix.util.NetUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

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
        List<String> needDeletes = new ArrayList<>();
        for (UploadUserInfo info : ChapterTopicCounter.getUploadUserInfos()) {
            if (info.getTableinfo() == UploadUserInfo.Table_WrongSet && info.getOperflag() == UploadUserInfo.DELETE) {
                needDeletes.add(String.valueOf(info.getTestid()));
            }
        }
        if (CollectionUtils.isEmpty(needDeletes)) {
            return true;
        }
        UserInfoManager instance = UserInfoManager.getInstance(context);
        FormBody.Builder params = new FormBody.Builder()
                .add("username", instance.getUsername2())
                .add("optionInfo", StringUtils.join(needDeletes, ","))
                .add("meId", instance.getUserDeviceId())
                .add("productType", EverStarApplication.getCurrentAppProduct().getProductType());
        String resultStr = NetUtil.getInstance(context).postForm(ApiUrls.deleteWrongOptionUrl, params);
        if ("200".equals(resultStr)) {
            ChapterTopicCounter.deleteUploadUserInfos(context, UploadUserInfo.Table_WrongSet, UploadUserInfo.DELETE);
            return true;
        }
        return false;
    }

    @Override
    protected boolean download(Context context) throws Exception {
        return new FavoriteSyncTask(context, SyncType.DOWNLOAD).execute()
                && new WrongTopicSyncTask(context, SyncType.DOWNLOAD).execute();
    }
}
