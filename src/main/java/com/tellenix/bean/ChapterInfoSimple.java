/*
 * Per-chapter counters parsed from JSON by objectFromData: done, favourite, wrong and note counts,
 * the total question count, the chapter id and the exam's ProductType, plus a response code.
 * Unlike the other beans here it extends nothing and only stores values.
 */
package com.tellenix.bean;

import com.google.gson.Gson;

public class ChapterInfoSimple {

    /**
     * Kept next to the counters, so a single parse yields both the status and the data.
     */
    private int code;
    private int dos; //做题数
    private int favorites; //收藏数
    private int wrongs; //错题数
    private int comments; //笔记数
    /**
     * Capitalised name, as is ProductType; the accessors keep that case, as in getCharpterID.
     */
    private int CharpterID;

    private int count; //题目总数
    private String ProductType; //考试的专业


    public static ChapterInfoSimple objectFromData(String str) {

        return new Gson().fromJson(str, ChapterInfoSimple.class);
    }

    public int getCount() {
        return count;
    }


    public void setCount(int count) {
        this.count = count;
    }


    public String getProductType() {
        return ProductType;
    }

    public void setProductType(String ProductType) {
        this.ProductType = ProductType;
    }


    public int getFavorites() {
        return favorites;
    }

    public void setFavorites(int favorites) {
        this.favorites = favorites;
    }


    public int getCharpterID() {
        return CharpterID;
    }

    public void setCharpterID(int CharpterID) {
        this.CharpterID = CharpterID;
    }


    public int getWrongs() {
        return wrongs;
    }

    public void setWrongs(int wrongs) {
        this.wrongs = wrongs;
    }


    public int getComments() {
        return comments;
    }

    public void setComments(int comments) {
        this.comments = comments;
    }


    public int getDos() {
        return dos;
    }

    public void setDos(int dos) {
        this.dos = dos;
    }


    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

}
