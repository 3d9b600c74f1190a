/*
 * Reads question ids and counts from the topic table, keeps the UserInfoUpload queue of user
 * operations waiting for the server, and deletes favorites, notes and all user data of the current
 * subject. Reads go through a new TopicDbStore with the BaseTopicStore mappers. Writes pass a
 * WriteOperation to writeDb, and its callback gets the SQLiteDatabase. The static
 * saveUploadInfos(db, infos) works on a database the caller already holds, so FavoriteTopicStore
 * can queue an upload from inside its own write callback. removeTopic hands off to
 * FavoriteTopicStore, while clearTopics deletes directly and queues nothing.
 */
package com.tellenix.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tellenix.bean.TopicEntity;
import com.tellenix.bean.db.FavoriteTopicInfo;
import com.tellenix.bean.db.UploadUserInfo;
import com.tellenix.database.schema.AnswerTable;
import com.tellenix.database.schema.FavoriteTable;
import com.tellenix.database.schema.NoteTable;
import com.tellenix.database.schema.TopicTable;
import com.tellenix.database.schema.UserInfoTable;
import com.tellenix.db.mapper.UploadUserInfoMapper;
import com.tellenix.db.schema.TopicWrongSetTable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;

/**
 * 本地题库的统计和收藏、笔记的维护，作用于当前科目的题库数据库。
 */
public class ChapterTopicCounter {

    /**
     * The lock every store of the topic database holds while it reads or writes.
     */
    public static final Lock INSTANCE = DatabaseHelper.LOCK;

    /**
     * removeTopic / clearTopics 的类型：收藏。Any other type means 笔记.
     */
    public static final int TYPE_FAVORITE = 3;

    /**
     * Every member is static, so the class is never instantiated.
     */
    private ChapterTopicCounter() {
    }

    /**
     * 一个章节（或试卷）的题目id，逗号分隔，按题号排序；没有题时为 null。
     */
    public static String getChapterTopicCount(Context context, int chapterId) {
        // The inner DISTINCT folds the sub-questions of a shared stem into one id and sorts the
        // ids before group_concat joins them. For example, rows with ids 12, 12 and 15 give
        // "12,15". group_concat over no rows yields NULL, which is the null result.
        return new TopicDbStore().queryForObject(BaseTopicStore.STRING_MAPPER, "SELECT group_concat(QuestionId) FROM (SELECT DISTINCT QuestionId FROM " + TopicTable.TABLE_NAME
                + " WHERE ChartperId = ? ORDER BY QuestionId ASC)", new String[]{String.valueOf(chapterId)});
    }

    /**
     * 一个章节（或试卷）的题数，一道小题算一题。
     */
    public static int countChapterTopics(Context context, int chapterId) {
        // This counts rows, not distinct QuestionIds. A shared stem with three sub-questions adds
        // 3 to the count.
        Long count = new TopicDbStore().queryForObject(BaseTopicStore.LONG_MAPPER,
                "SELECT COUNT(*) FROM " + TopicTable.TABLE_NAME + " WHERE ChartperId = ?",
                new String[]{String.valueOf(chapterId)});
        // The mapper can give null when there is no value, so that case falls back to 0 before
        // narrowing to int.
        return count == null ? 0 : count.intValue();
    }

    /**
     * 题库一个部分（MainTestItem，如 PageSet 的值）的题数。
     */
    public static long countTestsByMainTestItem(Context context, int mainTestItem) {
        Long count = new TopicDbStore().queryForObject(BaseTopicStore.LONG_MAPPER,
                "SELECT COUNT(*) FROM " + TopicTable.TABLE_NAME + " WHERE MainTestItem = ?",
                new String[]{String.valueOf(mainTestItem)});
        // The Long is unboxed to the long return type, and a null count becomes 0.
        return count == null ? 0 : count;
    }

    /**
     * 待上传到服务器的用户操作（收藏、笔记、错题本），当前科目。
     */
    public static List<UploadUserInfo> getUploadUserInfos() {
        // The oldest operations come first, so the upload sends them in the order the user made
        // them.
        return new TopicDbStore().queryForList(new UploadUserInfoMapper(),
                "SELECT * FROM " + UserInfoTable.TABLE_NAME + " ORDER BY TimeDate ASC", null);
    }

    /**
     * Removes the upload records of one kind of data and operation once the server has them.
     */
    public static void deleteUploadUserInfos(Context context, final int tableInfo, final int operFlag) {
        new TopicDbStore().writeDb(new BaseTopicStore.WriteOperation() {
            @Override
            public long operatorDbWhatNeedLockDb(SQLiteDatabase db) {
                // Every row with this InfoTable and OperFlag pair is removed, whatever its
                // QuestionId or TimeDate.
                return db.delete(UserInfoTable.TABLE_NAME, "InfoTable = ? AND OperFlag = ?",
                        new String[]{String.valueOf(tableInfo), String.valueOf(operFlag)});
            }
        });
    }

    /**
     * Records user operations to upload later. A later operation on the same question and kind of
     * data replaces the earlier one.
     */
    public static void saveUploadInfos(Context context, final List<UploadUserInfo> infos) {
        new TopicDbStore().writeDb(new BaseTopicStore.WriteOperation() {
            @Override
            public long operatorDbWhatNeedLockDb(SQLiteDatabase db) {
                return saveUploadInfos(db, infos);
            }
        });
    }

