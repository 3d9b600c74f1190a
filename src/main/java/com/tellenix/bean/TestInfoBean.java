/*
 * Exam-reminder response parsed by objectFromData. left counts the days to the exam, and notes
 * lists the scheduled items, each with title, content and date strings.
 */
package com.tellenix.bean;

import com.google.gson.Gson;

import java.util.List;

/**
 * 考试提醒：离考试还有几天（left），和各项考试安排（notes）。
 */
public class TestInfoBean extends God {
    private int code;
    /**
     * 离考试的天数，考试已过时为负数
     */
    private int left;
    private List<NotesBean> notes;

    public static TestInfoBean objectFromData(String str) {
        return new Gson().fromJson(str, TestInfoBean.class);
    }

    /**
     * May be negative per the field's rule, so display code must handle both signs before showing
     * a count.
     */
    public int getLeft() {
        return left;
    }

    public List<NotesBean> getNotes() {
        return notes;
    }

    /**
     * 一项考试安排
     */
    public static class NotesBean extends God {
        private String title;
        private String content;
        private String date;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getDate() {
            return date;
        }
    }
}
