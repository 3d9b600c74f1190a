/*
 * Holds one answer, either just submitted or stored online, with its question, sub-question,
 * chapter and kstype ids, all kept as strings. objectFromData parses one from JSON, and
 * fromTopicEntity builds a list of them from answered TopicEntity rows.
 */
package com.tellenix.bean;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * 答题直接返回的结果，或者线上的答题信息
 */
public class AnswerBean extends God {
    private String ansow;
    private String questionId;
    private String questionBId;
    private String kstype;
    private String charpterId;//章节ID
    /**
     * Because it is transient, Gson's default settings neither read nor write it; it holds only
     * what setUpdateTime stores.
     */
    private transient long updateTime;//答案提交时间

    public static AnswerBean objectFromData(String str) {

        // A new Gson per call; malformed JSON makes Gson throw instead of returning a partial
        // object.
        return new Gson().fromJson(str, AnswerBean.class);
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getQuestionBId() {
        // Null or empty becomes "0" and is written back to the field, so this getter changes the
        // object on first read and an absent sub-question always reads as "0".
        if (TextUtils.isEmpty(questionBId)) {
            questionBId = "0";
        }
        return questionBId;
    }

    public void setQuestionBId(String b) {
        questionBId = b;
    }

    public String getAnsow() {
        return ansow;
    }

    public void setAnsow(String ansow) {
        this.ansow = ansow;
    }

    public String getKstype() {
        return kstype;
    }

    public void setCharpterId(String charpterId) {
        this.charpterId = charpterId;
    }

    public String getCharpterId() {
        return charpterId;
    }

    public void setKstype(String kstype) {
        this.kstype = kstype;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * Skips entities for which StringUtils.isEmpty is true on the user answer. Each remaining entity becomes a
     * record whose ids are turned into strings, with the same kstype on every record. An empty
     * list gives an empty result.
     */
    public static List<AnswerBean> fromTopicEntity(List<TopicEntity> list, int kstype){
        List<AnswerBean> resultList = new ArrayList<>();
        // A null list throws from the for-each; only entities with a non-empty user answer produce
        // records.
        for(TopicEntity topicEntity: list){
            if(!StringUtils.isEmpty(topicEntity.getUserAnswer())){
                AnswerBean answerBean = new AnswerBean();
                answerBean.setQuestionId(String.valueOf(topicEntity.getQuestionId()));
                answerBean.setQuestionBId(String.valueOf(topicEntity.getSubQuestionId()));
                answerBean.setAnsow(topicEntity.getUserAnswer());
                answerBean.setCharpterId(String.valueOf(topicEntity.getChapterId()));
                // Example: kstype 3 puts "3" on every record in the result.
                answerBean.setKstype(String.valueOf(kstype));
                resultList.add(answerBean);
            }
        }
        return resultList;
    }
}