    /**
     * This runs inside a write callback the caller already holds. It opens its own transaction on
     * that database, so the whole batch is stored or none of it is. It returns the size of the
     * list, not the number of rows changed, so an empty list gives 0 and writes nothing.
     */
    static long saveUploadInfos(SQLiteDatabase db, List<UploadUserInfo> infos) {
        // The table's key is (QuestionId, InfoTable), so a REPLACE keeps only the latest operation
        // per question and kind. For example, ADD and then DELETE of the favorite for question 7
        // leaves one row, with the DELETE flag.
        SQLiteStatement statement = db.compileStatement("INSERT OR REPLACE INTO " + UserInfoTable.TABLE_NAME
                + " (QuestionId, InfoTable, OperFlag, MyNote, TimeDate) VALUES (?,?,?,?,?)");
        // The statement is compiled once and rebound for each item. The single transaction also
        // saves a commit per row.
        db.beginTransaction();
        try {
            for (UploadUserInfo info : infos) {
                statement.bindLong(1, info.getTestid());
                statement.bindLong(2, info.getTableinfo());
                statement.bindLong(3, info.getOperflag());
                // SQLiteStatement.bindString rejects null, so a missing note is bound as SQL NULL.
                if (info.getMynote() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, info.getMynote());
                }
                statement.bindLong(5, info.timedate);
                statement.executeInsert();
            }
            // Without this call, endTransaction rolls back, so an exception in the loop discards
            // the whole batch.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            // The compiled statement is released even when an insert throws.
            statement.close();
        }
        return infos.size();
    }

    /**
     * 删除一道题的收藏（type 为 TYPE_FAVORITE）或笔记，并记下要同步的删除。
     */
    public static void removeTopic(Context context, int questionId, int type) {
        // Only TYPE_FAVORITE removes the favorite. Any other value deletes the note and queues its
        // deletion.
        if (type == TYPE_FAVORITE) {
            FavoriteTopicStore.removeFavorite(context, questionId);
        } else {
            FavoriteTopicStore.deleteFavorite(context, questionId, true);
        }
    }

    /**
     * 清空一个来源（TopicSource 的 id，0 为全部）下的收藏（type 为 TYPE_FAVORITE）或笔记。
     * The caller records the uploads.
     */
    public static void clearTopics(Context context, final int sourceId, int type) {
        // The table is chosen before the write, so the callback only needs the final value.
        final String table = type == TYPE_FAVORITE ? FavoriteTable.TABLE_NAME : NoteTable.TABLE_NAME;
        new TopicDbStore().writeDb(new BaseTopicStore.WriteOperation() {
            @Override
            public long operatorDbWhatNeedLockDb(SQLiteDatabase db) {
                // A sourceId of 0 empties the whole table.
                if (sourceId == 0) {
                    return db.delete(table, null, null);
                }
                // Otherwise, rows are matched through the topic table's MainTestItem, not through
                // MyFavorite's own MainTestItem column. That is why notes, which have no such
                // column, can be cleared by source too.
                return db.delete(table, "QuestionId IN (SELECT QuestionId FROM " + TopicTable.TABLE_NAME + " WHERE MainTestItem = ?)",
                        new String[]{String.valueOf(sourceId)});
            }
        });
    }

    /**
     * 清空当前科目中用户自己的做题数据（收藏、笔记、答案、错题、待上传记录），如退出登录时。
     */
    public static void clear() {
        new TopicDbStore().writeDb(new BaseTopicStore.WriteOperation() {
            @Override
            public long operatorDbWhatNeedLockDb(SQLiteDatabase db) {
                // All five tables are emptied in one transaction, so either the subject's user
                // data is all gone or none of it is.
                db.beginTransaction();
                try {
                    db.delete(FavoriteTable.TABLE_NAME, null, null);
                    db.delete(NoteTable.TABLE_NAME, null, null);
                    db.delete(AnswerTable.TABLE_NAME, null, null);
                    db.delete(TopicWrongSetTable.TABLE_NAME, null, null);
                    db.delete(UserInfoTable.TABLE_NAME, null, null);
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
                // The return value carries no row count here.
                return 0;
            }
        });
    }

    /**
     * 题目转换成收藏、笔记列表的条目
     */
    public static List<FavoriteTopicInfo> toFavoriteInfos(List<TopicEntity> entities) {
        // The result is never null. A null list gives an empty list.
        List<FavoriteTopicInfo> infos = new ArrayList<>();
        if (entities == null) {
            return infos;
        }
        for (TopicEntity entity : entities) {
            // Null entries are skipped, so the result can be shorter than the input.
            if (entity == null) {
                continue;
            }
            FavoriteTopicInfo info = new FavoriteTopicInfo();
            info.setTestID(entity.getQuestionId());
            info.setChapterId(entity.getChapterId());
            info.setMainitem(entity.getMainTestItem());
            info.setCommonSubject(entity.getCommonSubject());
            info.setTestSubject(entity.getTestSubject());
            info.setTestAnswer(entity.getRightAnswer());
            // The note comes from the topic itself, so it is empty unless the entity was loaded
            // with its MyNote.
            info.setTestnote(entity.getMyNote());
            infos.add(info);
        }
        return infos;
    }
}
