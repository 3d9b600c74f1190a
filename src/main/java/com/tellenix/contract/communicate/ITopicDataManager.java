/*
 * Observables for the counts of wrong, collected and noted questions, the daily-training state,
 * and the latest chapter record.
 */
package com.tellenix.contract.communicate;

import rx.Observable;

/**
 * 题库相关的数据：错题、收藏、笔记的数量和做题记录
 */
public interface ITopicDataManager {

    Observable<Integer> observeWrongSetCount();

    Observable<Integer> observeCollectionSetCount();

    Observable<Integer> observeNoteSetCount();

    Observable<Boolean> observeDailyTrainingJoinedCount();

    Observable<Boolean> observeDailyTrainingJoinStatus();

    Observable<ITopicRecorderInfo> observeTopicRecorderInfo();

    /**
     * 一个章节的做题记录
     */
    interface ITopicRecorderInfo {

        int getChapterId();

        String getChapterName();

        int getUnitId();

        String getUnitName();

        int getChapterTopicCount();

        int getChapterFinishTopicIndex();

        /**
         * startDoTopic maps this id through DoTopicInfoSerializeType.fromId to choose the page
         * that resumes the chapter.
         */
        int getTopicMode();
    }
}
