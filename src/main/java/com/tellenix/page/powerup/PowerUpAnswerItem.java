/*
 * Holds one answer with the JSON keys QuestionId, QuestionBId and ansow as given by Gson's
 * SerializedName, and converts a list of such items into AnswerBean objects field by field.
 */
package com.tellenix.page.powerup;

import com.google.gson.annotations.SerializedName;
import com.tellenix.bean.AnswerBean;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public class PowerUpAnswerItem {
    @SerializedName("QuestionId")
    public String questionId;

    @SerializedName("QuestionBId")
    public String questionBId;

    @SerializedName("ansow")
    public String answer;

    /**
     * Always returns a new mutable list: null or empty input gives an empty list, otherwise one
     * AnswerBean per item in the same order.
     */
    public static List<AnswerBean> toAnswerBeans(List<PowerUpAnswerItem> powerUpAnswerItems) {
        List<AnswerBean> answerBeans = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(powerUpAnswerItems)) {
            for (PowerUpAnswerItem item : powerUpAnswerItems) {
                AnswerBean answerBean = new AnswerBean();
                answerBean.setQuestionId(item.questionId);
                answerBean.setQuestionBId(item.questionBId);
                answerBean.setAnsow(item.answer);
                answerBeans.add(answerBean);
            }
        }
        return answerBeans;
    }
}
