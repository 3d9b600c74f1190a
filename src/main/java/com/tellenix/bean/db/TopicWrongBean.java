/*
 * Tracks one question's wrong-answer status across answering sessions as a string of single
 * digits, one per session, whose last digit is the current status and whose second-to-last is the
 * previous session's. increaseWrongStatus picks a base digit, moves it up or down within 0 to 2
 * and hands it to updateTopicWrongStatus. That method appends a digit for a new session or
 * overwrites the last digit within the same session. Whether a call is the same session depends on
 * lastSessionId, which only setLastSessionId changes after construction.
 */
package com.tellenix.bean.db;

import android.text.TextUtils;

import com.tellenix.db.schema.TopicWrongSetTable;
import com.tellenix.bean.God;
import com.tellenix.bean.TopicEntity;

public class TopicWrongBean extends God {

    private final long createTime;
    private final int questionId;
    private final int mainTestItem;
    /**
     * 上次答题的会话id
     */
    private long lastSessionId;

    /**
     * 当前答题的会话id
     */
    private final long currentSessionId;

    private int deleted;
    private int hasSync;

    private String mStatusQueue;


    /**
     * Starts a fresh record: previous session 0, empty status queue, created now, not synced and
     * not deleted.
     */
    public TopicWrongBean(TopicEntity topic, long currentSessionId) {
        this(topic.getQuestionId(), topic.getMainTestItem(), 0, currentSessionId, null, System.currentTimeMillis(), 0, 0);
    }


    public TopicWrongBean(int questionId, int mainTestItem, long lastSessionId, long currentSessionId, String statusQueue, long createTime, int hasSync, int deleted) {
        this.questionId = questionId;
        this.mainTestItem = mainTestItem;
        this.lastSessionId = lastSessionId;
        this.currentSessionId = currentSessionId;
        // A null queue is stored as an empty string, so the isEmpty checks, substring and
        // concatenation below never see null.
        this.mStatusQueue = statusQueue == null?"":statusQueue;
        this.createTime = createTime;
        this.hasSync = hasSync;
        this.deleted = deleted;
    }


    public int getQuestionId() {
        return questionId;
    }

    public long getLastSessionId() {
        return lastSessionId;
    }

    public long getCreateTime() {
        return createTime;
    }



    /**
     * Two beans are equal when their question ids match, whatever their statuses or sessions, so a
     * set keeps at most one per question; hashCode returns that same id to stay consistent.
     */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof TopicWrongBean && ((TopicWrongBean) obj).getQuestionId() == this.getQuestionId();
    }


    @Override
    public int hashCode() {
        return getQuestionId();
    }

    public String getStatusQueue() {
        return mStatusQueue;
    }

    public int getDeleted() {
        return deleted;
    }

    public int getHasSync() {
        return hasSync;
    }

    public void setDeleted(int deleted) {
        this.deleted = deleted;
    }

    public void setHasSync(int hasSync) {
        this.hasSync = hasSync;
    }

    public void setLastSessionId(long lastSessionId) {
        this.lastSessionId = lastSessionId;
    }

    /**
     * Throws if the current session id is still 0. In the same session the base is the previous
     * session's digit, so repeated answers recompute from it instead of stacking. Trace: queue
     * "1", last session 5, current 7; base 1, wrong gives 2, and the new session appends, so the
     * queue becomes "12". After setLastSessionId(7), another wrong answer again starts from base
     * 1, gives 2 and rewrites the last digit, leaving "12".
     */
    public void increaseWrongStatus(boolean wrongOnce) {

        if (getCurrentSessionId() == 0) {
            throw new RuntimeException("currentSessionId need be register");
        }

        int status;
        if (isSameSession()) {
            status = getLastSessionStatus();
        } else {
            status = getCurrentTopicWrongStatus();
        }

        if (wrongOnce) {
            status++;
            status = Math.min(status, 2);
        }else{
            status--;
            status = Math.max(status, 0);
        }

        updateTopicWrongStatus(status);

    }


    public boolean isSameSession(){
        return getLastSessionId() == getCurrentSessionId();
    }

    /**
     * Sets the status to 2 whatever correctAnswer holds; the argument is not read.
     */
    public void markAsHandled(boolean correctAnswer) {
        updateTopicWrongStatus(2);
    }


    /**
     * Each status must be one digit from 0 to 9, because the readers below take one character per
     * session. An empty queue becomes that single digit even within the same session.
     */
    public void updateTopicWrongStatus(int topicWrongStatus) {
        if (TextUtils.isEmpty(mStatusQueue)) {
            mStatusQueue = String.valueOf(topicWrongStatus);
        }else if(!isSameSession()){
            mStatusQueue += String.valueOf(topicWrongStatus);
        }else{
            mStatusQueue = mStatusQueue.substring(0, mStatusQueue.length() - 1) + topicWrongStatus;
        }
    }


    @TopicWrongSetTable.TableMarker
    public int getCurrentTopicWrongStatus(){
        // Parses the last character; an empty queue reads as 0.
        return TextUtils.isEmpty(mStatusQueue) ? 0 : Integer.parseInt(mStatusQueue.substring(mStatusQueue.length()-1, mStatusQueue.length()));

    }


    /**
     * Parses the character before the last one; with fewer than two digits it returns 0.
     */
    public int getLastSessionStatus(){
        return ( !TextUtils.isEmpty(mStatusQueue) && mStatusQueue.length() >= 2)?
                Integer.parseInt(mStatusQueue.substring(mStatusQueue.length() - 2, mStatusQueue.length()-1)):0;
    }

    public int getMainTestItem() {
        return mainTestItem;
    }

    public long getCurrentSessionId() {
        return currentSessionId;
    }
}
