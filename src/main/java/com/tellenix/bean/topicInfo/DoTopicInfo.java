/*
 * Summary of one question-answering run, stored as JSON through Gson and able to go through Java
 * serialization. It holds an id, timing (begin, end, elapsed, time limit), the current position,
 * counts derived from a topic list, a submit flag and free-form extra data. calcTopicCountInfo
 * fills the counts from TopicEntity objects, getScore reports the correct count, and
 * obtainRemainTime and calcIsTimeOut compare the limit with wall-clock time since beginTime.
 * SerializedName alternates let JSON written under other keys still load.
 */
package com.tellenix.bean.topicInfo;

import android.support.annotation.Keep;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.tellenix.bean.TopicEntity;
import com.tellenix.enumerate.DoTopicInfoSerializeType;
import com.tellenix.util.ListUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * 做题后,记录以下信息:
 * 1. 做题数量
 * 2. 答题用时
 * 3. 未作答题数量
 * 4. 做对题数量
 * 5. 收藏题数量
 */
@Keep
@Deprecated
public final class DoTopicInfo implements Serializable {

    /**
     * Written under "id"; when reading, a "testId" or "chapterId" key also fills it.
     */
    @SerializedName(alternate = {"testId", "chapterId"}, value = "id")
    private final String id;

    private int mTopicCount;//总题数
    @SerializedName(alternate = "startTime", value = "beginTime")
    public long beginTime;//开始做题时间
    @SerializedName("correctCount")
    private int mCorrectCount;//答题正确的题目数量
    private int mNotAnswerCount;//可判断对错但未作答的题目数量
    private int mCollectionCount;//收藏的题目数量
    private long endTime;

    private int mPosition;//当前答题的位置

    private long mElapsedTime;//答题已用时间

    private String courseName;
    private String chapterName;
    /**
     * transient, so neither Gson nor Java serialization keeps it; after loading it is null until
     * setTopicMode is called.
     */
    private transient DoTopicInfoSerializeType topicMode;

    private long limitDuration;

    /**
     * Written as "hasSubmit"; an "mHasSubmit" key is also accepted when reading.
     */
    @SerializedName(alternate = "mHasSubmit", value = "hasSubmit")
    private boolean hasSubmit;

    private String extraData;

    /**
     * Sets beginTime to the current time. objectFromData bypasses this: with no no-argument
     * constructor, Gson allocates the object without running it, so beginTime holds only what the
     * JSON supplies.
     */
    public DoTopicInfo(@Nullable String id) {
        this.id = id;
        this.beginTime = System.currentTimeMillis();
    }

    public int getPosition() {
        return mPosition;
    }

    public DoTopicInfo setPosition(int position) {
        mPosition = position;
        return this;
    }


    /**
     * A null or empty list leaves every counter as it was. Otherwise the topic count becomes the
     * list size and the other three counters are rebuilt. Favorites are counted on their own. An
     * empty answer counts as unanswered only for a judgeable topic, and anything else that
     * isAnswerCorrect(true) accepts counts as correct. E.g. an accepted favorite, an unanswered
     * judgeable topic and a rejected answer give 3 topics, 1 favorite, 1 unanswered and 1 correct.
     */
    public void calcTopicCountInfo(List<TopicEntity> topics) {
        if (!ListUtils.isEmpty(topics)) {
            mTopicCount = topics.size();
            mCorrectCount = 0;//正确题目的数量
            mNotAnswerCount = 0;
            mCollectionCount = 0;//收藏的题目数量
            for (TopicEntity topicEntity : topics) {
                if (topicEntity.isMyFavorite()) {
                    mCollectionCount++;
                }

                //判断这道题未做
                if (TextUtils.isEmpty(topicEntity.getUserAnswer()) && topicEntity.isEnableJudgeType()) {
                    mNotAnswerCount++;
                } else if (topicEntity.isAnswerCorrect(true)) {
                    mCorrectCount++;
                }
            }

        }
    }


