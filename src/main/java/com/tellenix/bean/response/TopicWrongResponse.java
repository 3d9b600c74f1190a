package com.tellenix.bean.response;

import com.tellenix.bean.God;

import java.util.List;

/**
 * 服务器上的错题本。code 200 means success.
 */
public class TopicWrongResponse extends God {

    public int code;
    public String msg;
    public List<TopicWrongItem> wrongs;

    /**
     * 一道错题，字段同 TopicWrongSet 表：statusQueue 的最后一位是当前状态（0 未掌握，1 掌握中，2 已掌握）。
     */
    public static class TopicWrongItem extends God {
        /**
         * 题号
         */
        public int id;
        public long sessionId;
        public long createTime;
        public String statusQueue;
        public int deleted;
    }
}
