/*
 * Parsed from JSON through objectFromData; holds an int code, a question-id list stored as one
 * string and a list of AnswerBean.
 */
package com.tellenix.bean.topic;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.tellenix.bean.AnswerBean;
import com.tellenix.bean.God;

import java.util.List;

/**
 * 试卷式考试
 */
public class TopicTest extends God {

    private int code;
    private String questions;



    private List<AnswerBean> answers;

    public static TopicTest objectFromData(String str) {

        return new Gson().fromJson(str, TopicTest.class);
    }

    public String getQuestions() {
        return questions;
    }

    /**
     * Returns null for a null or empty string. Otherwise it trims the string, strips every double
     * quote ("1","2" becomes 1,2) and stores the result back in questions, so getQuestions returns
     * the stripped form afterwards and repeated calls give the same value.
     */
    public String getUserAbleQuestionIds() {

        if(TextUtils.isEmpty(questions)){
            return null;
        }else{
            //解析带双引号的集合
            questions = questions.trim().replace("\"", "");
            return questions;
        }
    }

    public void setQuestions(String questions) {
        this.questions = questions;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<AnswerBean> getAnswers() {
        return answers;
    }

    public TopicTest setAnswers(List<AnswerBean> answers) {
        this.answers = answers;
        return this;
    }
}
