/*
 * Room entity for one progress row: a user's place, counts, timing and submit state in one chapter
 * or paper under one question mode. Room builds rows through the no-arg constructor and fills the
 * public fields, while the @Ignore constructor copies a record from the server. The key fields
 * start with non-null defaults, so a fresh object can be stored without breaking the NOT NULL
 * columns.
 */
package com.tellenix.topic.db;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Ignore;
import android.support.annotation.NonNull;

import com.tellenix.bean.TopicRecorderResponse;
import com.tellenix.enumerate.DoTopicInfoSerializeType;

/**
 * 章节做题记录：一个用户在一个科目、一种做题模式下，对一个章节（或试卷）的进度。
 * The key is username, product_type, id and topic_mode, so saving the same four again replaces the
 * stored row. The columns are fixed by ChapterRecorderDao_Impl and TopicDatabase_Impl.
 */
@Entity(tableName = "chapter_recorder", primaryKeys = {"username", "product_type", "id", "topic_mode"})
public class ChapterRecorder {

    @NonNull
    @ColumnInfo(name = "username")
    public String username = "";

    @NonNull
    @ColumnInfo(name = "product_type")
    public String productType = "";

    /**
     * 章节id或试卷id
     */
    @NonNull
    @ColumnInfo(name = "id")
    public String id = "0";

    // Stored as its int id through TopicDatabaseConverter and part of the key, so one chapter can
    // hold separate rows per mode, e.g. an EXAM row beside a NOT_SAVE row.
    @NonNull
    @ColumnInfo(name = "topic_mode")
    public DoTopicInfoSerializeType topicMode = DoTopicInfoSerializeType.NOT_SAVE;

    @ColumnInfo(name = "correct_count")
    public int correctCount;

    @ColumnInfo(name = "not_answer_count")
    public int notAnswerCount;

    @ColumnInfo(name = "topic_count")
    public int topicCount;

    /**
     * 当前做到的位置
     */
    @ColumnInfo(name = "position")
    public int position;

    // The one nullable column of the table.
    @ColumnInfo(name = "chapter_name")
    public String chapterName;

    @ColumnInfo(name = "has_submit")
    public boolean hasSubmit;

    @ColumnInfo(name = "start_time")
    public long startTime;

    /**
     * 已用时间
     */
    @ColumnInfo(name = "duration")
    public long duration;

    @ColumnInfo(name = "end_time")
    public long endTime;

    /**
     * 是否已和服务器同步。本地新存的记录为false，从服务器下载的记录为true。
     */
    @ColumnInfo(name = "sync")
    public boolean sync;

    public ChapterRecorder() {
    }

    /**
     * A record downloaded from the server, so it counts as synced.
     */
    @Ignore
    public ChapterRecorder(TopicRecorderResponse.ChapterRecorderResponse response) {
        this.username = response.username;
        this.productType = response.productType;
        this.id = response.id;
        // If fromId finds no mode, this field becomes null despite @NonNull, and saving then
        // writes NOT_SAVE's id through fromDoTopicSerialize.
        this.topicMode = TopicDatabaseConverter.toTopicInfoSerializeType(response.topicMode);
        this.correctCount = response.correctCount;
        this.notAnswerCount = response.notAnswerCount;
        this.topicCount = response.topicCount;
        this.position = response.position;
        this.chapterName = response.chapterName;
        this.hasSubmit = response.hasSubmit;
        this.startTime = response.startTime;
        this.duration = response.duration;
        this.endTime = response.endTime;
        this.sync = true;
    }
}
