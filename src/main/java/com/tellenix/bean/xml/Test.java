/*
 * Leaf node of a paper: the catalogue attributes from TopicChapter plus a question total and a
 * DoTopicInfo progress record. The parser leaves both of those unset, so they stay 0 and null
 * until filled.
 */
package com.tellenix.bean.xml;

import com.tellenix.bean.topicInfo.DoTopicInfo;

/**
 * 试卷（Exam）中的一套题。total and doTopicInfo are filled by callers.
 */
public class Test extends TopicChapter {
    private int total;
    private DoTopicInfo doTopicInfo;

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