    /**
     * 计算所有做错的题号集合
     * @param topics 所有试题
     * @return 做错试题的id集合
     */
    public static String calcWrongQuestionIds(List<TopicEntity> topics) {

        // Only judgeable topics with an answer are checked, and an answer is wrong when its string
        // differs from getRightAnswer exactly; this is plain string comparison, not the
        // isAnswerCorrect check that calcTopicCountInfo uses.
        List<Integer> wrongQuestionIds = new ArrayList<>();
        if (!ListUtils.isEmpty(topics)) {

            for (TopicEntity topic : topics) {
                if(!topic.isEnableJudgeType()){
                    continue;
                }
                //只有已做过的题目才计算
                if(!TextUtils.isEmpty(topic.getUserAnswer()) && !TextUtils.equals(topic.getUserAnswer(), topic.getRightAnswer())){
                    wrongQuestionIds.add(topic.getQuestionId());
                }
            }

        }
        // Joins with commas, e.g. ids 12 and 40 give "12,40"; no wrong answers or an empty list
        // give an empty string.
        return StringUtils.join(wrongQuestionIds, ",");

    }


    public int getCorrectCount() {
        return mCorrectCount;
    }



    public int getCollectionCount() {
        return mCollectionCount;
    }

    public int getTopicCount() {
        return mTopicCount;
    }


    public void setTopicCount(int topicCount) {
        mTopicCount = topicCount;
    }

    public int getNotAnswerCount() {
        return mNotAnswerCount;
    }

    public long getElapsedTime() {
        return mElapsedTime;
    }

    public void setElapsedTime(long elapsedTime) {
        mElapsedTime = elapsedTime;
    }

    public static DoTopicInfo objectFromData(String str) {

        return new Gson().fromJson(str, DoTopicInfo.class);
    }


    public void setCorrectCount(int correctCount) {
        mCorrectCount = correctCount;
    }

    public void setNotAnswerCount(int notAnswerCount) {
        mNotAnswerCount = notAnswerCount;
    }


    public void setCollectionCount(int collectionCount) {
        mCollectionCount = collectionCount;
    }


    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }


    public DoTopicInfoSerializeType getTopicMode() {
        return topicMode;
    }

    public void setTopicMode(DoTopicInfoSerializeType topicMode) {
        this.topicMode = topicMode;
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

    @Nullable
    public String getId() {
        return id;
    }

    public boolean isHasSubmit() {
        return hasSubmit;
    }

    public void setHasSubmit(boolean hasSubmit) {
        this.hasSubmit = hasSubmit;
    }

    public long getLimitDuration() {
        return limitDuration;
    }

    public void setLimitDuration(long duration) {
        limitDuration = duration;
    }

    /**
     * One point per correct answer, so the score equals getCorrectCount.
     */
    public int getScore() {
        return getCorrectCount();
    }

    public String getExtraData() {
        return extraData;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

    /**
     * Clears the counts, position, beginTime, elapsed time and submit flag; the favorite count,
     * endTime, limit, names, mode and extra data are kept. With beginTime at 0, obtainRemainTime
     * measures from the epoch until beginTime is assigned again through its public field.
     */
    public void reset() {
        mTopicCount = mCorrectCount = mNotAnswerCount = mPosition = mCorrectCount = 0;
        beginTime = mElapsedTime = 0;
        hasSubmit = false;
    }


    public boolean calcIsTimeOut() {
        return obtainRemainTime() <= 0;
    }

    /**
     * Milliseconds left: limitDuration minus wall-clock time since beginTime, e.g. a 600000 limit
     * begun 450000 ms ago leaves 150000. The result goes negative once the limit passes and
     * ignores mElapsedTime; with the default limit of 0, calcIsTimeOut is true at once.
     */
    public long obtainRemainTime() {
        long existTime = System.currentTimeMillis() - beginTime;
        return limitDuration - existTime;
    }


}
