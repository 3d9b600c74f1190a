/*
 * Declares storage for answer records: saving a list of AnswerBean under an optional name with a
 * serialize type and a timeout flag, deleting them by optional tag and type, and counting them.
 */
package com.tellenix.database;

import android.support.annotation.Nullable;

import com.tellenix.bean.AnswerBean;
import com.tellenix.enumerate.TopicAnswerSerializeType;

import java.util.List;

public interface AnswerRecordStore {

    long saveAnswers(List<AnswerBean> answerBeans, TopicAnswerSerializeType serializeType,
                     @Nullable String name, boolean createTimeOut);

    @SuppressWarnings("UnusedReturnValue")
    int deleteAnswers(@Nullable String tag, TopicAnswerSerializeType serializeType);

    int getAnswerCount(@Nullable String tag, TopicAnswerSerializeType serializeType);
}
