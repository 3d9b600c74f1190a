/*
 * Defines the MyFavorite table, where each favorite question has one row.
 */
package com.tellenix.database.schema;

/**
 * 收藏表 MyFavorite：一道题一行。
 */
public class FavoriteTable {

    public static final String TABLE_NAME = "MyFavorite";

    public static String buildCreateTableSql() {
        // Because QuestionId is the primary key, a replacing insert updates the existing favorite
        // instead of adding a second row.
        return "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ( "
                + "QuestionId INTEGER PRIMARY KEY , "
                + "MainTestItem INTEGER , "
                + "CreateTime INTEGER "
                + " ) ";
    }
}
