/*
 * Stores answers in TopicAnswer with a text HasSync flag, lists the unsynced ones with their
 * chapter, and marks them synced up to a time. It also counts user-table rows. Both save entry
 * points share the private save, which writes a whole list in one transaction. The sync order is
 * getNotSyncedAnswers, then the upload, then markAnswersSynced with a cutoff. Because of that
 * cutoff, answers saved during the upload stay unsynced.
 */
package com.tellenix.database.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.tellenix.bean.AnswerBean;
import com.tellenix.bean.TopicEntity;
import com.tellenix.database.BaseTopicStore;
import com.tellenix.database.TopicDbStore;
import com.tellenix.database.schema.AnswerTable;
import com.tellenix.database.schema.TopicTable;
import com.tellenix.enumerate.TopicAnswerSerializeType;

import java.util.Collections;
import java.util.List;

/**
 * 用户答案（TopicAnswer）的保存、同步标记和统计，作用于当前科目的题库数据库。
 */
public class AnswerStore {

    /**
     * Every member is static, so the class is never instantiated.
     */
    private AnswerStore() {
    }

    /**
     * 保存一道题的答案，待同步。zoneId 区分同一类型下的不同试卷（null 为不区分）。
     */
    public static void saveAnswer(TopicEntity topic, TopicAnswerSerializeType type, String zoneId) {
        // This saves a single topic as unsynced, through a TopicDbStore built without a context.
        save(new TopicDbStore(), Collections.singletonList(topic), type, zoneId, false);
    }

    /**
     * 保存一组题目的答案；没有作答的题跳过。
     *
     * @param synced 答案是否已提交到服务器
     */
    public static void saveAnswers(Context context, List<TopicEntity> topics, TopicAnswerSerializeType type, boolean synced) {
        // There is no zone here, so the answers are stored with an empty ZoneId.
        save(new TopicDbStore(context), topics, type, null, synced);
    }

    private static void save(TopicDbStore store, final List<TopicEntity> topics, final TopicAnswerSerializeType type,
                             final String zoneId, final boolean synced) {
        // A null or empty list, or the NOT_SAVE type, returns before any database work.
        if (topics == null || topics.isEmpty() || type == TopicAnswerSerializeType.NOT_SAVE) {
            return;
        }
        store.writeDb(new BaseTopicStore.WriteOperation() {
            @Override
            public long operatorDbWhatNeedLockDb(SQLiteDatabase db) {
                // The replace is keyed on (QuestionId, SubQuestionId, TopicMode, ZoneId). A new
                // answer overwrites the old one and also sets HasSync again, so an answer that was
                // synced and is then changed becomes 'false' again.
                SQLiteStatement statement = db.compileStatement("INSERT OR REPLACE INTO " + AnswerTable.TABLE_NAME
                        + " (QuestionId, SubQuestionId, TopicMode, UpdateTime, UserAnswer, ZoneId, HasSync) VALUES (?,?,?,?,?,?,?)");
                int count = 0;
                db.beginTransaction();
                try {
                    for (TopicEntity topic : topics) {
                        // Unanswered topics are skipped, so the returned count covers only rows
                        // actually written.
                        if (topic == null || TextUtils.isEmpty(topic.getUserAnswer())) {
                            continue;
                        }
                        statement.bindLong(1, topic.getQuestionId());
                        statement.bindLong(2, topic.getSubQuestionId());
                        statement.bindLong(3, type.getLocalId());
                        // Each row is stamped at write time, and markAnswersSynced compares
                        // against this stamp.
                        statement.bindLong(4, System.currentTimeMillis());
                        statement.bindString(5, topic.getUserAnswer());
                        // A null zone is stored as '', matching the column default, because
                        // bindString rejects null.
                        statement.bindString(6, zoneId == null ? "" : zoneId);
                        statement.bindString(7, synced ? "true" : "false");
                        statement.executeInsert();
                        count++;
                    }
                    // An exception before this point makes endTransaction roll back the whole
                    // list.
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                    statement.close();
                }
                return count;
            }
        });
    }

    /**
     * 还没提交到服务器的答案
     */
    public static List<AnswerBean> getNotSyncedAnswers(Context context) {
        // Columns are read by position, so their order must match the SELECT below.
        return new TopicDbStore(context).queryForList(new BaseTopicStore.RowMapper<AnswerBean>() {
            @Override
            public AnswerBean mapRow(Cursor cursor, int rowNum) {
                // The chapter column uses a correlated subquery with LIMIT 1, because the topic
                // table can hold several rows per QuestionId (one per sub-question). It gives null
                // when the question is missing from the topic table.
                AnswerBean bean = new AnswerBean();
                bean.setQuestionId(cursor.getString(0));
                bean.setQuestionBId(cursor.getString(1));
                bean.setKstype(cursor.getString(2));
                bean.setUpdateTime(cursor.getLong(3));
                bean.setAnsow(cursor.getString(4));
                bean.setCharpterId(cursor.getString(5));
                return bean;
            }
        }, "SELECT a.QuestionId, a.SubQuestionId, a.TopicMode, a.UpdateTime, a.UserAnswer, "
                + "(SELECT d.ChartperId FROM " + TopicTable.TABLE_NAME + " d WHERE d.QuestionId = a.QuestionId LIMIT 1) "
                + "FROM " + AnswerTable.TABLE_NAME + " a WHERE a.HasSync = ?", new String[]{"false"});
    }

    /**
     * 把 UpdateTime 不晚于 upToTime 的答案标记为已同步
     */
    public static void markAnswersSynced(Context context, final long upToTime) {
        new TopicDbStore(context).writeDb(new BaseTopicStore.WriteOperation() {
            @Override
            public long operatorDbWhatNeedLockDb(SQLiteDatabase db) {
                ContentValues values = new ContentValues();
                values.put("HasSync", "true");
                // Only answers written at or before the cutoff are flagged. For example, with
                // upToTime 1000, an answer saved at 1005 during the upload stays 'false' for the
                // next sync. The call returns the number of rows flagged.
                return db.update(AnswerTable.TABLE_NAME, values, "HasSync = ? AND UpdateTime <= ?",
                        new String[]{"false", String.valueOf(upToTime)});
            }
        });
    }

    /**
     * 一张用户数据表的行数，如 MyFavorite（收藏数）、MyNote（笔记数）。
     */
    public static int getCount(Context context, final String table) {
        // The count runs through writeDb even though it only reads, and the long result is
        // narrowed to int.
        return (int) new TopicDbStore(context).writeDb(new BaseTopicStore.WriteOperation() {
            @Override
            public long operatorDbWhatNeedLockDb(SQLiteDatabase db) {
                return DatabaseUtils.queryNumEntries(db, table);
            }
        });
    }
}
