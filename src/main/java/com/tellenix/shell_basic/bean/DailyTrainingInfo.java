/*
 * Today's daily-training state, read through three getters; enable() is true only when status
 * equals 1, so status 0 or 2 gives false.
 */
package com.tellenix.shell_basic.bean;

/**
 * 每日一练今天的状态
 */
public class DailyTrainingInfo {
    /**
     * 1 今天开放，其他不开放
     */
    private int status;
    /**
     * 当前用户今天是否已参加
     */
    private boolean joined;
    /**
     * 今天参加的人数
     */
    private int joinedCount;

    public boolean enable() {
        return status == 1;
    }

    public boolean userHasJoined() {
        return joined;
    }

    public int getTodayJoinedCount() {
        return joinedCount;
    }
}
