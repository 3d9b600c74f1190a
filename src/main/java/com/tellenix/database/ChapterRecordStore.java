package com.tellenix.database;

import android.support.annotation.Nullable;

import com.tellenix.bean.topicInfo.DoTopicInfo;
import com.tellenix.enumerate.DoTopicInfoSerializeType;

/**
 * 做题记录的存取：按用户、当前科目、做题模式和章节（试卷）id 存放一条 DoTopicInfo。
 */
public interface ChapterRecordStore {

    void save(String username, String id, DoTopicInfoSerializeType type, DoTopicInfo topic);

    /**
     * A null id gives the latest record of the mode; null when there is none.
     */
    @Nullable
    DoTopicInfo load(String username, DoTopicInfoSerializeType type, @Nullable String id);

    /**
     * A null id deletes every record of the mode.
     */
    int delete(String username, DoTopicInfoSerializeType type, @Nullable String id);
}
