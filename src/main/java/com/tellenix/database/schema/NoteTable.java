/*
 * Defines the MyNote table, which holds one note per question.
 */
package com.tellenix.database.schema;

/**
 * 笔记表 MyNote：一道题一条笔记。
 */
public class NoteTable {

    public static final String TABLE_NAME = "MyNote";

    public static String buildCreateTableSql() {
        // Because QuestionId is the primary key, a replacing insert overwrites the earlier note.
        return "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ( "
                + "QuestionId INTEGER PRIMARY KEY , "
                + "MyNote TEXT , "
                + "UpdateTime INTEGER "
                + " ) ";
    }
}
