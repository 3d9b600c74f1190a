/*
 * Gives BaseTopicStore the singleton video database helper, built from the app context, together
 * with VideoDBManager.LOCK.
 */
package com.tellenix.video.db;

import com.tellenix.contract.AppComponent;
import com.tellenix.database.BaseTopicStore;

/**
 * 视频下载记录的数据库存取类
 */
public class VideoSQLiteTemplate extends BaseTopicStore {
    public VideoSQLiteTemplate() {
        super(VideoDbOpenHelper.getInstance(AppComponent.getInstance().getContext()),VideoDBManager.LOCK);
    }
}
