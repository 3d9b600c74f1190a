/*
 * Defines the QuestionSet table, which stores the ids of one practice run under a generated
 * SessionId.
 */
package com.tellenix.database.schema;

/**
 * 题目集合表 QuestionSet：一次做题所用的题目id，按 SessionId 取回。
 */
public class DataTable {

    public static final String TABLE_NAME = "QuestionSet";

    public static String buildCreateTableSql() {
        // With AUTOINCREMENT, SQLite never reuses a SessionId, even after the newest set is
        // deleted.
        return "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ( "
                + "SessionId INTEGER PRIMARY KEY AUTOINCREMENT , "
                + "QuestionIds TEXT , "
                + "CreateTime INTEGER "
                + " ) ";
    }
}
