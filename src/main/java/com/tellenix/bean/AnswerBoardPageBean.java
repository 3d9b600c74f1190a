/*
 * One page of answer posts: res holds this page's posts, while num is the total count, not the
 * size of res.
 */
package com.tellenix.bean;

import java.util.List;

/**
 * 答疑帖的一页：res 是帖子，num 是总数。
 */
public class AnswerBoardPageBean extends God {
    private String code;
    private int num;
    private List<AnswerFeedBean> res;

    public String getCode() {
        return code;
    }

    public int getNum() {
        return num;
    }

    public List<AnswerFeedBean> getRes() {
        return res;
    }
}
