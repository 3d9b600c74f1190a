/*
 * Implements every topic callback by writing the event to a store and counting it. Both wrong-book
 * callbacks share wrongCount, and saved answers feed answerCount. Favorite add and remove events
 * feed favoriteInfoCount, while onTopicUpdated feeds favoriteCount through saveFavorite. Saved
 * progress is stored but not counted. The getters report how many events of each kind this
 * instance has handled.
 */
package com.tellenix.business.topic;

import android.content.Context;
import android.support.annotation.Nullable;

import annotation.service.CommentService;

import com.tellenix.bean.TopicEntity;
import com.tellenix.bean.db.FavoriteTopicInfo;
import com.tellenix.bean.db.TopicWrongBean;
import com.tellenix.bean.topicInfo.DoTopicInfo;
import com.tellenix.database.DatabaseHelper;
import com.tellenix.database.FavoriteTopicStore;
import com.tellenix.database.store.AnswerStore;
import com.tellenix.database.store.WrongTopicStore;
import com.tellenix.enumerate.DoTopicInfoSerializeType;
import com.tellenix.enumerate.TopicAnswerSerializeType;

/**
 * 管理被序列化的各种数据入口
 */

public class TopicDataSerializer implements TopicCallbacks.AllTopicCallbacks {
    public static final String TAG = "TopicDataSerializer";

    /**
     * Per-instance counters that start at zero and only grow.
     */
    private int favoriteCount;
    private int favoriteInfoCount;
    private int wrongCount;
    private int answerCount;

    private void incrementWrongCount() {
        wrongCount++;
    }

    private void incrementAnswerCount() {
        answerCount++;
    }

    private void incrementFavoriteCount() {
        favoriteCount++;
    }

    private void incrementFavoriteInfoCount() {
        favoriteInfoCount++;
    }

    public int getWrongCount() {
        return wrongCount;
    }

    public int getAnswerCount() {
        return answerCount;
    }

    public int getFavoriteCount() {
        return favoriteCount;
    }

    public int getFavoriteInfoCount() {
        return favoriteInfoCount;
    }

    /**
     * 标注是否是错题
     */
    @CommentService
    @Override
    public void onWrongStatusChanged(int questionId, boolean wrongStatus) {
        // Passes wrongStatus as given and converts the id to its decimal string for the store.
        WrongTopicStore.updateWrongStatus(String.valueOf(questionId), wrongStatus);
        incrementWrongCount();
    }

    /**
     * 标注是否是错题
     */
    @CommentService
    @Override
    public void onWrongTopicAdded(TopicWrongBean topicWrongBean) {
        WrongTopicStore.saveWrongTopic(topicWrongBean);
        incrementWrongCount();
    }

    /**
     * 存储用户答案
     */
    @CommentService
    @Override
    public void onAnswerSaved(TopicEntity topic, TopicAnswerSerializeType practisetype, String results) {
        AnswerStore.saveAnswer(topic, practisetype, results);
        incrementAnswerCount();
    }

    /**
     * 保存做题情况
     */
    @Override
    public void onDoTopicInfoSaved(String chapterId, String questionId, DoTopicInfo doTopicInfo, DoTopicInfoSerializeType practisetype) {
        // Stamps the end time on the caller's DoTopicInfo before saving, so the object passed in
        // is changed too.
        doTopicInfo.setEndTime(System.currentTimeMillis());
        DatabaseHelper.getInstance().getChapterRecordStore().save(chapterId, questionId, practisetype, doTopicInfo);
    }

    @CommentService
    @Override
    public void onFavoriteAdded(FavoriteTopicInfo favoriteTopicInfo) {
        FavoriteTopicStore.insertFavorite(null, favoriteTopicInfo);
        incrementFavoriteInfoCount();
    }

    @CommentService
    @Override
    public void onFavoriteRemoved(int questionId) {
        // Removing also raises favoriteInfoCount, so the count tracks add and remove events, not
        // the number of favorites.
        FavoriteTopicStore.deleteFavorite(null, questionId, true);
        incrementFavoriteInfoCount();
    }

    @CommentService
    @Override
    public void onTopicUpdated(TopicEntity topicEntity) {
        // The entity's own favorite flag decides between adding and removing, and favoriteCount
        // goes up either way.
        saveFavorite(null, topicEntity, topicEntity.isMyFavorite());
        incrementFavoriteCount();
    }

    /**
     * 存储收藏题
     */
    static void saveFavorite(@Nullable Context context,
                             TopicEntity topicEntity, boolean isFavorite) {
        // A favorite is stored as a FavoriteTopicInfo that carries only the question id and the
        // main test item. Unfavoriting removes by question id alone.
        if (isFavorite) {
            FavoriteTopicInfo info = new FavoriteTopicInfo();
            info.setTestID(topicEntity.getQuestionId());
            info.setMainitem(topicEntity.getMainTestItem());
            FavoriteTopicStore.addFavorite(null, info, true);
        } else {
            FavoriteTopicStore.removeFavorite(null, topicEntity.getQuestionId());
        }
    }
}
