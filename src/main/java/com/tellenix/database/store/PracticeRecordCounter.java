/*
 * Counts wrong-set rows by part and state, lists the rows still waiting for upload, flags uploaded
 * ids, merges the server's list and empties the table. Uploading goes getNotSyncedWrongTopics,
 * then the upload, then markWrongTopicsSynced with the uploaded ids. saveWrongTopics merges
 * downloads without overwriting rows whose has-sync column is 0, so local changes still to be sent
 * are kept. Every operation uses a new TopicDbStore.
 */
package com.tellenix.database.store;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.tellenix.bean.response.TopicWrongResponse;
import com.tellenix.database.BaseTopicStore;
import com.tellenix.database.TopicDbStore;
import com.tellenix.database.schema.TopicTable;
import com.tellenix.db.schema.TopicWrongSetTable;

import java.util.ArrayList;
import java.util.List;

/**
 * 错题本（TopicWrongSet）的统计与同步，作用于当前科目的题库数据库。
 * A wrong topic's state is the last digit of its status_queue: 0 未掌握, 1 掌握中, 2 已掌握.
 */
public class PracticeRecordCounter {

    /**
     * Every member is static, so the class is never instantiated.
     */
    private PracticeRecordCounter() {
    }

    /**
     * 错题数（不含已移出的）
     *
     * @param mainTestItem 题库的部分（MainTestItem），-1 为全部
     * @param status       错题状态，-1 为全部
     */
    public static long getWrongCount(int mainTestItem, int status) {
        // Rows marked deleted are always excluded. Optional clauses are appended in the same order
        // as their arguments, so the placeholders line up.
        StringBuilder sql = new StringBuilder("SELECT COUNT(*) FROM " + TopicWrongSetTable.TABLE_NAME + " w WHERE w."
                + TopicWrongSetTable.DELETED_COLUMN + " = 0");
        List<String> args = new ArrayList<>();
        if (mainTestItem != -1) {
            // Part is resolved through the topic table, and IN tolerates that table's several rows
            // per question.
            sql.append(" AND w.QuestionId IN (SELECT QuestionId FROM ").append(TopicTable.TABLE_NAME)
                    .append(" WHERE MainTestItem = ?)");
            args.add(String.valueOf(mainTestItem));
        }
        if (status != -1) {
            // substr with -1 takes the last character. For example, a status_queue of "012"
            // matches status 2, and "10" matches status 0.
            sql.append(" AND substr(w.").append(TopicWrongSetTable.STATUS_QUEUE_COLUMN).append(", -1) = ?");
            args.add(String.valueOf(status));
        }
        Long count = new TopicDbStore().queryForObject(BaseTopicStore.LONG_MAPPER, sql.toString(), args.toArray(new String[0]));
        // A null count becomes 0.
        return count == null ? 0 : count;
    }

    /**
     * 还没上传的错题
     */
    public static List<TopicWrongResponse.TopicWrongItem> getNotSyncedWrongTopics() {
        // Columns are looked up by name, so SELECT * can return them in any order.
        return new TopicDbStore().queryForList(new BaseTopicStore.RowMapper<TopicWrongResponse.TopicWrongItem>() {
            @Override
            public TopicWrongResponse.TopicWrongItem mapRow(Cursor cursor, int rowNum) {
                TopicWrongResponse.TopicWrongItem item = new TopicWrongResponse.TopicWrongItem();
                item.id = cursor.getInt(cursor.getColumnIndex(TopicWrongSetTable.QUESTION_ID_COLUMN));
                item.sessionId = cursor.getLong(cursor.getColumnIndex(TopicWrongSetTable.TOPIC_SESSION_ID_COLUMN));
                item.createTime = cursor.getLong(cursor.getColumnIndex(TopicWrongSetTable.CREATE_TIME_COLUMN));
                item.statusQueue = cursor.getString(cursor.getColumnIndex(TopicWrongSetTable.STATUS_QUEUE_COLUMN));
                item.deleted = cursor.getInt(cursor.getColumnIndex(TopicWrongSetTable.DELETED_COLUMN));
                return item;
            }
        }, "SELECT * FROM " + TopicWrongSetTable.TABLE_NAME + " WHERE " + TopicWrongSetTable.HAS_SYNC_COLUMN + " = 0", null);
    }

