/*
 * Gson-mapped set of answer items with a set code, which can join its items' question ids into one
 * string.
 */
package com.tellenix.page.powerup;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * 全题目集合
 */

public class QuestionSet {

    @SerializedName("code")
    public String code;
    @SerializedName("questions")
    public List<PowerUpAnswerItem> questions;


    public final String joinQuestionCodes() {
        List<String> questionCodes = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(questions)) {
            for (PowerUpAnswerItem item : questions) {
                questionCodes.add(item.questionId);
            }
        }
        // A null or empty list gives an empty string; ids q1 and q2 give "q1,q2", and a null id is
        // written as an empty element.
        return StringUtils.join(questionCodes, ',');
    }
}
