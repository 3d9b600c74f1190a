/*
 * Wire form of chapter practice records, with code, msg and a list. Each ChapterRecorderResponse
 * is either created empty, for reflective JSON mapping, or copied from a local ChapterRecorder
 * row. In the copy the topic mode is converted to its integer id, so the record is plain
 * JSON-friendly data.
 */
package com.tellenix.bean;

import com.tellenix.topic.db.ChapterRecorder;
import com.tellenix.topic.db.TopicDatabaseConverter;

import java.util.List;

/**
 * 服务器上的章节做题记录。code 200 means success; list holds the records of one user and product.
 */
public class TopicRecorderResponse extends God {

    public int code;
    public String msg;
    public List<ChapterRecorderResponse> list;

    /**
     * One chapter record as the server sends and takes it. topicMode is the id of
     * DoTopicInfoSerializeType.
     */
    public static class ChapterRecorderResponse extends God {
        public String username;
        public String productType;
        public String id;
        public int topicMode;
        public int correctCount;
        public int notAnswerCount;
        public int topicCount;
        public int position;
        public String chapterName;
        public boolean hasSubmit;
        public long startTime;
        public long duration;
        public long endTime;

        /**
         * No-argument constructor for reflective mapping; every field keeps its Java default.
         */
        public ChapterRecorderResponse() {
        }

        /**
         * Copies the row field by field. A field added to ChapterRecorder must also be added here,
         * or it stays at its default in this copy.
         */
        public ChapterRecorderResponse(ChapterRecorder recorder) {
            this.username = recorder.username;
            this.productType = recorder.productType;
            this.id = recorder.id;
            // The only field that changes form: the local serialize type becomes its integer id
            // through TopicDatabaseConverter.
            this.topicMode = TopicDatabaseConverter.fromDoTopicSerialize(recorder.topicMode);
            this.correctCount = recorder.correctCount;
            this.notAnswerCount = recorder.notAnswerCount;
            this.topicCount = recorder.topicCount;
            this.position = recorder.position;
            this.chapterName = recorder.chapterName;
            this.hasSubmit = recorder.hasSubmit;
            this.startTime = recorder.startTime;
            this.duration = recorder.duration;
            this.endTime = recorder.endTime;
        }
    }
}
