package com.tellenix.database.schema;

/**
 * 旧的做题记录表 DoTopicInfo。Records are kept in the Room table chapter_recorder now; this table
 * stays so that older databases upgrade cleanly (DatabaseHelper.rebuildTable copies the columns
 * of buildCopyColumns into the rebuilt table).
 */
public class ChapterRecorderTable {

    public static final String TABLE_NAME = "DoTopicInfo";

    public static String buildCreateTableSql() {
        return "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ( "
                + "Id TEXT , "
                + "UserName TEXT , "
                + "TopicMode INTEGER , "
                + "Info TEXT , "
                + "UpdateTime INTEGER , "
                + "PRIMARY KEY (Id, UserName, TopicMode) "
                + " ) ";
    }

    /**
     * The columns an old DoTopicInfo table shares with the rebuilt one.
     */
    public static String buildCopyColumns() {
        return "Id, UserName, TopicMode, Info";
    }
}