    /**
     * 标记错题已上传
     *
     * @param questionIds 逗号分隔的题号
     */
    public static void markWrongTopicsSynced(String questionIds) {
        // Null or empty input returns without touching the database.
        if (TextUtils.isEmpty(questionIds)) {
            return;
        }
        // Ids are split on commas and trimmed, so "3, 5" updates questions 3 and 5.
        final String[] ids = questionIds.split(",");
        new TopicDbStore().writeDb(new BaseTopicStore.WriteOperation() {
            @Override
            public long operatorDbWhatNeedLockDb(SQLiteDatabase db) {
                ContentValues values = new ContentValues();
                values.put(TopicWrongSetTable.HAS_SYNC_COLUMN, 1);
                long rows = 0;
                db.beginTransaction();
                try {
                    for (String id : ids) {
                        // Each id is a separate update, and their counts are summed. An id with no
                        // row adds 0.
                        rows += db.update(TopicWrongSetTable.TABLE_NAME, values,
                                TopicWrongSetTable.QUESTION_ID_COLUMN + " = ?", new String[]{id.trim()});
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
                return rows;
            }
        });
    }

    /**
     * 保存从服务器下载的错题；本地还没上传的错题保留本地的状态。
     */
    public static void saveWrongTopics(final List<TopicWrongResponse.TopicWrongItem> wrongs) {
        // Null or empty input returns without touching the database.
        if (wrongs == null || wrongs.isEmpty()) {
            return;
        }
        new TopicDbStore().writeDb(new BaseTopicStore.WriteOperation() {
            @Override
            public long operatorDbWhatNeedLockDb(SQLiteDatabase db) {
                long rows = 0;
                db.beginTransaction();
                try {
                    for (TopicWrongResponse.TopicWrongItem item : wrongs) {
                        ContentValues values = new ContentValues();
                        values.put(TopicWrongSetTable.QUESTION_ID_COLUMN, item.id);
                        values.put(TopicWrongSetTable.TOPIC_SESSION_ID_COLUMN, item.sessionId);
                        values.put(TopicWrongSetTable.CREATE_TIME_COLUMN, item.createTime);
                        // An empty state becomes "0", so the last-digit filters see it as 未掌握.
                        values.put(TopicWrongSetTable.STATUS_QUEUE_COLUMN, TextUtils.isEmpty(item.statusQueue) ? "0" : item.statusQueue);
                        // Rows from the server are stored as already synced, so they are not
                        // uploaded back.
                        values.put(TopicWrongSetTable.HAS_SYNC_COLUMN, 1);
                        values.put(TopicWrongSetTable.DELETED_COLUMN, item.deleted);
                        // Only questions with no local change waiting for upload take the server's row.
                        int updated = db.update(TopicWrongSetTable.TABLE_NAME, values,
                                TopicWrongSetTable.QUESTION_ID_COLUMN + " = ? AND " + TopicWrongSetTable.HAS_SYNC_COLUMN + " != 0",
                                new String[]{String.valueOf(item.id)});
                        // When the update changes nothing, the row is either absent or waiting for
                        // upload. The insert adds an absent row. If the insert is ignored on a
                        // conflict, insertWithOnConflict returns -1, the row is left as it was,
                        // and the item counts 0.
                        if (updated == 0) {
                            updated = (int) db.insertWithOnConflict(TopicWrongSetTable.TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_IGNORE) == -1 ? 0 : 1;
                        }
                        // The total counts rows inserted or updated, not the items received.
                        rows += updated;
                    }
                    // The whole download is merged in one transaction, so a failure leaves the
                    // table unchanged.
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
                return rows;
            }
        });
    }

    /**
     * 清空错题本（服务器上的错题已清空后）
     */
    public static void clearWrongTopics() {
        new TopicDbStore().writeDb(new BaseTopicStore.WriteOperation() {
            @Override
            public long operatorDbWhatNeedLockDb(SQLiteDatabase db) {
                // Every row is removed, including rows still waiting for upload.
                return db.delete(TopicWrongSetTable.TABLE_NAME, null, null);
            }
        });
    }
}
