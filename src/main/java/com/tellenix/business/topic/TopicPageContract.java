/*
 * Describes what a topic page offers the parts it hosts. This covers display settings such as font
 * scale and night mode, the current mode performer, and navigation by position. It also covers
 * answer visibility, clearing stored answers and progress, and the callback set used to persist
 * events.
 */
package com.tellenix.business.topic;

import android.support.annotation.Nullable;

import com.tellenix.bean.TopicEntity;
import com.tellenix.bean.topicInfo.DoTopicInfo;
import com.tellenix.business.topic.topicModePerformers.TopicModePerformer;
import com.tellenix.enumerate.DoTopicInfoSerializeType;
import com.tellenix.enumerate.TopicAnswerSerializeType;

import java.util.List;

public interface TopicPageContract {

    TopicModePerformer getTopicModePerformer();

    float getFontScaled();

    boolean isNightMode();

    void setCurrentAnswerVisible(boolean visible);

    void setShowAnswerType(TopicModePerformer.ShowAnswerType showAnswerType);

    void onOptionClick(int position, TopicEntity entity, int optionSerialNumber);

    List<TopicEntity> getTopicEntityList();

    void setPosition(int position, boolean needExecuteOptionClick);

    void restartTest();

    void finishPage();

    void clearAnswer(TopicAnswerSerializeType kstype, String chapterOrTestId);

    void clearDoTopicInfo(DoTopicInfoSerializeType topicInfoSerializeType, String sessionIdOrChapterId);

    @Nullable
    DoTopicInfo getDoTopicInfo();

    void showTopicCard();

    void changeTopicWrongStatus(int position,int wrongStatus);

    int getCurrentPosition();

    /**
     * Returned as AllTopicCallbacks, which TopicDataSerializer implements, so callers persist
     * answers, favorites and wrong-book changes through one object.
     */
    TopicCallbacks.AllTopicCallbacks getTopicDataSerializer();
}
