/*
 * Defines the TopicAnswer table, where each answer is keyed by question, sub-question, answer type
 * and zone.
 */
package com.tellenix.database.schema;

/**
 * 用户答案表 TopicAnswer：一道（小）题在一种答题类型、一个区域（ZoneId，如每日一练的试卷）下的答案。
 * HasSync holds the text 'true' or 'false'.
 */
public class AnswerTable {

    public static final String TABLE_NAME = "TopicAnswer";

    /**
     * ZoneId is part of the key and defaults to an empty string. The same question answered under
     * two papers therefore keeps two rows, and AnswerStore stores an empty string for a null zone
     * so that it matches the key.
     */
    public static String buildCreateTableSql() {
        return "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ( "
                + "QuestionId INTEGER , "
                + "SubQuestionId INTEGER DEFAULT 0 , "
                + "TopicMode INTEGER , "
                + "UpdateTime INTEGER , "
                + "UserAnswer TEXT , "
                + "ZoneId TEXT DEFAULT '' , "
                + "HasSync TEXT DEFAULT 'false' , "
                + "PRIMARY KEY (QuestionId, SubQuestionId, TopicMode, ZoneId) "
                + " ) ";
    }
}
