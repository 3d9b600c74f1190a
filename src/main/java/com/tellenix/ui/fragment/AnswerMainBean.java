/*
 * Holds a response code and two lists of answer feeds, favorite and my, through plain getters and
 * setters. @Keep stops code shrinking from removing or renaming the class, so reflection-based
 * mapping can still find it.
 */
package com.tellenix.ui.fragment;

import android.support.annotation.Keep;

import com.tellenix.bean.AnswerFeedBean;
import com.tellenix.bean.God;

import java.util.ArrayList;

@Keep
public class AnswerMainBean extends God {

    private String code;

    private ArrayList<AnswerFeedBean> favorite;

    private ArrayList<AnswerFeedBean> my;

    public String getCode() {
        return this.code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public ArrayList<AnswerFeedBean> getFavorite() {
        return this.favorite;
    }

    public void setFavorite(ArrayList<AnswerFeedBean> favorite) {
        this.favorite = favorite;
    }

    public ArrayList<AnswerFeedBean> getMy() {
        return this.my;
    }

    public void setMy(ArrayList<AnswerFeedBean> my) {
        this.my = my;
    }

}
