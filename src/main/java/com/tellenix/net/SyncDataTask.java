package com.tellenix.net;

import android.content.Context;
import android.support.annotation.Keep;
import android.util.Log;

import java.util.concurrent.Callable;

import org.apache.commons.b.c;

/**
 * 数据同步后台任务基类
 *
 */
public abstract class SyncDataTask implements Callable<Boolean>
{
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
        c.a(syncType);
        c.a(appContext);
        c.a((Object) tag);

    }

    /**
     * 数据同步主方法
     */
    public final Boolean execute()
            throws Exception {
        Log.i(tag, "start syncType=" + syncType);
        boolean result = runSync();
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
}
