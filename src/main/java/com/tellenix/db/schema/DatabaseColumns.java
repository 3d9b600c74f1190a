/*
 * Shared names for question-table columns, plus question-type codes. ColumnDef is a source-only
 * @StringDef that lets lint restrict String parameters to the fifteen current column names; the
 * deprecated names are left out of it.
 */
package com.tellenix.db.schema;

import android.support.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class DatabaseColumns {
    /**
     * 题型分类，1是单选、2是不定、3是比较、4是共用
     */
    public static final int TYPE_1 = 1;
    public static final int TYPE_2 = 2;
    public static final int TYPE_3 = 3;
    public static final int TYPE_4 = 4;
    public static final int TYPE_5 = 5;

    public static final String DATABASE_TEST_TAG ="DataBaseTest";

    public static final String QUESTION_ID_COLUMN = "QuestionId";
    public static final String SUB_QUESTION_ID_COLUMN ="SubQuestionId";
    public static final String TEST_SUBJECT_COLUMN ="TestSubject";
    public static final String PRE_TEST_SUBJECT_COLUMN ="PreTestSubject";
    public static final String COMMON_TEST_SUBJECT_COLUMN ="CommonTestSubject";
    public static final String ANSWER_A_COLUMN ="AnswerA";
    public static final String ANSWER_B_COLUMN ="AnswerB";
    public static final String ANSWER_C_COLUMN ="AnswerC";
    public static final String ANSWER_D_COLUMN ="AnswerD";
    public static final String ANSWER_E_COLUMN ="AnswerE";
    public static final String ANALYSIS_COLUMN ="Analysis";
    public static final String QUESTION_ANSWER_COLUMN ="QuestionAnswer";
    public static final String QUESTION_TYPE_COLUMN ="QuestionType";
    /**
     * The stored name is spelled ChartperId, and queries must use it exactly as written.
     */
    public static final String CHAPTER_ID_COLUMN ="ChartperId";

    /**
     * 10 全真模拟，99 预测试卷，101 每日一练，201 记录
     */
    public static final String MAIN_TEST_ITEM_COLUMN ="MainTestItem";

    @Deprecated//	笔记数
    public static final String NOTES_NUM_COLUMN ="NotesNum";
    @Deprecated//	错题数
    public static final String WRONGS_NUM_COLUMN ="WrongsNum";
    @Deprecated//	做题数
    public static final String ALL_DOS_NUM_COLUMN ="AllDosNum";
    @Deprecated//	收藏数
    public static final String ALL_FAVORITES_NUM_COLUMN ="AllFavoritesNum";
    /**
     * Not final, unlike the other names, so it is not a compile-time constant and could not be
     * listed in ColumnDef.
     */
    @Deprecated//填空题输入的答案
    public static String MY_TEST_ANSWER_COLUMN = "MyTestAnswer";
    @Deprecated
    public static String MY_PRACTICE_ANSWER_COLUMN = "MyPraticeAnswer";

    /**
     * SOURCE retention: the annotation is gone after compiling and only guides lint, with no
     * runtime check.
     */
    @Retention(RetentionPolicy.SOURCE)
    @StringDef({QUESTION_ID_COLUMN, SUB_QUESTION_ID_COLUMN, TEST_SUBJECT_COLUMN, PRE_TEST_SUBJECT_COLUMN,
            COMMON_TEST_SUBJECT_COLUMN, ANSWER_A_COLUMN, ANSWER_B_COLUMN, ANSWER_C_COLUMN, ANSWER_D_COLUMN, ANSWER_E_COLUMN,
            ANALYSIS_COLUMN, QUESTION_ANSWER_COLUMN, QUESTION_TYPE_COLUMN, CHAPTER_ID_COLUMN, MAIN_TEST_ITEM_COLUMN})
    public @interface ColumnDef {}
}
