/*
 * ARouter provider bridge to the question bank. It gives test and topic counts per chapter, the
 * units of chapter practice or of papers, and a user's saved practice and exam records. It also
 * opens the free practice page and the VIP exam page for a chapter.
 */
package com.tellenix.contract;

import android.content.Context;
import android.support.annotation.Nullable;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.tellenix.contract.topicentity.TopicUnit;
import com.tellenix.contract.topicentity.topicinfo.TopicRecord;

import java.util.List;

/**
 * 题库数据
 */
public interface ITopicDataBridge extends IProvider {

    long getTestNumByMainTestItem(Context context, int parentChapterId);

    int getCurrentChapterTopicNum(Context context, int currtChapterId);

    /**
     * @param chapterIndex 0 为章节练习，其余为试卷
     */
    List<TopicUnit> getTopicUnit(Context context, String userName, int chapterIndex, String productType);

    /**
     * PageNavigatorImpl.startDoTopic calls this to resume a record whose mode is PRACTICE.
     */
    void startFreeTopicPage(Context context, int currentChapterId, String userName, String productType);

    /**
     * The EXAM counterpart of startFreeTopicPage, also called from startDoTopic.
     */
    void startVipTopicPage(Context context, int currentChapterId, String userName, String productType);

    /**
     * @return 练习的做题记录，没有时为 null
     */
    TopicRecord getFreeCurrtChapterDoTopicInfo(Context context, String userName, @Nullable String currentChapterId);

    /**
     * @return 考试的做题记录，没有时为 null
     */
    TopicRecord getVipCurrtChapterDoTopicInfo(Context context, String userName, @Nullable String currentChapterId);

    String getPriceResult(Context context, String productType);
}
