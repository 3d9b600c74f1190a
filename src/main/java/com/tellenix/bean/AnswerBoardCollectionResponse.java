/*
 * Holds the response code and the list of ids of answer posts the user collected.
 */
package com.tellenix.bean;

import java.util.List;

/**
 * 用户收藏的答疑帖id
 */
public class AnswerBoardCollectionResponse extends God {
    private String code;
    private List<Integer> res;

    public String getCode() {
        return code;
    }

    public List<Integer> getRes() {
        return res;
    }
}
