/*
 * Writes rows of the wrong-question set through TopicDbStore.writeDb, each as a WriteOperation
 * whose return value is the SQLite result. saveWrongTopic writes a whole row from a bean, while
 * updateWrongStatus changes only the deleted flag of rows that match a question id. Both clear
 * HasSync in the same statement as the change itself.
 */
package com.tellenix.database.store;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.tellenix.bean.db.TopicWrongBean;
import com.tellenix.database.BaseTopicStore;
import com.tellenix.database.TopicDbStore;
import com.tellenix.db.schema.TopicWrongSetTable;

/**
 * 错题本（TopicWrongSet）的写入。Every change is marked not synced (HasSync 0) for the next upload.
 */
public class WrongTopicStore {

    /**
     * Only static helpers; no instances.
     */
    private WrongTopicStore() {
    }

    /**
     * 保存一道错题的状态
     */
    public static void saveWrongTopic(final TopicWrongBean bean) {
        new TopicDbStore().writeDb(new BaseTopicStore.WriteOperation() {
            @Override
            public long operatorDbWhatNeedLockDb(SQLiteDatabase db) {
                ContentValues values = new ContentValues();
                values.put(TopicWrongSetTable.QUESTION_ID_COLUMN, bean.getQuestionId());
                values.put(TopicWrongSetTable.TOPIC_SESSION_ID_COLUMN, bean.getCurrentSessionId());
                values.put(TopicWrongSetTable.CREATE_TIME_COLUMN, bean.getCreateTime());
                values.put(TopicWrongSetTable.STATUS_QUEUE_COLUMN, bean.getStatusQueue());
                // Always 0, whatever the bean holds, so a saved row always waits for upload.
                values.put(TopicWrongSetTable.HAS_SYNC_COLUMN, 0);
                values.put(TopicWrongSetTable.DELETED_COLUMN, bean.getDeleted());
                // CONFLICT_REPLACE drops any row that clashes on a unique constraint and inserts
                // this one, so saving the same question again overwrites it rather than failing;
                // returns the new row id, or -1 on error.
                return db.insertWithOnConflict(TopicWrongSetTable.TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
        });
    }

    /**
     * 标记一道错题是否已移出错题本
     */
    public static void updateWrongStatus(final String questionId, final boolean deleted) {
        new TopicDbStore().writeDb(new BaseTopicStore.WriteOperation() {
            @Override
            public long operatorDbWhatNeedLockDb(SQLiteDatabase db) {
                ContentValues values = new ContentValues();
                values.put(TopicWrongSetTable.DELETED_COLUMN, deleted ? 1 : 0);
                values.put(TopicWrongSetTable.HAS_SYNC_COLUMN, 0);
                // Returns the count of matched rows; with no row for questionId this changes
                // nothing and inserts nothing, so the row must have been saved first.
                return db.update(TopicWrongSetTable.TABLE_NAME, values,
                        TopicWrongSetTable.QUESTION_ID_COLUMN + " = ?", new String[]{questionId});
            }
        });
    }
}
