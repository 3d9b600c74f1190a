/*
 * Parses a news list response with Gson into a status code, a basepath string and a list of
 * NewsFgtBean.NewsItemBean entries; keys absent from the JSON leave their fields null or 0.
 */
package com.tellenix.bean;

import com.google.gson.Gson;

import java.util.List;

public class NewsListFgtBean extends God
{



    /**
     * code : 0
     */

    private String basepath;
    private int code;
    private List<NewsFgtBean.NewsItemBean> list;

    /**
     * Builds a new Gson on each call; malformed JSON throws JsonSyntaxException, and a missing
     * list key leaves getList null rather than empty.
     */
    public static NewsListFgtBean objectFromData(String str)
    {

        return new Gson().fromJson(str, NewsListFgtBean.class);
    }

    public String getBasepath()
    {
        return basepath;
    }

    public void setBasepath(String basepath)
    {
        this.basepath = basepath;
    }

    public int getCode()
    {
        return code;
    }

    public void setCode(int code)
    {
        this.code = code;
    }

    public List<NewsFgtBean.NewsItemBean> getList()
    {
        return list;
    }

    public void setList(List<NewsFgtBean.NewsItemBean> list)
    {
        this.list = list;
    }

}
