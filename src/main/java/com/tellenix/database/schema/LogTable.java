/*
 * Defines the EverStarLog table, which stores queued behaviour logs.
 */
package com.tellenix.database.schema;

/**
 * 日志表 EverStarLog：待上传的行为日志，LogType 区分种类，内容是日志的 JSON。
 */
public class LogTable {

    public static final String TABLE_NAME = "EverStarLog";

    public static String buildCreateTableSql() {
        // The autoincrementing _id gives rows in insertion order and is never reused, so each log
        // has its own id.
        return "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ( "
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT , "
                + "LogType INTEGER , "
                + "Content TEXT , "
                + "CreateTime INTEGER "
                + " ) ";
    }
}
