package com.tellenix.database.schema;

import com.tellenix.db.schema.DatabaseColumns;

/**
 * 题库表 DataBaseTest：一行是一道题（或共用题干下的一道小题）。
 * The rows come from the question-bank resource package (see ResourceInstaller); the text columns
 * hold the package's encoded text, which TopicEntityRowMapper decodes. QuestionType holds the type
 * letter (A, B, C, D, E, F, G, V), ChartperId the chapter or paper the question belongs to, and
 * MainTestItem the part of the bank (1 章节练习, 2 模拟考试, 3 历年真题, 4 考前押题, 5 精准押题).
 */
public class TopicTable {

    public static final String TABLE_NAME = DatabaseColumns.DATABASE_TEST_TAG;

    /**
     * The columns in the order the resource package's table has them.
     */
    public static final String[] COLUMNS = {
            DatabaseColumns.QUESTION_ID_COLUMN,
            DatabaseColumns.SUB_QUESTION_ID_COLUMN,
            DatabaseColumns.TEST_SUBJECT_COLUMN,
            DatabaseColumns.PRE_TEST_SUBJECT_COLUMN,
            DatabaseColumns.COMMON_TEST_SUBJECT_COLUMN,
            DatabaseColumns.ANSWER_A_COLUMN,
            DatabaseColumns.ANSWER_B_COLUMN,
            DatabaseColumns.ANSWER_C_COLUMN,
            DatabaseColumns.ANSWER_D_COLUMN,
            DatabaseColumns.ANSWER_E_COLUMN,
            DatabaseColumns.ANALYSIS_COLUMN,
            DatabaseColumns.QUESTION_ANSWER_COLUMN,
            DatabaseColumns.QUESTION_TYPE_COLUMN,
            DatabaseColumns.CHAPTER_ID_COLUMN,
            DatabaseColumns.MAIN_TEST_ITEM_COLUMN
    };

    public static String buildCreateTableSql() {
        return "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ( "
                + DatabaseColumns.QUESTION_ID_COLUMN + " INTEGER , "
                + DatabaseColumns.SUB_QUESTION_ID_COLUMN + " INTEGER DEFAULT 0 , "
                + DatabaseColumns.TEST_SUBJECT_COLUMN + " TEXT , "
                + DatabaseColumns.PRE_TEST_SUBJECT_COLUMN + " TEXT , "
                + DatabaseColumns.COMMON_TEST_SUBJECT_COLUMN + " TEXT , "
                + DatabaseColumns.ANSWER_A_COLUMN + " TEXT , "
                + DatabaseColumns.ANSWER_B_COLUMN + " TEXT , "
                + DatabaseColumns.ANSWER_C_COLUMN + " TEXT , "
                + DatabaseColumns.ANSWER_D_COLUMN + " TEXT , "
                + DatabaseColumns.ANSWER_E_COLUMN + " TEXT , "
                + DatabaseColumns.ANALYSIS_COLUMN + " TEXT , "
                + DatabaseColumns.QUESTION_ANSWER_COLUMN + " TEXT , "
                + DatabaseColumns.QUESTION_TYPE_COLUMN + " TEXT , "
                + DatabaseColumns.CHAPTER_ID_COLUMN + " INTEGER , "
                + DatabaseColumns.MAIN_TEST_ITEM_COLUMN + " INTEGER "
                + " ) ";
    }
}
