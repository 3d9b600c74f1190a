/*
 * Defines the TopicWrongSet table and its status values. createTables first runs CREATE TABLE IF
 * NOT EXISTS and then copies every QuestionId from MyWrongSet with initial values, so the table
 * has to exist before the copy statement runs. buildCountChangeUri returns a fixed content URI for
 * count changes.
 */
package com.tellenix.db.schema;

import android.content.ContentUris;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.support.annotation.StringDef;
import android.support.annotation.VisibleForTesting;

public class TopicWrongSetTable {

    public static final String TABLE_NAME = "TopicWrongSet";

    public static final String QUESTION_ID_COLUMN = "QuestionId";

    @Deprecated
    public static final String MAIN_TEST_ITEM_COLUMN = "MainTestItem";

    /**
     * A VARCHAR column, while the STATUS_ constants are ints; the copy writes '0' as text for the
     * initial state.
     */
    public static final String STATUS_QUEUE_COLUMN = "status_queue";

    public static final String HAS_SYNC_COLUMN = "HasSync";

    public static final String CREATE_TIME_COLUMN = "CreateTime";

    public static final String TOPIC_SESSION_ID_COLUMN = "TopicSessionId";

    public static final String DELETED_COLUMN = "Deleted";

    /**
     * 插入新值
     * */
    public static final int STATUS_INITIAL = 0;

    /**
     * 正在上传
     * */
    public static final int STATUS_UPLOADING = 1;
    /**
     * 已上传完成
     * */
    public static final int STATUS_DONE = 2;




    public static String buildCreateTableSql() {
        StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_NAME+" ( ");
        // INT rather than INTEGER PRIMARY KEY, so SQLite keeps it as a unique key separate from
        // the rowid; a repeated QuestionId is rejected.
        builder.append(QUESTION_ID_COLUMN + " INT PRIMARY KEY , ");
        builder.append(TOPIC_SESSION_ID_COLUMN+" LONG , ");
        builder.append(CREATE_TIME_COLUMN+" LONG ,");

        builder.append(STATUS_QUEUE_COLUMN+" VARCHAR , ");
        builder.append(HAS_SYNC_COLUMN+" INT , ");
        builder.append(DELETED_COLUMN +" INT ");
        builder.append(" ) ");
        return builder.toString();
    }

    @StringDef({DELETED_COLUMN, STATUS_QUEUE_COLUMN, HAS_SYNC_COLUMN, CREATE_TIME_COLUMN
            , TOPIC_SESSION_ID_COLUMN, QUESTION_ID_COLUMN, MAIN_TEST_ITEM_COLUMN})
    public @interface TableMarker {
    }

    public static Uri buildCountChangeUri(){
        return ContentUris.withAppendedId(
                Uri.parse("content://TopicWrongSet/countchange"), 0L);
    }


    @VisibleForTesting
    /**
     * 前置依赖：
     * {@link #createTables(SQLiteDatabase)}
     * */
    public static String buildCopyWrongsSql() {
        StringBuilder sql = new StringBuilder("INSERT INTO TopicWrongSet (");

        sql.append(" QuestionId");//QuestionId
        sql.append(",");
        sql.append("status_queue,");

        sql.append("TopicSessionId,");
        sql.append("HasSync,");
        sql.append("CreateTime,");
        sql.append("Deleted");
        sql.append(" ) ");

        sql.append(" SELECT ");
        sql.append("QuestionId");
        sql.append(",");
        sql.append("'0'");//status_queue
        sql.append(",");

        sql.append(0);//TopicSessionId
        sql.append(" , ");

        sql.append(0);//HasSync，未同步为0
        sql.append(" ,");

        // Taken when the SQL is built, so every copied row shares one CreateTime literal.
        sql.append(System.currentTimeMillis());//CreateTime
        sql.append(",");
        sql.append(0);//Deleted，未删除为0

        sql.append(" ");
        sql.append(" FROM ");
        // If MyWrongSet is missing, or holds a QuestionId twice or one already in TopicWrongSet,
        // the statement fails.
        sql.append("MyWrongSet");


        return sql.toString();
    }



    public static boolean createTables(SQLiteDatabase db) {

        // Outside the try: a failure to create the table propagates, and only a failed copy is
        // caught.
        db.execSQL(TopicWrongSetTable.buildCreateTableSql());

        boolean isCopyWrongSuccess=false;
        try {
            db.execSQL(buildCopyWrongsSql());
            isCopyWrongSuccess=true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // False means the copy failed; the table itself remains, and SQLite rolls back the one
        // failed INSERT, so no partial copy is left.
        return isCopyWrongSuccess;
    }


}
