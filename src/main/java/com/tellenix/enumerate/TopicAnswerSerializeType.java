/*
 * Assigns each answer-record kind a fixed integer id; getLocalId simply returns the same value as
 * getId, so the two give identical results.
 */
package com.tellenix.enumerate;

/**
 * 描述该作答记录的类型
 *
 */
public enum  TopicAnswerSerializeType {

    /**
     * 章节练习
     */
    PRACTICE(1),
    /**
     * 模拟考试
     */
    EXAM(2),

    DAILY_TRAINING(3),

    @Deprecated
    EXTRACT(4),

    /**
     *  马上提分
     */
    POWER_UP(5),

    /**
     * 重做错题
     */
    REDO_WRONG(6),

    /**
     * 不存储该类型的作答记录
     */
    NOT_SAVE(-1);

    private final int id;

    TopicAnswerSerializeType(int id) {
        this.id = id;
    }

    public int getLocalId() {
        return getId();
    }

    public int getId() {
        return id;
    }
}
