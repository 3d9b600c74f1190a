/*
 * Keeps the question bank's favorites in step with the server. Upload first posts the ids of
 * pending additions and, on a 200 reply, deletes those pending rows. It then posts pending
 * removals through postDeletedIds, but only if the first step succeeded. Download fetches the
 * user's data, splits its comma-separated favorites string and hands the ids to the topic DAO.
 */
package com.tellenix.net;

import android.content.Context;

import com.tellenix.bean.WrongSetAndCollections;
import com.tellenix.bean.db.UploadUserInfo;
import com.tellenix.database.ChapterTopicCounter;
import com.tellenix.database.DatabaseHelper;
import com.tellenix.global.AppProductManager;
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
 * 收藏
 */

public class FavoriteSyncTask extends SyncDataTask {


    public FavoriteSyncTask(Context context, SyncType syncType) {
        super("题库收藏同步任务", context, syncType);
    }

    private boolean uploadFavorites(Context context) {
        // Pending changes are rows tagged with a table and an operation. Only rows with table 1
        // and operation 1 (add) are collected here.
        List<UploadUserInfo> uploadUserInfos = ChapterTopicCounter.getUploadUserInfos();
        List<String> collections = new ArrayList<>();
        for (UploadUserInfo info : uploadUserInfos) {
            //收藏标记 1=收藏 2=删除
            if (info.getTableinfo() == 1 && info.getOperflag() == 1) {
                collections.add(String.valueOf(info.getTestid()));
            }
        }


        if (CollectionUtils.isNotEmpty(collections)) {

            // Ids are comma-joined, so 12, 34 and 56 become 12,34,56. They are sent with the user
            // name, the device id and the product type.
            FormBody.Builder params = new FormBody.Builder();
            params.add("username", EverStarApplication.getUserInfo().getUsername2())
                    .add("optionInfo", StringUtils.join(collections, ","))
                    .add("meId", EverStarApplication.getUserInfo().getUserDeviceId())
                    .add("productType",EverStarApplication.getCurrentAppProduct().getProductType());

            String resultStr = NetUtil.getInstance(context)
                    .postForm("http://mobile.app-server.example/mobileUser/submitMyFavoriteOption.do", params);

            // Success means the whole response body equals 200. Only then are the table-1,
            // operation-1 rows deleted, so they are not sent again.
            if ("200".equals(resultStr)) {
                ChapterTopicCounter.deleteUploadUserInfos(context, 1, 1);
                return true;
            } else {
                return false;
            }
        }

        // When there are no pending additions, this step counts as success.
        return true;

    }


    /**
     * Removals use the inherited postDeletedIds with the favorites table and the delete endpoint.
     */
    private boolean deleteFavorites(Context context) {
        return postDeletedIds(context, UploadUserInfo.Table_Collection,
                "http://mobile.app-server.example/mobileUser/deleteMyFavoriteOption.do");
    }


    @Override
    protected boolean upload(Context context) throws Exception {
        // Because && short-circuits, a failed addition upload skips the removals and makes upload
        // return false.
        return uploadFavorites(context) &&
                deleteFavorites(context);
    }

    @Override
    protected boolean download(Context context) throws Exception {

        UserInfoManager instance =  UserInfoManager.getInstance(context);
        String userDataUrl = ApiUrls.getUserDataUrl(instance.getUsername2(), instance.getUserDeviceId(), AppProductManager.getInstance(context).getCurrentProduct().getProductType());
        // NetOnly makes the fetch go to the network rather than a cache.
        String cachedString = NetUtil.getInstance(context).fetchString(NetUtil.CacheType.NetOnly, userDataUrl);
        WrongSetAndCollections wrongSetAndCollections = WrongSetAndCollections.fromJson(cachedString);
        if ("200".equals(wrongSetAndCollections.getCode())) {
            // Blank pieces are dropped: "5,,7," yields 5 and 7, and an empty favorites string
            // yields an empty list.
            String[] favoritess = wrongSetAndCollections.getFavorites().split(",");
            List<String> strings = new ArrayList<>();
            for (String s : favoritess) {
                if (StringUtils.isNotBlank(s)) {
                    strings.add(s);
                }
            }
            // All the parsed ids are passed to the topic DAO in a single call.
            DatabaseHelper.getInstance(context)
                    .getTopicDao()
                    .replaceFavorites(strings);


             return true;
        }

        // Any code other than 200 reports failure and leaves local favorites unchanged.
        return false;
    }
}
