/*
 * Exposes a saved DoTopicInfo record through the topic recorder-info contract. The unit name comes
 * from the course name, and the finish index is the saved position. The record is fixed at
 * construction.
 */
package com.tellenix.contract_impl;

import com.tellenix.bean.topicInfo.DoTopicInfo;
import com.tellenix.contract.communicate.ITopicDataManager;

import org.apache.commons.lang3.Validate;

class TopicRecorderInfoDelegate implements ITopicDataManager.ITopicRecorderInfo {
    private final DoTopicInfo topicInfo;

    TopicRecorderInfoDelegate(DoTopicInfo topicInfo) {
        Validate.notNull(topicInfo);
        this.topicInfo = topicInfo;
    }

    @Override
    public int getChapterId() {
        // The id is stored as a string; a null or non-numeric id throws NumberFormatException.
        return Integer.parseInt(topicInfo.getId());
    }

    @Override
    public String getChapterName() {
        return topicInfo.getChapterName();
    }

    @Override
    public int getUnitId() {
        // No unit id exists in the record, so -1 is always returned.
        return -1;
    }

    @Override
    public String getUnitName() {
        return topicInfo.getCourseName();
    }

    @Override
    public int getChapterTopicCount() {
        return topicInfo.getTopicCount();
    }

    @Override
    public int getChapterFinishTopicIndex() {
        return topicInfo.getPosition();
    }

    @Override
    public int getTopicMode() {
        // Reports the numeric id of the saved mode enum.
        return topicInfo.getTopicMode().id;
    }
}
