/*
 * Each public method runs one TopicDbStore write whose callback changes MyFavorite or MyNote. The
 * callback then, where asked, queues the change through record. record writes UserInfoUpload
 * through ChapterTopicCounter.saveUploadInfos on the same database, so the change and its upload
 * row are written in the same writeDb call. Notes are queued as UPDATE or DELETE, and favorites as
 * ADD or DELETE.
 */
package com.tellenix.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.Nullable;

import com.tellenix.bean.db.FavoriteTopicInfo;
import com.tellenix.bean.db.UploadUserInfo;
import com.tellenix.database.schema.FavoriteTable;
import com.tellenix.database.schema.NoteTable;

import java.util.Collections;

/**
 * 收藏（MyFavorite）和笔记（MyNote）的写入。Each change can also be recorded in UserInfoUpload for
 * the next sync. They always act on the current product's database; the context may be null.
 */
public class FavoriteTopicStore {

    /**
     * Every member is static, so the class is never instantiated.
     */
    private FavoriteTopicStore() {
    }

    /**
     * 保存笔记（info.testnote），并记下要同步的修改。
     */
    public static void insertFavorite(@Nullable Context context, final FavoriteTopicInfo info) {
        new TopicDbStore().writeDb(new BaseTopicStore.WriteOperation() {
            @Override
            public long operatorDbWhatNeedLockDb(SQLiteDatabase db) {
                ContentValues values = new ContentValues();
                values.put("QuestionId", info.getTestID());
                values.put("MyNote", info.testnote);
                values.put("UpdateTime", System.currentTimeMillis());
                // QuestionId is the primary key of MyNote, so saving again replaces the note and
                // its UpdateTime. The returned row id is -1 on failure.
                long row = db.insertWithOnConflict(NoteTable.TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
                // The upload row carries the note text, so the server gets the new content. It
                // also replaces any operation still queued for this question's note.
                record(db, info.getTestID(), UploadUserInfo.Table_Note, UploadUserInfo.UPDATE, info.testnote);
                return row;
            }
        });
    }

    /**
     * 删除笔记
     *
     * @param record 是否记下要同步的删除
     */
    public static void deleteFavorite(@Nullable Context context, final int questionId, final boolean record) {
        new TopicDbStore().writeDb(new BaseTopicStore.WriteOperation() {
            @Override
            public long operatorDbWhatNeedLockDb(SQLiteDatabase db) {
                // The deletion is queued even when no note existed and rows is 0.
                int rows = db.delete(NoteTable.TABLE_NAME, "QuestionId = ?", new String[]{String.valueOf(questionId)});
                if (record) {
                    // A deletion has no note text, so an empty string is sent.
                    record(db, questionId, UploadUserInfo.Table_Note, UploadUserInfo.DELETE, "");
                }
                return rows;
            }
        });
    }

    /**
     * 收藏一道题
     *
     * @param record 是否记下要同步的收藏
     */
    public static void addFavorite(@Nullable Context context, final FavoriteTopicInfo info, final boolean record) {
        new TopicDbStore().writeDb(new BaseTopicStore.WriteOperation() {
            @Override
            public long operatorDbWhatNeedLockDb(SQLiteDatabase db) {
                ContentValues values = new ContentValues();
                values.put("QuestionId", info.getTestID());
                values.put("MainTestItem", info.getMainitem());
                values.put("CreateTime", System.currentTimeMillis());
                // Adding a question that is already a favorite replaces its row, and this resets
                // CreateTime to now.
                long row = db.insertWithOnConflict(FavoriteTable.TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
                if (record) {
                    record(db, info.getTestID(), UploadUserInfo.Table_Collection, UploadUserInfo.ADD, "");
                }
                return row;
            }
        });
    }

    /**
     * 取消收藏，并记下要同步的删除。
     */
    public static void removeFavorite(@Nullable Context context, final int questionId) {
        new TopicDbStore().writeDb(new BaseTopicStore.WriteOperation() {
            @Override
            public long operatorDbWhatNeedLockDb(SQLiteDatabase db) {
                int rows = db.delete(FavoriteTable.TABLE_NAME, "QuestionId = ?", new String[]{String.valueOf(questionId)});
                // Unlike addFavorite, the deletion is always queued for upload.
                record(db, questionId, UploadUserInfo.Table_Collection, UploadUserInfo.DELETE, "");
                return rows;
            }
        });
    }

    /**
     * Each call queues one operation stamped with the current time. Because saveUploadInfos uses
     * INSERT OR REPLACE, only the newest operation per question and table stays queued.
     */
    private static void record(SQLiteDatabase db, int questionId, int table, int operation, String note) {
        ChapterTopicCounter.saveUploadInfos(db, Collections.singletonList(
                new UploadUserInfo(questionId, table, operation, note, System.currentTimeMillis())));
    }
}
