/*
 * Orders topics by where their question id appears in a comma-separated id string, for use with
 * Collections.sort.
 */
package com.tellenix.business.topic;

import android.support.annotation.Nullable;

import com.tellenix.bean.TopicEntity;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 按Id排序工具（需要配合Collections.sort(TopicEntityList,QuestionIdComparator)使用）
 */

public class QuestionIdComparator implements Comparator<TopicEntity> {
    private final List<String> questionIds;

    public QuestionIdComparator(@Nullable String questionIdsString) {
        if (questionIdsString == null) {
            questionIds = Collections.emptyList();
        } else {
            questionIds = Arrays.asList(questionIdsString.split(","));
        }
    }

    public int compareQuestionIds(TopicEntity o1, TopicEntity o2) {
        // Ids must match String.valueOf exactly, because split does not trim. A missing id gets -1
        // and sorts first. With "5,3,9", id 3 (index 1) against id 9 (index 2) gives -1. A null
        // string makes every pair equal, so input order is kept.
        return questionIds.indexOf(String.valueOf(o1.getQuestionId())) - questionIds.indexOf(String.valueOf(o2.getQuestionId()));
    }

    @Override
    public int compare(TopicEntity o1, TopicEntity o2) {
        return compareQuestionIds(o1, o2);
    }
}
