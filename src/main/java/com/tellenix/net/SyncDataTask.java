/*
 * Base class for background sync jobs used as Callables: call runs execute, which logs and
 * dispatches on the SyncType to upload, download or both, then returns the result. Subclasses
 * implement upload and download against the application context. postDeletedIds is a shared helper
 * that sends the queued deletions for one table to the server and clears them from the queue once
 * the server confirms.
 */
package com.tellenix.net;

import android.content.Context;
import android.support.annotation.Keep;
import android.util.Log;

import com.tellenix.bean.db.UploadUserInfo;
import com.tellenix.database.ChapterTopicCounter;
import com.tellenix.global.EverStarApplication;
import com.tellenix.global.UserInfoManager;
import com.tellenix.util.NetUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.FormBody;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.Validate;

/**
 * 数据同步后台任务基类
 *
 */
public abstract class SyncDataTask implements Callable<Boolean>
{
    /**
     * Always the application context, so a subclass never holds the Activity passed in.
     */
    private final Context appContext;
    protected final String tag;
    private final SyncType syncType;

    @Override
    public Boolean call() throws Exception {
        return execute();
    }

    /**
     * 同步类型
     */
    @Keep
    public enum SyncType
    {
        /**
         * 上传
         */
        UPLOAD,
        /**
         * 下载
         */
        DOWNLOAD,
        /**
         * 上传下载
         */
        BOTH
    }

    public SyncDataTask(String tag, Context appContext, SyncType syncType)
    {
        this.appContext = appContext.getApplicationContext();
        this.tag = tag;
        this.syncType = syncType;
        // These checks run after the fields are assigned; a null appContext already throws
        // NullPointerException at getApplicationContext before this point.
        Validate.notNull(syncType);
        Validate.notNull(appContext);
        Validate.notNull(tag);

    }

    /**
     * 数据同步主方法
     */
    public final Boolean execute()
            throws Exception {
        Log.i(tag, "start syncType=" + syncType);
        boolean result = runSync();
        // Fills the template by plain text replacement, for example giving "finish syncType =
        // UPLOAD result = true".
        Log.i(tag, "finish syncType = $type result = $result"
                .replace("$type", syncType.name())
                .replace("$result", String.valueOf(result)));
        return result;
    }

    private boolean runSync()
            throws Exception {
        if (syncType == SyncType.UPLOAD) {
            return upload(appContext);
        } else if (syncType == SyncType.DOWNLOAD) {
            return download(appContext);
        } else {
            // BOTH uploads first; && short-circuits, so a failed upload skips the download and
            // returns false. Exceptions from either step propagate out of call.
            return upload(appContext) && download(appContext);
        }
    }

    /**
     * 执行上传操作
     */
    protected abstract boolean upload(Context appContext)
            throws Exception;

    /**
     * 执行下载操作。这里的Context是Application的Context
     */
    protected abstract boolean download(Context appContext)
            throws Exception;

    /**
     * Posts the ids queued as deleted ({@link UploadUserInfo#DELETE}) for a table of the upload
     * queue to url, with the user's name, device id and product type, and clears them from the
     * queue when the server answers "200".
     *
     * @return true when nothing was queued or the server answered "200"
     */
    protected boolean postDeletedIds(Context context, int table, String url) {
        List<String> needDeletes = new ArrayList<>();
        // Scans the whole upload queue and keeps only DELETE entries for the requested table.
        for (UploadUserInfo info : ChapterTopicCounter.getUploadUserInfos()) {
            if (info.getTableinfo() == table && info.getOperflag() == UploadUserInfo.DELETE) {
                needDeletes.add(String.valueOf(info.getTestid()));
            }
        }
        // With nothing queued, it returns true without any network call.
        if (CollectionUtils.isEmpty(needDeletes)) {
            return true;
        }
        UserInfoManager instance = UserInfoManager.getInstance(context);
        FormBody.Builder params = new FormBody.Builder()
                .add("username", instance.getUsername2())
                .add("optionInfo", StringUtils.join(needDeletes, ","))
                .add("meId", instance.getUserDeviceId())
                .add("productType", EverStarApplication.getCurrentAppProduct().getProductType());
        // Only an exact "200" reply counts as success; a null or any other reply returns false and
        // leaves the queued entries for the next attempt.
        String resultStr = NetUtil.getInstance(context).postForm(url, params);
        if ("200".equals(resultStr)) {
            // Removes only this table's DELETE entries, and only after the server has confirmed
            // them.
            ChapterTopicCounter.deleteUploadUserInfos(context, table, UploadUserInfo.DELETE);
            return true;
        }
        return false;
    }
}
