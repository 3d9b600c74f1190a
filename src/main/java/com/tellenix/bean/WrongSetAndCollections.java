/*
 * Holds the parsed response for the favorites and wrong-answer screen. It carries a code plus the
 * favorites and wrongs values, all as strings.
 */
package com.tellenix.bean;

import com.google.gson.Gson;

/**
 * 获取收藏题及错题集界面信息response对象
 */
public class WrongSetAndCollections extends God {

    private String code;
    private String favorites;
    private String wrongs;

    /**
     * Creates a new Gson for each call and maps the keys code, favorites and wrongs onto the
     * fields with the same names.
     */
    public static WrongSetAndCollections fromJson(String json) {
        Gson gson = new Gson();
        return gson.fromJson(json, WrongSetAndCollections.class);
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getFavorites() {
        return favorites;
    }

    public void setFavorites(String favorites) {
        this.favorites = favorites;
    }

    public String getWrongs() {
        return wrongs;
    }

    public void setWrongs(String wrongs) {
        this.wrongs = wrongs;
    }
}
