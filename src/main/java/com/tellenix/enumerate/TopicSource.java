/*
 * Names the sources a topic can come from, each with an integer id and a string resource label,
 * and looks up a constant by id through a SparseArray filled once when the enum class initializes.
 */
package com.tellenix.enumerate;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.SparseArray;

import com.sytatia.escode.R;

/**
 * 该故卷的范围是：试题来源的范围
 *
 */
public enum TopicSource {

    /***
     * 返回的数据是，包括该科目的所有试题
     */
    All(0, R.string.all),
    FREE_TOPIC(1, R.string.chapter_practice),
    MOCK_EXAM(2, R.string.practice_exams),
    HISTORY_TOPIC(3, R.string.calendar_years_exams),
    FORECAST_TOPIC(4, R.string.high_exams),
    JINZHUNYATI(5, R.string.JingZhunYaTiActivity);

    private static final SparseArray<TopicSource> SOURCE_SPARSE_ARRAY = new SparseArray<>();

    static {
        // The static block runs after every constant is constructed, so each getId() already holds
        // its value when the array is filled.
        TopicSource[] examTypes = TopicSource.values();
        for (TopicSource e : examTypes) {
            SOURCE_SPARSE_ARRAY.put(e.getId(), e);
        }
    }

    private final int id;
    private final int stringId;

    TopicSource(int id, int stringId) {
        this.id = id;
        this.stringId = stringId;
    }


    /**
     * 获取该考试的id
     */
    public int getId() {
        return id;
    }

    /**
     * 获取该考试的名字
     */
    public String getDesc(Context context) {
        return context.getResources().getString(stringId);
    }

    /**
     * 通过id 返回对应的考试，找不到时返回All
     */
    @NonNull
    public static TopicSource from(int paperType) {
        // Unknown ids, such as 9, return All instead of null.
        return SOURCE_SPARSE_ARRAY.get(paperType, All);
    }
}
