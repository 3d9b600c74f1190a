/*
 * Holds a chapter's per-question statistics parsed from JSON by Gson: a code and a list of
 * ListBean rows, each keyed by questionId with difficulty, attempt, wrong, favorite and note
 * counts and an optional discussion feed id. Fields are filled only by parsing, and the class
 * exposes getters only.
 */
package com.tellenix.bean;

import com.google.gson.Gson;

import java.util.List;

/**
 * 一个章节的题目统计（难度、做题数、错题数、收藏数、笔记数）和题目的讨论帖。
 */
public class ChaperInfoNew extends God {

    private int code;
    private List<ListBean> list;

    /**
     * Gson parse; malformed JSON throws.
     */
    public static ChaperInfoNew objectFromData(String str) {
        // A new Gson is made for each call; Gson returns null for a null input string.
        return new Gson().fromJson(str, ChaperInfoNew.class);
    }

    public int getCode() {
        return code;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean extends God {
        private String questionId;
        /**
         * 难度
         */
        private double difficulty;
        /**
         * 做过的人数
         */
        private int dos;
        /**
         * 做错的人数
         */
        private int wrongs;
        private int favorites;
        private int notes;
        /**
         * 题目讨论帖的id，没有时为空
         */
        private String feedId;

        public String getQuestionId() {
            return questionId;
        }

        public double getDifficulty() {
            return difficulty;
        }

        public int getDos() {
            return dos;
        }

        public int getWrongs() {
            return wrongs;
        }

        public int getFavorites() {
            return favorites;
        }

        public int getNotes() {
            return notes;
        }

        public String getFeedId() {
            return feedId;
        }
    }
}
