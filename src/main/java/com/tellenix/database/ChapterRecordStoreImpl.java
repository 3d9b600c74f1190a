/*
 * Maps DoTopicInfo progress objects to ChapterRecorder rows and back, and stores and queries those
 * rows through a ChapterRecorderDao. Every query is scoped by username, the product type that
 * AppComponent reports at call time, the topic mode and, optionally, an id. save converts with
 * toRecorder and then fills the key fields. load fetches either the latest row or one by id, then
 * converts back with toTopicInfo.
 */
package com.tellenix.database;

import android.content.Context;
import android.support.annotation.Nullable;

import com.tellenix.bean.topicInfo.DoTopicInfo;
import com.tellenix.contract.AppComponent;
import com.tellenix.contract.util.StringUtil;
import com.tellenix.enumerate.DoTopicInfoSerializeType;
import com.tellenix.topic.db.ChapterRecorder;
import com.tellenix.topic.db.ChapterRecorderDao;

class ChapterRecordStoreImpl implements ChapterRecordStore {

    final ChapterRecorderDao dao;
    final Context context;

    ChapterRecordStoreImpl(ChapterRecorderDao dao, Context context) {
        this.dao = dao;
        this.context = context;
    }

    @Override
    public void save(String username, String id, DoTopicInfoSerializeType type, DoTopicInfo topic) {
        // The topic must not be null here, because toRecorder returns null for a null topic and
        // the field writes below dereference the result.
        ChapterRecorder entry = toRecorder(topic);
        // The explicit id argument replaces the id toRecorder copied from the topic; an empty or
        // null id is stored as "0".
        entry.id = StringUtil.defaultIfEmpty(id, "0");
        entry.username = username;
        // The product type is looked up on every call, so records saved under one product are not
        // seen by loads made while another product is current.
        entry.productType = getProductType2();
        entry.topicMode = type;
        dao.insertOrReplace(entry);
    }

    @Nullable
    @Override
    public DoTopicInfo load(String username, DoTopicInfoSerializeType type, @Nullable String id) {
        ChapterRecorder recordEntry;
        // A null id means "most recent record" for this user, product and mode; otherwise the row
        // must match the exact id.
        if (id == null) {
            recordEntry = dao.queryLatest(username, getProductType2(), type);
        } else {
            recordEntry = dao.query(username, getProductType2(), type, id);
        }
        if (recordEntry != null) {
            // The returned info takes username and mode from the arguments, not from whatever the
            // row held, before toTopicInfo copies topicMode across.
            recordEntry.username = username;
            recordEntry.topicMode = type;
        }
        return toTopicInfo(recordEntry);
    }

    /**
     * A null row yields null. Every other field is copied one to one; beginTime is written
     * directly as a field rather than through a setter.
     */
    static DoTopicInfo toTopicInfo(@Nullable ChapterRecorder entry) {
        DoTopicInfo topicInfo;
        if (entry == null) {
            topicInfo = null;
        } else {
            topicInfo = new DoTopicInfo(entry.id);
            topicInfo.setCorrectCount(entry.correctCount);
            topicInfo.setNotAnswerCount(entry.notAnswerCount);
            topicInfo.setTopicCount(entry.topicCount);
            topicInfo.setPosition(entry.position);
            topicInfo.setChapterName(entry.chapterName);
            topicInfo.setTopicMode(entry.topicMode);
            topicInfo.beginTime = entry.startTime;
            topicInfo.setEndTime(entry.endTime);
            topicInfo.setHasSubmit(entry.hasSubmit);
            topicInfo.setElapsedTime(entry.duration);
        }
        return topicInfo;
    }

    /**
     * Only progress fields are copied here. username, productType and topicMode are left unset and
     * are filled in by save.
     */
    static ChapterRecorder toRecorder(@Nullable DoTopicInfo topic) {
        ChapterRecorder recorder;
        if (topic == null) {
            recorder = null;
        } else {
            recorder = new ChapterRecorder();
            recorder.id = StringUtil.defaultIfEmpty(topic.getId(), "0");
            recorder.correctCount = topic.getCorrectCount();
            recorder.notAnswerCount = topic.getNotAnswerCount();
            recorder.topicCount = topic.getTopicCount();
            recorder.position = topic.getPosition();
            recorder.chapterName = topic.getChapterName();
            recorder.hasSubmit = topic.isHasSubmit();
            recorder.startTime = topic.beginTime;
            recorder.duration = topic.getElapsedTime();
            recorder.endTime = topic.getEndTime();
        }
        return recorder;
    }

    /**
     * Reads the product type from the app's product info; it keys every DAO call in this class.
     */
    String getProductType2() {
        return AppComponent.obtain(context).getAppInfoBridge().getProductInfo().getProductType();
    }

    @Override
    public int delete(String username, DoTopicInfoSerializeType type, @Nullable String id) {
        // Without an id, the three-argument DAO delete is used, which is scoped only by user,
        // product and mode.
        if (id == null) {
            dao.delete(username, getProductType2(), type);
        } else {
            dao.delete(username, getProductType2(), type, id);
        }
        // Returns 1 on every path, whatever the number of rows the DAO removed.
        return 1;
    }
}
