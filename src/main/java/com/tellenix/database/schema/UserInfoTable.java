/*
 * Defines the UserInfoUpload queue of favorite, note and wrong-set operations waiting for upload.
 */
package com.tellenix.database.schema;

/**
 * 待上传的用户操作表 UserInfoUpload：收藏、笔记、错题本的增删改，同步到服务器后删除。
 * InfoTable and OperFlag take the values of UploadUserInfo (Table_*, ADD/DELETE/UPDATE).
 */
public class UserInfoTable {

    public static final String TABLE_NAME = "UserInfoUpload";

    public static String buildCreateTableSql() {
        // OperFlag is left out of the key, so a question keeps one queued operation per kind. Each
        // newer operation replaces the previous one.
        return "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ( "
                + "QuestionId INTEGER , "
                + "InfoTable INTEGER , "
                + "OperFlag INTEGER , "
                + "MyNote TEXT , "
                + "TimeDate INTEGER , "
                + "PRIMARY KEY (QuestionId, InfoTable) "
                + " ) ";
    }
}
