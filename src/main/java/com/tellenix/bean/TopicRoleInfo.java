/*
 * Share-count response. objectFromData parses JSON into a list that pairs each chapter id string
 * with how many times the user shared that chapter.
 */
package com.tellenix.bean;

import com.google.gson.Gson;

import java.util.List;

/**
 * 用户在各章节的分享次数（分享解锁），来自服务器。
 */
public class TopicRoleInfo extends God {

    private int code;
    private List<ListBean> list;

    /**
     * Gson parse; malformed JSON throws.
     */
    public static TopicRoleInfo objectFromData(String str) {
        return new Gson().fromJson(str, TopicRoleInfo.class);
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean extends God {
        /**
         * A string here, while catalogue node ids in TopicChapter are ints, so matching the two
         * needs a conversion.
         */
        private String chapterId;
        /**
         * 分享次数
         */
        private int scount;

        public String getChapterId() {
            return chapterId;
        }

        public int getScount() {
            return scount;
        }
    }
}
