/*
 * Groups the listener interfaces through which topic pages report events to be persisted: saved
 * answers, wrong-book additions and status changes, per-question progress, added or removed
 * favorites, and updated topic entities.
 */
package com.tellenix.business.topic;

import com.tellenix.bean.TopicEntity;
import com.tellenix.bean.db.FavoriteTopicInfo;
import com.tellenix.bean.db.TopicWrongBean;
import com.tellenix.bean.topicInfo.DoTopicInfo;
import com.tellenix.enumerate.DoTopicInfoSerializeType;
import com.tellenix.enumerate.TopicAnswerSerializeType;

public interface TopicCallbacks {
    interface AnswerCallback {
        void onAnswerSaved(TopicEntity entity, TopicAnswerSerializeType type, String result);
    }

    interface WrongCallback {
        void onWrongTopicAdded(TopicWrongBean topicWrongBean);

        /**
         * 题目状态改变
         * @param questionId 题目的主题Id
         * @param wrongStatus 题目此时是否在错题本中
         */
        void onWrongStatusChanged(int questionId,boolean wrongStatus);
    }

    interface DoTopicInfoCallback {
        void onDoTopicInfoSaved(String chapterId, String questionId, DoTopicInfo doTopicInfo, DoTopicInfoSerializeType practisetype);
    }

    interface FavoriteCallback {
        void onFavoriteAdded(FavoriteTopicInfo favoriteTopicInfo);

        void onFavoriteRemoved(int questionId);
    }

    interface TopicEntityCallback {
        void onTopicUpdated(TopicEntity entity);
    }

    /**
     * Combines all five interfaces so one object receives every event. TopicDataSerializer
     * implements it, and TopicPageContract hands it out through getTopicDataSerializer.
     */
    interface AllTopicCallbacks extends AnswerCallback, TopicEntityCallback, DoTopicInfoCallback, FavoriteCallback, WrongCallback {
    }
}
