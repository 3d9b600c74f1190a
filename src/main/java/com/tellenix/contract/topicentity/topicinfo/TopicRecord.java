/*
 * Holds the results of one quiz attempt (question counts, score, elapsed, start and end times, a
 * position and a submitted flag) as a Serializable bean whose JSON form comes from Gson:
 * objectFromData parses a record and toString writes one back.
 */
package com.tellenix.contract.topicentity.topicinfo;

import android.support.annotation.Keep;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 *
 *  做题记录
 *
 */
@Keep
public final class TopicRecord implements Serializable {
    /**
     * 客观题的个数
     */
    private int mTopicCount;
    /**
     * 得分
     */
    @SerializedName("mScore")
    private int mScore;
    /**
     * 正确题目个数
     */
    private int mCorrectCount;

    /**
     * 未作答题目的个数
     */
    private int mNotAnswerCount;

    private int mPosition;
    private String extraData;

    /**
     * 考试用时
     */
    private long mElapsedTime;
    /**
     * 考试开始时间
     */
    private long beginTime;
    /**
     * 结束时间
     */
    private long endTime;



    /**
     * Gson reads the flag from either the "hasSubmit" or the "mHasSubmit" key, but always writes
     * it as "hasSubmit".
     */
    @SerializedName(value = "hasSubmit",alternate = "mHasSubmit")
    private boolean hasSubmit;

    public int getPosition() {
        return mPosition;
    }

    /**
     * Returns this so the call can be chained, unlike the other setters, which return void.
     */
    public TopicRecord setPosition(int position) {
        mPosition = position;
        return this;
    }

    public int getTopicCount() {
        return mTopicCount;
    }

    public void setElapsedTime(long elapsedTime) {
        mElapsedTime = elapsedTime;
    }

    public static TopicRecord objectFromData(String str) {
        return new Gson().fromJson(str, TopicRecord.class);
    }

    public long getBeginTime() {
        return beginTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public boolean isHasSubmit() {
        return hasSubmit;
    }

    public void setHasSubmit(boolean hasSubmit) {
        this.hasSubmit = hasSubmit;
    }


    public int getScore() {
        return mScore;
    }

    public void setScore(int score) {
        mScore = score;
    }

    public String getExtraData() {
        return extraData;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    @Override
    public String toString() {
        // Gson names each JSON key after its field unless a SerializedName says otherwise, so keys
        // come out as mTopicCount, mScore, beginTime and so on, and the text can be passed back to
        // objectFromData.
        return new Gson().toJson(this);
    }
}
