package com.tellenix.enumerate;

import android.support.annotation.Nullable;

/**
 * 做题记录（DoTopicInfo）的存储类型，每种做题模式的进度分开存放。
 * The id is what the chapter_recorder table stores in topic_mode, so ids must never change.
 */
public enum DoTopicInfoSerializeType {

    /**
     * 章节练习
     */
    PRACTICE(1),
    /**
     * 模拟考试
     */
    EXAM(2),
    /**
     * 每日一练
     */
    DAILY_TRAINING(3),
    /**
     * 每日一练回顾
     */
    DAILY_TRAINING_REVIEW(4),
    /**
     * 闯关
     */
    POWER_UP(5),
    /**
     * 闯关错题回顾
     */
    POWER_UP_REVIEW(6),
    /**
     * 重做错题
     */
    REDO_WRONG(7),
    /**
     * 不存储做题记录
     */
    NOT_SAVE(-1);

    public final int id;

    DoTopicInfoSerializeType(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /**
     * Returns null for an id no constant has.
     */
    @Nullable
    public static DoTopicInfoSerializeType fromId(int id) {
        for (DoTopicInfoSerializeType type : values()) {
            if (type.id == id) {
                return type;
            }
        }
        return null;
    }
}
