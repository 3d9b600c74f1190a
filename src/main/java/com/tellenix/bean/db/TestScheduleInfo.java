/*
 * Deprecated record of a question id, a sub-question id, an answer string and an int kstype, where
 * most setters return the object so calls can be chained.
 */
package com.tellenix.bean.db;

import com.tellenix.bean.God;

/**
 * 试题答题进度
 */
@Deprecated
public class TestScheduleInfo extends God {

    /**
     * kstype is the only private field, so it is reached only through getKstype and setKstype.
     */
    private int kstype;
    public String questionid;
    public String subquestionid;
    public String answer;

    public String getQuestionid() {
        return questionid;
    }

    public void setQuestionid(String questionid) {
        this.questionid = questionid;
    }

    public String getSubquestionid() {
        return subquestionid;
    }

    public String getAnswer() {
        return answer;
    }

    /**
     * Returns this for chaining, e.g. info.setSubquestionid(s).setAnswer(a).setKstype(k);
     * setQuestionid returns void, so it can only end such a chain.
     */
    public TestScheduleInfo setSubquestionid(String subquestionid) {
        this.subquestionid = subquestionid;
        return this;
    }

    public TestScheduleInfo setAnswer(String answer) {
        this.answer = answer;
        return this;
    }

    public int getKstype() {
        return kstype;
    }

    public TestScheduleInfo setKstype(int mKstype) {
        this.kstype = mKstype;
        return this;
    }
}
