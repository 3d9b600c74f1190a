package com.tellenix.bean.xml;

import com.tellenix.bean.topicInfo.DoTopicInfo;

/**
 * 章节练习的一个章节，属于一个单元（UnitTopicBean）。total and doTopicInfo are not in the
 * catalogue; callers fill them from the topic database and the user's records.
 */
public class TKItem extends TopicChapter {
    private int parentId;
    private String parentName;
    private int total;
    private DoTopicInfo doTopicInfo;

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public String getParentName() {
        return parentName;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public DoTopicInfo getDoTopicInfo() {
        return doTopicInfo;
    }

    public void setDoTopicInfo(DoTopicInfo doTopicInfo) {
        this.doTopicInfo = doTopicInfo;
    }
}
